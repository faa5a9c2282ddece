package com.dorsaren.sdk.utils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * HTTP helpers of the local proxy.
 */
public final class HttpUtils {

    /**
     * Headers that belong to the player's connection to the proxy, not to the request sent on:
     * the proxy's own host, hop-by-hop headers, and the client address entries NanoHTTPD adds.
     */
    private static final Set<String> LOCAL_HEADERS = Set.of(
            "host", "connection", "keep-alive", "transfer-encoding", "remote-addr", "http-client-ip");

    private HttpUtils() {
    }

    public static Map<String, String> filterHeaders(Map<String, String> headers) {
        Map<String, String> filtered = new HashMap<>();
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            if (!LOCAL_HEADERS.contains(entry.getKey().toLowerCase(Locale.ROOT))) {
                filtered.put(entry.getKey(), entry.getValue());
            }
        }
        return filtered;
    }
}
