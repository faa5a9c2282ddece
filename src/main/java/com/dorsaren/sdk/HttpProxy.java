/*
 * Runs a local HTTP server on localhost that stands between the player and the media origin. Paths
 * ending in m3u8 or mpd are handled as playlists: the proxy finds the origin manifest URI, makes
 * the HLS or DASH tracker the current one and dispatches the request. Any other path is handled as
 * a segment, looked up in whichever tracker the last playlist request selected. Each dispatch
 * returns a Future that the serving thread blocks on, and the result is copied, headers included,
 * into a fixed-length response. start must run before requests or registerManifest, because the
 * trackers are created there.
 */
package com.dorsaren.sdk;

import android.net.Uri;
import android.util.Log;

import com.dorsaren.sdk.dto.PlayerResponse;
import com.dorsaren.sdk.dto.PlaylistPlayerRequest;
import com.dorsaren.sdk.dto.SegmentPlayerRequest;
import com.dorsaren.sdk.dto.SimplePlayerRequest;
import com.dorsaren.sdk.events.TeleportEvents;
import com.dorsaren.sdk.model.Segment;
import com.dorsaren.sdk.playlists.Id;
import com.dorsaren.sdk.playlists.ManifestsTracker;
import com.dorsaren.sdk.playlists.PlaylistTracker;
import com.dorsaren.sdk.playlists.dash.DashPlaylistTracker;
import com.dorsaren.sdk.playlists.dash.LocalOrigin;
import com.dorsaren.sdk.playlists.exceptions.NoSuchSegmentException;
import com.dorsaren.sdk.playlists.hls.HlsPlaylistTracker;
import com.dorsaren.sdk.utils.HttpUtils;

import fi.iki.elonen.NanoHTTPD;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class HttpProxy extends NanoHTTPD {

    private static final String LOG_TAG = "HttpProxy";

    /**
     * find with a trailing anchor means the path only has to end in these letters, so
     * "/live/index.m3u8" is HLS and so is "/xm3u8".
     */
    private static final Pattern HLS_PATTERN = Pattern.compile("(m3u8)$");
    private static final Pattern DASH_PATTERN = Pattern.compile("(mpd)$");

    private final Dispatcher dispatcher;
    private PlaylistTracker hlsTracker;
    private PlaylistTracker dashTracker;
    /**
     * Written by servePlaylist and read by serveSegment, so segments resolve against the tracker
     * of the most recent playlist request; before any playlist it is null, and the resulting
     * exception ends up as a 500 from serve.
     */
    private PlaylistTracker currentTracker;
    private TeleportEvents teleportEvents;
    /**
     * Holds the constructor's port only until start, which rebuilds it from the real host and
     * listening port, so a port of 0 becomes the port actually bound.
     */
    private LocalOrigin localOrigin;
    /**
     * Null until start, so registerManifest before start throws.
     */
    private ManifestsTracker manifestsTracker;

    HttpProxy(int port, Dispatcher dispatcher) {
        super("localhost", port);
        this.dispatcher = dispatcher;
        this.localOrigin = new LocalOrigin("http", "localhost", port);
    }

    private enum ManifestType {
        DASH, HLS, UNKNOWN
    }

    /**
     * Maps an origin manifest URI to the local URI the player should open; needs start to have
     * run.
     */
    Uri registerManifest(Uri originManifest) {
        return manifestsTracker.registerManifest(originManifest);
    }

    @Override
    public Response serve(IHTTPSession session) {
        String uri = session.getUri();
        try {
            ManifestType manifestType = detectManifestType(uri);
            // Any path that does not end in m3u8 or mpd is treated as a segment.
            return manifestType != ManifestType.UNKNOWN ? servePlaylist(manifestType, session) : serveSegment(session);
        } catch (Exception e) {
            if(this.teleportEvents != null) {
                // Future.get wraps task failures in ExecutionException, so the cause is passed on
                // rather than the wrapper.
                Throwable reason = e.getCause() != null ? e.getCause() : e;
                if(reason != null)
                this.teleportEvents.onError(reason);
            }
            // Every failure, including a missing tracker or a failed dispatch, reaches the player
            // as the same plain-text 500.
            return NanoHTTPD.newFixedLengthResponse(Response.Status.INTERNAL_ERROR, NanoHTTPD.MIME_PLAINTEXT, "Teleport internal error");
        }
    }

    public void setTeleportEvents(TeleportEvents teleportEvents) {
        this.teleportEvents = teleportEvents;
    }

    @Override
    public void start() throws IOException {
        // 60000 is the socket read timeout in milliseconds, and true runs the server threads as
        // daemons.
        super.start(60000, true);
        localOrigin = new LocalOrigin("http", getHostname(), getListeningPort());
        hlsTracker = new HlsPlaylistTracker(localOrigin.getOrigin());
        dashTracker = new DashPlaylistTracker(localOrigin);
        manifestsTracker = new ManifestsTracker(localOrigin);
    }

    private Response servePlaylist(ManifestType manifestType, IHTTPSession session) throws InterruptedException, ExecutionException {
        String originUri = session.getUri();

        // This can be null when the session matches no registered manifest; the null check below
        // turns that into a 400.
        Uri mainManifestUri = manifestsTracker.getMainManifestUri(session);

        if(manifestType == ManifestType.DASH) currentTracker = dashTracker;
        else if(manifestType == ManifestType.HLS) {
            currentTracker = hlsTracker;

            // For HLS, a request for the main path, or one with no main manifest known, is served
            // as the main manifest; any other m3u8 path is looked up by its Id in the HLS tracker,
            // and a null result falls to the 400 below.
            boolean returnMainManifest = mainManifestUri == null || session.getUri().equals(mainManifestUri.getPath());
            if(! returnMainManifest) mainManifestUri = currentTracker.getPlaylistUri(Id.fromUri(session.getUri()));
        }

        if(mainManifestUri == null) {
            return NanoHTTPD.newFixedLengthResponse(
                    Response.Status.BAD_REQUEST, "application/vnd.apple.mpegurl", "Playlist with path: "
                            + session.getUri() + " not unknown in TeleportSDK");
        }

        PlaylistPlayerRequest playlistPlayerRequest = new PlaylistPlayerRequest(mainManifestUri, session);

        Future<PlayerResponse> response = dispatcher.execute(playlistPlayerRequest, currentTracker);

        // Blocks this server thread until the dispatcher finishes; a failed task throws
        // ExecutionException, which serve handles.
        PlayerResponse playerResponse = response.get();

        NanoHTTPD.Response nanoResponse = newFixedLengthResponse(
                HttpUtils.getNanoHttpStatus(playerResponse.getCode()), playerResponse.getMimeType(),
                playerResponse.getInputStream(), playerResponse.getSize());

        copyHeaders(playerResponse, nanoResponse);

        return nanoResponse;
    }

    private Response serveSegment(IHTTPSession session) throws ExecutionException, InterruptedException {
        Uri requestUri = buildRequestUri(session);
        requestUri.toString();
        Future<PlayerResponse> response;

        // The Id comes from the rebuilt local URI, so lookups see the same shape whatever host
        // header the player sent.
        Id requestId = Id.fromUri(requestUri);
        try {
            Segment segment = currentTracker.getSegment(Id.fromUri(requestUri));
            SegmentPlayerRequest segmentPlayerRequest = new SegmentPlayerRequest(segment, session);

            response = dispatcher.execute(segmentPlayerRequest);
        } catch (NoSuchSegmentException nose) {
            Log.d(LOG_TAG, "Tracker: " + currentTracker.toString() +
                    " don`t have segment: " + requestId + " Try simple load");

            // HLS trackers supply a URI recorded for the Id outside the segment list; DASH falls
            // back to the playlist URI. Only its scheme and authority are used.
            Uri segmentUri = currentTracker instanceof HlsPlaylistTracker ?
                    ((HlsPlaylistTracker) currentTracker).getOtherUri(requestId) : currentTracker.getPlaylistUri(requestId);

            Uri simpleUri = requestUri.buildUpon().scheme(segmentUri.getScheme()).
                    encodedAuthority(segmentUri.getEncodedAuthority()).build();

            SimplePlayerRequest simplePlayerRequest = new SimplePlayerRequest(simpleUri, session);
            response = dispatcher.execute(simplePlayerRequest);
        }
        PlayerResponse playerResponse = response.get();

        NanoHTTPD.Response nanoResponse = newFixedLengthResponse(
                HttpUtils.getNanoHttpStatus(playerResponse.getCode()), playerResponse.getMimeType(),
                playerResponse.getInputStream(), playerResponse.getSize());

        copyHeaders(playerResponse, nanoResponse);

        return nanoResponse;
    }

    private void copyHeaders(PlayerResponse playerResponse, NanoHTTPD.Response nanoResponse){
        for(Map.Entry<String, String> entry : playerResponse.getHeaders().entrySet())
            nanoResponse.addHeader(entry.getKey(), entry.getValue());
    }

    /**
     * Path and query are set encoded, so percent-escapes in the request pass through unchanged.
     */
    private Uri buildRequestUri(IHTTPSession session) {
        return new Uri.Builder()
                .scheme("http")
                .encodedAuthority(localOrigin.getAuthority())
                .encodedPath(session.getUri())
                .encodedQuery(session.getQueryParameterString())
                .build();
    }

    private ManifestType detectManifestType(String uri) {

        Matcher matcher = HLS_PATTERN.matcher(uri);
        boolean hlsUri = matcher.find();

        // HLS is tested first, so a path ending in m3u8 never reaches the DASH test.
        if(hlsUri) return ManifestType.HLS;

        matcher = DASH_PATTERN.matcher(uri);
        boolean dashUri = matcher.find();

        return dashUri ? ManifestType.DASH : ManifestType.UNKNOWN;
    }
}
