/*
 * Singleton component factory that creates the UserAgentPublisher by passing the container to
 * DefaultUserAgentPublisher.newInstance, which takes the LibraryVersion set from it.
 */
package com.google.firebase.s;

final class UserAgentPublisherFactory implements com.google.firebase.components.ComponentFactory<UserAgentPublisher> {
    private static final UserAgentPublisherFactory INSTANCE = new UserAgentPublisherFactory();

    private UserAgentPublisherFactory() {
    }

    public static com.google.firebase.components.ComponentFactory<UserAgentPublisher> getInstance() {
        return INSTANCE;
    }

    @Override
    public UserAgentPublisher create(com.google.firebase.components.ComponentContainer container) {
        return DefaultUserAgentPublisher.newInstance(container);
    }
}
