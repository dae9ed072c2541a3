package com.galvatec;

import static org.junit.Assert.assertEquals;

import com.google.firebase.FirebaseApp;
import com.google.firebase.p.f_2;
import com.google.firebase.s.i;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

public class FirebaseInternalsTest extends AppTest {

    @Test
    public void heartbeatIsSentOnceADayPerSdkAndGlobally() {
        f_2 heartbeat = FirebaseApp.getInstance().get(f_2.class);
        assertEquals(f_2.a_2.COMBINED, heartbeat.a("fire-iid"));
        assertEquals(f_2.a_2.NONE, heartbeat.a("fire-iid"));
        assertEquals(f_2.a_2.SDK, heartbeat.a("fire-rc"));
    }

    @Test
    public void userAgentListsTheRegisteredLibraryVersions() {
        String agent = FirebaseApp.getInstance().get(i.class).a();
        assertEquals(new HashSet<>(Arrays.asList("galvatec/1.0", "android-target-sdk/34")), new HashSet<>(Arrays.asList(agent.split(" "))));
    }
}
