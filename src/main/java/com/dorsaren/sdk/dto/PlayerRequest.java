package com.dorsaren.sdk.dto;

import java.util.Map;

/**
 * A request the player sent to the local proxy: the headers to pass on and the HTTP method.
 */
public abstract class PlayerRequest {

    private final Map<String, String> headers;
    private final String method;

    protected PlayerRequest(Map<String, String> headers, String method) {
        this.headers = headers;
        this.method = method;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public String getMethod() {
        return method;
    }
}
