/*
 * Gives the user-agent string; DefaultUserAgentPublisher is the registered implementation.
 */
package com.google.firebase.s;

public interface UserAgentPublisher {
    String getUserAgent();
}
