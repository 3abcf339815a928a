package com.facebook;

/**
 * Stand-in for the Facebook SDK's GraphResponse (a sign-in service not reached here): the answer a
 * stand-in GraphRequest gave, or the error it gave instead.
 */
public class GraphResponse {
    private final Object result;
    private final String error;

    GraphResponse(Object result, String error) {
        this.result = result;
        this.error = error;
    }

    public String getError() {
        return error;
    }

    @Override
    public String toString() {
        return "{Response: responseCode: " + (error == null ? 200 : 400) + ", graphObject: " + result
                + ", error: " + error + "}";
    }
}
