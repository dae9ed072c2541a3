/*
 * Which heartbeat is due for a tag: the per-SDK one, the global one, both, or neither.
 */
package com.google.firebase.p;

public interface HeartBeatInfo {

    enum HeartBeat {
        NONE,
        SDK,
        GLOBAL,
        COMBINED
    }

    HeartBeat getHeartBeatCode(String heartBeatTag);
}
