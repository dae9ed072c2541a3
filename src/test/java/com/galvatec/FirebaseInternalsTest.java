/*
 * Takes the components AppComponentRegistrar registers from the default FirebaseApp, then checks
 * the heartbeat codes and the user agent.
 */
package com.galvatec;

import static org.junit.Assert.assertEquals;

import com.google.firebase.FirebaseApp;
import com.google.firebase.p.HeartBeatInfo;
import com.google.firebase.s.UserAgentPublisher;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

public class FirebaseInternalsTest extends AppTest {

    @Test
    public void heartbeatIsSentOnceADayPerSdkAndGlobally() {
        HeartBeatInfo heartbeat = FirebaseApp.getInstance().get(HeartBeatInfo.class);
        // With neither key stored, both are due. Asked again at once, neither is due. With a new
        // tag, only its SDK key is due.
        assertEquals(HeartBeatInfo.HeartBeat.COMBINED, heartbeat.getHeartBeatCode("fire-iid"));
        assertEquals(HeartBeatInfo.HeartBeat.NONE, heartbeat.getHeartBeatCode("fire-iid"));
        assertEquals(HeartBeatInfo.HeartBeat.SDK, heartbeat.getHeartBeatCode("fire-rc"));
    }

    @Test
    public void userAgentListsTheRegisteredLibraryVersions() {
        String agent = FirebaseApp.getInstance().get(UserAgentPublisher.class).getUserAgent();
        // Compared as sets because the order follows set iteration. The assertion also requires
        // that no registrar entries are appended.
        assertEquals(new HashSet<>(Arrays.asList("galvatec/1.0", "android-target-sdk/34")), new HashSet<>(Arrays.asList(agent.split(" "))));
    }
}
