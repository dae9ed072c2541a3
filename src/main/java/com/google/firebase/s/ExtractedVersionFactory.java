/*
 * Component factory behind LibraryVersionComponent.fromContext. It holds the library name and the
 * extractor, and builds the LibraryVersion through extractVersion, which pulls the Context from
 * the container.
 */
package com.google.firebase.s;

final class ExtractedVersionFactory implements com.google.firebase.components.ComponentFactory {
    private final String name;
    private final LibraryVersionComponent.VersionExtractor extractor;

    private ExtractedVersionFactory(String name, LibraryVersionComponent.VersionExtractor extractor) {
        this.name = name;
        this.extractor = extractor;
    }

    public static com.google.firebase.components.ComponentFactory of(String name, LibraryVersionComponent.VersionExtractor extractor) {
        return new ExtractedVersionFactory(name, extractor);
    }

    @Override
    public Object create(com.google.firebase.components.ComponentContainer container) {
        // Runs when the container creates the component, not when the factory is made, so the
        // Context is read at that point.
        return LibraryVersionComponent.extractVersion(this.name, this.extractor, container);
    }
}
