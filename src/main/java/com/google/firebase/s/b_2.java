package com.google.firebase.s;

final class b_2 implements com.google.firebase.components.ComponentFactory<i> {
    private static final b_2 a = new b_2();

    private b_2() {
    }

    public static com.google.firebase.components.ComponentFactory<i> b() {
        return a;
    }

    @Override
    public i create(com.google.firebase.components.ComponentContainer container) {
        return c_2.access$000(container);
    }
}
