/*
 * Singleton ThreadFactory that delegates to DefaultHeartBeatInfo.newThread, so every thread it
 * makes is named "heartbeat-information-executor".
 */
package com.google.firebase.p;

import java.util.concurrent.ThreadFactory;

final class HeartBeatThreadFactory implements ThreadFactory {
    private static final HeartBeatThreadFactory INSTANCE = new HeartBeatThreadFactory();

    private HeartBeatThreadFactory() {
    }

    public static ThreadFactory getInstance() {
        return INSTANCE;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        return DefaultHeartBeatInfo.newThread(runnable);
    }
}
