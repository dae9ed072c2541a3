/*
 * Decides which heartbeats are due for a tag, using the once-a-day timestamps kept by
 * HeartBeatInfoStorage. HeartBeatInfoFactory calls newInstance with the container, which supplies
 * the Context and the set of HeartBeatConsumer. The constructor wraps StorageProvider in Lazy, so
 * storage is first looked up on the first getHeartBeatCode call. HeartBeatThreadFactory names its
 * threads through newThread.
 */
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

public class DefaultHeartBeatInfo implements HeartBeatInfo {
    private static final ThreadFactory THREAD_FACTORY = HeartBeatThreadFactory.getInstance();
    /**
     * Every get() ends at the HeartBeatInfoStorage singleton, so all instances share one store.
     */
    private Provider<HeartBeatInfoStorage> storageProvider;

    DefaultHeartBeatInfo(Context context, Set<HeartBeatConsumer> consumers) {
        this(new Lazy<>(StorageProvider.of(context)), consumers, new ThreadPoolExecutor(0, 1, 30L, TimeUnit.SECONDS, new LinkedBlockingQueue(), THREAD_FACTORY));
    }

    DefaultHeartBeatInfo(Provider<HeartBeatInfoStorage> provider, Set<HeartBeatConsumer> consumers, Executor executor) {
        this.storageProvider = provider;
    }

    public static Component<HeartBeatInfo> component() {
        Component.Builder<HeartBeatInfo> builder = Component.builder(HeartBeatInfo.class);
        builder.add(Dependency.required(Context.class));
        builder.add(Dependency.setOf(HeartBeatConsumer.class));
        builder.factory(HeartBeatInfoFactory.getInstance());
        return builder.build();
    }

    static HeartBeatInfo newInstance(ComponentContainer container) {
        return new DefaultHeartBeatInfo(container.get(Context.class), container.setOf(HeartBeatConsumer.class));
    }

    static HeartBeatInfoStorage storage(Context context) {
        return HeartBeatInfoStorage.getInstance(context);
    }

    static Thread newThread(Runnable runnable) {
        return new Thread(runnable, "heartbeat-information-executor");
    }

    // Combines the per-SDK and the global check into one code.
    @Override
    public HeartBeatInfo.HeartBeat getHeartBeatCode(String heartBeatTag) {
        // One timestamp serves both checks, so the SDK key and the global key are stamped with the
        // same time.
        long currentTimeMillis = System.currentTimeMillis();
        // Both checks always run, with no short-circuit, and each one stamps its key when due.
        // With a fresh store, tag "fire-iid" gives COMBINED. The same tag again within a day gives
        // NONE. Then "fire-rc" gives SDK, because only the global key is recent.
        boolean sdk = this.storageProvider.get().shouldSendSdkHeartBeat(heartBeatTag, currentTimeMillis);
        boolean global = this.storageProvider.get().shouldSendGlobalHeartBeat(currentTimeMillis);
        if (sdk && global) {
            return HeartBeatInfo.HeartBeat.COMBINED;
        }
        if (global) {
            return HeartBeatInfo.HeartBeat.GLOBAL;
        }
        if (sdk) {
            return HeartBeatInfo.HeartBeat.SDK;
        }
        return HeartBeatInfo.HeartBeat.NONE;
    }
}
