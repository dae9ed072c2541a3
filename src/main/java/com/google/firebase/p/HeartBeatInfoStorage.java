/*
 * Keeps last-send times in one SharedPreferences store: one key per SDK tag, plus "fire-global"
 * for the global heartbeat.
 */
package com.google.firebase.p;

import android.content.Context;
import android.content.SharedPreferences;

// Remembers when each heartbeat was last sent, so that each is sent at most once a day.
class HeartBeatInfoStorage {
    private static final long ONE_DAY = 86400000L;
    private static final String GLOBAL = "fire-global";
    private static HeartBeatInfoStorage instance;
    private final SharedPreferences sharedPreferences;

    private HeartBeatInfoStorage(Context context) {
        this.sharedPreferences = context.getSharedPreferences("FirebaseAppHeartBeat", Context.MODE_PRIVATE);
    }

    /**
     * Keeps the application Context rather than the caller's, so the singleton holds no Activity
     * alive; calls after the first ignore their Context.
     */
    static synchronized HeartBeatInfoStorage getInstance(Context context) {
        if (instance == null) {
            instance = new HeartBeatInfoStorage(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * synchronized so that the check and the write in shouldSend happen as one step on this
     * instance.
     */
    synchronized boolean shouldSendSdkHeartBeat(String sdk, long now) {
        return shouldSend(sdk, now);
    }

    synchronized boolean shouldSendGlobalHeartBeat(long now) {
        return shouldSend(GLOBAL, now);
    }

    private boolean shouldSend(String key, long now) {
        // A key is due when it is missing or at least ONE_DAY ms old. If it was stored at 1000,
        // then now 86400999 is not due and now 86401000 is. A clock set back gives a negative gap,
        // so the key stays not due.
        if (this.sharedPreferences.contains(key) && now - this.sharedPreferences.getLong(key, 0L) < ONE_DAY) {
            return false;
        }
        // The time is recorded as soon as the key is due, so a second caller the same day gets
        // false.
        this.sharedPreferences.edit().putLong(key, now).apply();
        return true;
    }
}
