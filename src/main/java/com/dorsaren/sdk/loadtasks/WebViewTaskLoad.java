/*
 * Loads one segment for the player, first through the engine and then, when that yields no bytes,
 * over plain HTTP. call passes the request to the engine together with a callback and a timeout in
 * seconds, then blocks on the buffer's monitor until either callback marks the load done. Bytes
 * received go back in a WebView-backed response; an empty buffer, after an error or zero-length
 * data, triggers a direct OkHttp fetch of the segment URI with the request's headers.
 */
package com.dorsaren.sdk.loadtasks;

import com.dorsaren.sdk.Engine;
import com.dorsaren.sdk.dto.NativePlayerResponse;
import com.dorsaren.sdk.dto.PlayerResponse;
import com.dorsaren.sdk.dto.SegmentPlayerRequest;
import com.dorsaren.sdk.dto.WebViewSegmentPlayerResponse;
import com.dorsaren.sdk.loadtasks.interfaces.TaskLoadCallback;
import com.dorsaren.sdk.model.JsRequest;
import com.dorsaren.sdk.model.SegmentResult;
import com.dorsaren.sdk.network.OkHttpProvider;

import java.util.Objects;
import java.util.concurrent.Callable;

import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.Response;

import okio.Buffer;

public class WebViewTaskLoad implements Callable<PlayerResponse> {

    private static final String LOG_TAG = "WebViewTaskLoad";
    private final float timeoutSeconds;
    private final Engine engine;
    private final SegmentPlayerRequest request;

    public WebViewTaskLoad(Engine engine, SegmentPlayerRequest playerRequest, long timeoutMs) {
        this.engine = engine;
        this.request = playerRequest;
        // The engine takes seconds as a float, so 2500 ms becomes 2.5.
        this.timeoutSeconds = millisToSeconds(timeoutMs);
    }

    private Response loadNative(SegmentPlayerRequest request) throws Exception {
        Objects.toString(request.getSegment().getSegmentUri());

        // The request's headers are sent on the direct fetch, so it goes out with the same headers
        // the player sent, after filtering.
        Headers headers = Headers.of(request.getHeaders());
        okhttp3.Request nativeRequest = new okhttp3.Request.Builder()
                .headers(headers)
                .url(request.getSegment().getSegmentUri().toString())
                .build();

        return OkHttpProvider.getConnection().newCall(nativeRequest).execute();
    }

    @Override
    public PlayerResponse call() throws Exception {
        Buffer buffer = new Buffer();
        // A one-element array lets the anonymous callbacks set the flag; it is read and written
        // only while holding the buffer's lock.
        final boolean[] done = {false};

        engine.getSegment(new JsRequest(request, new TaskLoadCallback() {
            @Override
            public void onSegmentLoadError(Exception e) {
                synchronized (buffer) {
                    done[0] = true;
                    buffer.notify();
                }
            }

            @Override
            public void onSegmentLoaded(SegmentResult segmentResult) {
                synchronized (buffer) {
                    // The data is written and the flag set under the same lock the waiting thread
                    // holds, so the waiter sees both together.
                    buffer.write(segmentResult.getData());
                    ((Buffer) buffer).close();
                    done[0] = true;
                    buffer.notify();
                }
            }
        }), timeoutSeconds);

        synchronized (buffer) {
            // Waits with no timeout until one of the callbacks has run.
            while (!done[0]) {
                buffer.wait();
            }
        }

        // The error callback writes nothing, so any failure leads to the direct fetch below.
        if (buffer.size() > 0) return new WebViewSegmentPlayerResponse(buffer);

        // The OkHttp response is passed on as is and is not closed here.
        Response response = loadNative(request);
        return new NativePlayerResponse(response);
    }

    private float millisToSeconds(long milliseconds) {
        return ((float) milliseconds) / 1000;
    }
}
