package com.facebook;

/**
 * Stand-in for the Facebook SDK's FacebookAuthorizationException (a sign-in service not reached
 * here). The stand-in sign-in always succeeds, so nothing throws it.
 */
public class FacebookAuthorizationException extends FacebookException {
    public FacebookAuthorizationException(String message) {
        super(message);
    }
}
