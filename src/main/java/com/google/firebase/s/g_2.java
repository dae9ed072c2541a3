package com.google.firebase.s;

final class g_2 implements com.google.firebase.components.ComponentFactory {
    private final String a;
    private final h.a_2 b;

    private g_2(String name, h.a_2 extractor) {
        this.a = name;
        this.b = extractor;
    }

    public static com.google.firebase.components.ComponentFactory b(String name, h.a_2 extractor) {
        return new g_2(name, extractor);
    }

    @Override
    public Object create(com.google.firebase.components.ComponentContainer container) {
        return h.access$000(this.a, this.b, container);
    }
}
