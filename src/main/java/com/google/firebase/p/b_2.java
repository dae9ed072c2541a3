package com.google.firebase.p;

final class b_2 implements com.google.firebase.components.ComponentFactory<f_2> {
    private static final b_2 a = new b_2();

    private b_2() {
    }

    public static com.google.firebase.components.ComponentFactory<f_2> b() {
        return a;
    }

    @Override
    public f_2 create(com.google.firebase.components.ComponentContainer container) {
        return d_2.access$000(container);
    }
}
