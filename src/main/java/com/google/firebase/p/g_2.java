package com.google.firebase.p;

import android.content.Context;
import android.content.SharedPreferences;

// Remembers when each heartbeat was last sent, so that each is sent at most once a day.
class g_2 {
    private static final long ONE_DAY = 86400000L;
    private static final String GLOBAL = "fire-global";
    private static g_2 instance;
    private final SharedPreferences a;

    private g_2(Context context) {
        this.a = context.getSharedPreferences("FirebaseAppHeartBeat", Context.MODE_PRIVATE);
    }

    static synchronized g_2 a(Context context) {
        if (instance == null) {
            instance = new g_2(context.getApplicationContext());
        }
        return instance;
    }

    synchronized boolean d(String sdk, long now) {
        return e(sdk, now);
    }

    synchronized boolean c(long now) {
        return e(GLOBAL, now);
    }

    private boolean e(String key, long now) {
        if (this.a.contains(key) && now - this.a.getLong(key, 0L) < ONE_DAY) {
            return false;
        }
        this.a.edit().putLong(key, now).apply();
        return true;
    }
}
