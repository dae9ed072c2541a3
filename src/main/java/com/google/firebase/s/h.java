package com.google.firebase.s;

import android.content.Context;

import com.google.firebase.components.q;

public class h {

    public interface a_2<T> {
        String a(T value);
    }

    public static com.google.firebase.components.d_2<?> a(String name, String version) {
        return com.google.firebase.components.d_2.g(f_2.a(name, version), f_2.class);
    }

    public static com.google.firebase.components.d_2<?> b(String name, a_2<Context> extractor) {
        com.google.firebase.components.d_2.b_2 builder = com.google.firebase.components.d_2.h(f_2.class);
        builder.b(q.i(Context.class));
        builder.f(g_2.b(name, extractor));
        return builder.d();
    }

    static f_2 access$000(String name, a_2 extractor, com.google.firebase.components.e_2 container) {
        return f_2.a(name, extractor.a((Context) container.a(Context.class)));
    }
}
