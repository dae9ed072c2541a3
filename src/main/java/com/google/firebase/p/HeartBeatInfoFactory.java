/*
 * Singleton component factory. It builds the HeartBeatInfo by handing the container to
 * DefaultHeartBeatInfo.newInstance, which reads the Context and the consumer set from it.
 */
package com.google.firebase.p;

final class HeartBeatInfoFactory implements com.google.firebase.components.ComponentFactory<HeartBeatInfo> {
    private static final HeartBeatInfoFactory INSTANCE = new HeartBeatInfoFactory();

    private HeartBeatInfoFactory() {
    }

    public static com.google.firebase.components.ComponentFactory<HeartBeatInfo> getInstance() {
        return INSTANCE;
    }

    @Override
    public HeartBeatInfo create(com.google.firebase.components.ComponentContainer container) {
        return DefaultHeartBeatInfo.newInstance(container);
    }
}
