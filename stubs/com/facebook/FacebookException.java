package com.facebook;

/** Stand-in for the Facebook SDK's exception; the stand-in's Graph also reports its errors with it. */
public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
