/*
 * Holds one lazily created registrar per process; DefaultUserAgentPublisher appends its version
 * set to the user agent.
 */
package com.google.firebase.s;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

// The process-wide registry of library versions.
public class GlobalLibraryVersionRegistrar {
    private static GlobalLibraryVersionRegistrar instance;
    private final Set<LibraryVersion> versions = new HashSet<>();

    GlobalLibraryVersionRegistrar() {
    }

    public static synchronized GlobalLibraryVersionRegistrar getInstance() {
        if (instance == null) {
            instance = new GlobalLibraryVersionRegistrar();
        }
        return instance;
    }

    Set<LibraryVersion> getRegisteredVersions() {
        synchronized (this.versions) {
            // Copies the set under its lock and wraps the copy, so callers iterate a snapshot that
            // later changes cannot alter and that callers cannot modify.
            return Collections.unmodifiableSet(new HashSet<>(this.versions));
        }
    }
}
