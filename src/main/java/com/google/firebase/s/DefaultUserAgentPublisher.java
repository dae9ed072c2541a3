/*
 * Builds the user-agent string. The LibraryVersion set injected by the container is joined once,
 * in the constructor. The entries of the process-wide GlobalLibraryVersionRegistrar are read and
 * appended on every getUserAgent call. The component depends only on the LibraryVersion set, and
 * UserAgentPublisherFactory creates it through newInstance.
 */
package com.google.firebase.s;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.Dependency;

import java.util.Iterator;
import java.util.Set;

public class DefaultUserAgentPublisher implements UserAgentPublisher {
    private final String userAgent;
    private final GlobalLibraryVersionRegistrar registrar;

    @Override
    public String getUserAgent() {
        // With no registrar entries the result is just the injected part. For example,
        // {galvatec/1.0, android-target-sdk/34} gives those two joined by a space, in the set's
        // iteration order.
        if (this.registrar.getRegisteredVersions().isEmpty()) {
            return this.userAgent;
        }
        // Registrar entries follow the injected part after a single space.
        return this.userAgent + " " + toUserAgent(this.registrar.getRegisteredVersions());
    }

    DefaultUserAgentPublisher(Set<LibraryVersion> set, GlobalLibraryVersionRegistrar registry) {
        this.userAgent = toUserAgent(set);
        this.registrar = registry;
    }

    public static Component<UserAgentPublisher> component() {
        Component.Builder<UserAgentPublisher> builder = Component.builder(UserAgentPublisher.class);
        builder.add(Dependency.setOf(LibraryVersion.class));
        builder.factory(UserAgentPublisherFactory.getInstance());
        return builder.build();
    }

    static UserAgentPublisher newInstance(ComponentContainer container) {
        return new DefaultUserAgentPublisher(container.setOf(LibraryVersion.class), GlobalLibraryVersionRegistrar.getInstance());
    }

    // Joins the entries as "name/version", separated by spaces.
    private static String toUserAgent(Set<LibraryVersion> set) {
        // An empty set gives "". There is never a trailing space, because the separator is added
        // only when another entry follows.
        StringBuilder sb = new StringBuilder();
        Iterator<LibraryVersion> it = set.iterator();
        while (it.hasNext()) {
            LibraryVersion next = it.next();
            sb.append(next.getLibraryName());
            sb.append('/');
            sb.append(next.getVersion());
            if (it.hasNext()) {
                sb.append(' ');
            }
        }
        return sb.toString();
    }
}
