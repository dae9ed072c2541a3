package com.google.firebase.s;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

// The process-wide registry of library versions.
public class d_2 {
    private static d_2 a;
    private final Set<f_2> b = new HashSet<>();

    d_2() {
    }

    public static synchronized d_2 a() {
        if (a == null) {
            a = new d_2();
        }
        return a;
    }

    Set<f_2> b() {
        synchronized (this.b) {
            return Collections.unmodifiableSet(new HashSet<>(this.b));
        }
    }
}
