package com.google.firebase.p;

import android.content.Context;

final class a_2 implements com.google.firebase.inject.Provider<g_2> {
    private final Context a;

    private a_2(Context context) {
        this.a = context;
    }

    public static com.google.firebase.inject.Provider<g_2> a(Context context) {
        return new a_2(context);
    }

    @Override
    public g_2 get() {
        return d_2.access$100(this.a);
    }
}
