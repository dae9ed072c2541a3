package com.google.firebase.s;

import android.content.Context;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.Dependency;

public class h {

    public interface a_2<T> {
        String a(T value);
    }

    public static Component<?> a(String name, String version) {
        return Component.intoSet(f_2.a(name, version), f_2.class);
    }

    public static Component<?> b(String name, a_2<Context> extractor) {
        Component.Builder builder = Component.intoSetBuilder(f_2.class);
        builder.add(Dependency.required(Context.class));
        builder.factory(g_2.b(name, extractor));
        return builder.build();
    }

    static f_2 access$000(String name, a_2 extractor, ComponentContainer container) {
        return f_2.a(name, extractor.a((Context) container.get(Context.class)));
    }
}
