/*
 * Carries a direct fetch of one URI, with the method name and filtered headers taken from the
 * player's session.
 */
package com.dorsaren.sdk.dto;

import android.net.Uri;

import com.dorsaren.sdk.utils.HttpUtils;

import fi.iki.elonen.NanoHTTPD;

public class SimplePlayerRequest extends PlayerRequest {

    private final Uri uri;

    public SimplePlayerRequest(Uri uri, NanoHTTPD.IHTTPSession session) {
        super(HttpUtils.filterHeaders(session.getHeaders()), session.getMethod().name());
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }
}
