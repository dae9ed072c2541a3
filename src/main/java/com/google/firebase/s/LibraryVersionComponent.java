/*
 * Builds LibraryVersion set components, either with a fixed version or with one computed from the
 * Context at resolution time through ExtractedVersionFactory.
 */
package com.google.firebase.s;

import android.content.Context;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.Dependency;

public class LibraryVersionComponent {

    public interface VersionExtractor<T> {
        String extract(T value);
    }

    public static Component<?> create(String name, String version) {
        // The value already exists, so this component needs no dependencies.
        return Component.intoSet(LibraryVersion.create(name, version), LibraryVersion.class);
    }

    public static Component<?> fromContext(String name, VersionExtractor<Context> extractor) {
        Component.Builder builder = Component.intoSetBuilder(LibraryVersion.class);
        // Declared because extractVersion reads the Context from the container when the factory
        // runs.
        builder.add(Dependency.required(Context.class));
        builder.factory(ExtractedVersionFactory.of(name, extractor));
        return builder.build();
    }

    static LibraryVersion extractVersion(String name, VersionExtractor extractor, ComponentContainer container) {
        return LibraryVersion.create(name, extractor.extract(container.get(Context.class)));
    }
}
