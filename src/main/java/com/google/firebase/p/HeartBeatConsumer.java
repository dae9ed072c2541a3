/*
 * Marker interface with no methods; DefaultHeartBeatInfo's component asks for the set of its
 * implementations.
 */
package com.google.firebase.p;

public interface HeartBeatConsumer {
}
