/*
 * Provider that returns the HeartBeatInfoStorage for its Context through
 * DefaultHeartBeatInfo.storage. That storage is a process singleton, so every get() returns the
 * same instance.
 */
package com.google.firebase.p;

import android.content.Context;

final class StorageProvider implements com.google.firebase.inject.Provider<HeartBeatInfoStorage> {
    private final Context context;

    private StorageProvider(Context context) {
        this.context = context;
    }

    public static com.google.firebase.inject.Provider<HeartBeatInfoStorage> of(Context context) {
        return new StorageProvider(context);
    }

    @Override
    public HeartBeatInfoStorage get() {
        return DefaultHeartBeatInfo.storage(this.context);
    }
}
