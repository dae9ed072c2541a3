package com.google.firebase.p;

import android.content.Context;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.Dependency;
import com.google.firebase.components.Lazy;
import com.google.firebase.inject.Provider;

import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class d_2 implements f_2 {
    private static final ThreadFactory b = c_2.a();
    private Provider<g_2> a;

    d_2(Context context, Set<e_2> set) {
        this(new Lazy<>(com.google.firebase.p.a_2.a(context)), set, new ThreadPoolExecutor(0, 1, 30L, TimeUnit.SECONDS, new LinkedBlockingQueue(), b));
    }

    d_2(Provider<g_2> provider, Set<e_2> set, Executor executor) {
        this.a = provider;
    }

    public static Component<f_2> b() {
        Component.Builder<f_2> builder = Component.builder(f_2.class);
        builder.add(Dependency.required(Context.class));
        builder.add(Dependency.setOf(e_2.class));
        builder.factory(b_2.b());
        return builder.build();
    }

    static f_2 access$000(ComponentContainer container) {
        return new d_2(container.get(Context.class), container.setOf(e_2.class));
    }

    static g_2 access$100(Context context) {
        return g_2.a(context);
    }

    static Thread access$200(Runnable runnable) {
        return new Thread(runnable, "heartbeat-information-executor");
    }

    // Combines the per-SDK and the global check into one code.
    @Override
    public f_2.a_2 a(String str) {
        long currentTimeMillis = System.currentTimeMillis();
        boolean sdk = this.a.get().d(str, currentTimeMillis);
        boolean global = this.a.get().c(currentTimeMillis);
        if (sdk && global) {
            return f_2.a_2.COMBINED;
        }
        if (global) {
            return f_2.a_2.GLOBAL;
        }
        if (sdk) {
            return f_2.a_2.SDK;
        }
        return f_2.a_2.NONE;
    }
}
