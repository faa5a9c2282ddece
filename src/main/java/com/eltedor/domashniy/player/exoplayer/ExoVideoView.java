/*
 * Hosts video playback in a FrameLayout, where a SurfaceView inside an AspectRatioFrameLayout
 * shows frames from a SimpleExoPlayer. That player exists only between preparePlayer and
 * releasePlayer. Setting a URI releases any current player, stores the URI, stream type and
 * optional DRM settings, then prepares a new player paused; start plays it. The MediaPlayerControl
 * methods pass through to that player and return neutral values when there is none. Two player
 * listeners keep the aspect ratio in step with the video and turn state changes into prepared,
 * completion and error callbacks.
 */
package com.eltedor.domashniy.player.exoplayer;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.MediaController;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.drm.DrmSessionManagerProvider;
import com.google.android.exoplayer2.drm.FrameworkMediaDrm;
import com.google.android.exoplayer2.drm.HttpMediaDrmCallback;
import com.google.android.exoplayer2.drm.UnsupportedDrmException;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoSize;

import java.util.UUID;

/*
* Custom VideoView based on MediaController.MediaPlayerControl
 */
@SuppressWarnings("ResourceType")
public class ExoVideoView extends FrameLayout implements MediaController.MediaPlayerControl {

    /**
     * The stream formats buildMediaSource can load; Widevine content is loaded as DASH with a DRM
     * UUID rather than having a type of its own.
     */
    public enum VideoType {
        MP4,
        HLS,
        DASH
    }

    /**
     * Sent both by the media data source and by the HTTP source used for licence requests.
     */
    private final static String USER_AGENT = "ExoPlayer";

    private AspectRatioFrameLayout mVideoFrameLayout;
    private SurfaceView mSurfaceView;

    private SimpleExoPlayer mMediaPlayer;
    /**
     * Kept so preparePlayer can rebuild the media source for the same content after an error.
     */
    private Uri mContentUri;
    private VideoType mVideoType;

    /**
     * Non-null only for Widevine loads; it makes preparePlayer build a DRM session manager for
     * mLicenceServerUri.
     */
    private UUID mDrmSchemeUUID;
    private Uri mLicenceServerUri;

    private OnCompletionListener mOnCompletionListener;
    private OnErrorListener mOnErrorListener;
    private OnPreparedListener mOnPreparedListener;
    /**
     * Set when STATE_READY first fires the prepared callback, and reset for a new player or on
     * STATE_IDLE, so the callback fires once per preparation and not on every return to READY.
     */
    private boolean mIsPrepared;

    private DataSource.Factory mMediaDataSourceFactory;
    /**
     * Position in ms to seek to after the next prepare; it is set by releasePlayer(true), used
     * once by trySeekToTargetPosition, and otherwise null.
     */
    private Long mTargetPosition;
    /**
     * True while a player lacks a prepared source: set for a new player, on release and after an
     * error, and cleared once prepare has run.
     */
    private boolean mPlayerNeedsPrepare;
    /**
     * DRM of the current player, handed to the media source (exoplayer 2.19 takes it there, through a provider).
     */
    private DrmSessionManager mDrmSessionManager;

    public ExoVideoView(Context context) {
        super(context);
        init();
    }

    public ExoVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * The surface is created inside the aspect layout, so the ratio set in mVideoListener decides
     * its size.
     */
    private void buildViews() {
        mVideoFrameLayout = createAspectFrameLayout(getContext());
        mSurfaceView = createSurfaceView(mVideoFrameLayout);

        addView(mVideoFrameLayout);
    }

    private void init() {
        buildViews();

        mMediaDataSourceFactory = new DefaultDataSourceFactory(getContext(), USER_AGENT);
    }

    /**
     * Always starts from a fresh player: the old one is released without keeping its position,
     * then the new one is prepared with playback paused.
     */
    private void setVideoURI(Uri contentUri, VideoType videoType, UUID drmSchemeUUID, Uri licenceServerUri) {
        releasePlayer(false);

        mContentUri = contentUri;
        mVideoType = videoType;
        mDrmSchemeUUID = drmSchemeUUID;
        mLicenceServerUri = licenceServerUri;

        preparePlayer(false);
    }

    public void setVideoURI(Uri contentUri, VideoType videoType) {
        setVideoURI(contentUri, videoType, null, null);
    }

    /**
     * The UUID is what makes preparePlayer build a DRM session manager for licenceServerUri.
     */
    public void setWidevineURI(Uri mpdUri, Uri licenceServerUri) {
        setVideoURI(mpdUri, VideoType.DASH, C.WIDEVINE_UUID, licenceServerUri);
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener l) {
        mOnCompletionListener = l;
    }

    public void setOnErrorListener(OnErrorListener l) {
        mOnErrorListener = l;
    }

    public void showSurface() {
        mSurfaceView.setVisibility(VISIBLE);
    }

    public void hideSurface() {
        mSurfaceView.setVisibility(GONE);
    }

    /**
     * READY, BUFFERING and ENDED all count; only IDLE or a missing player does not.
     */
    protected boolean isInPlaybackState() {
        return mMediaPlayer != null && mMediaPlayer.getPlaybackState() != Player.STATE_IDLE;
    }

    /**
     * These report capability from the player's presence alone, whatever its state.
     */
    public boolean canPause() {
        return mMediaPlayer != null;
    }

    public boolean canSeekBackward() {
        return mMediaPlayer != null;
    }

    public boolean canSeekForward() {
        return mMediaPlayer != null;
    }

    public int getAudioSessionId() {
        return mMediaPlayer != null ? mMediaPlayer.getAudioSessionId() : 0;
    }

    public int getBufferPercentage() {
        return mMediaPlayer != null ? mMediaPlayer.getBufferedPercentage() : 0;
    }

    /**
     * Returns -1 with no player; otherwise the long position in ms is narrowed to int.
     */
    public int getCurrentPosition() {
        return mMediaPlayer != null ? (int) mMediaPlayer.getCurrentPosition() : -1;
    }

    /**
     * Also -1 while the player reports the duration as unknown, for example before the timeline is
     * available.
     */
    public int getDuration() {
        return mMediaPlayer != null && mMediaPlayer.getDuration() != C.TIME_UNSET
                ? (int) mMediaPlayer.getDuration() : -1;
    }

    /**
     * Buffering with playWhenReady set counts as playing; a finished stream does not, even though
     * playWhenReady stays true.
     */
    public boolean isPlaying() {
        return mMediaPlayer != null && mMediaPlayer.getPlayWhenReady()
                && mMediaPlayer.getPlaybackState() != Player.STATE_ENDED;
    }

    public void pause() {
        if (mMediaPlayer != null) {
            mMediaPlayer.setPlayWhenReady(false);
        }
    }

    public void seekTo(int ms) {
        if (mMediaPlayer != null) {
            mMediaPlayer.seekTo(ms);
        }
    }

    /**
     * After an error the player remains but has no usable source, so start re-prepares and plays
     * in one step. At STATE_ENDED it rewinds to 0 first, so start after completion replays from
     * the beginning. With no player, after releasePlayer or a DRM failure, it does nothing.
     */
    public void start() {
        if (mMediaPlayer != null) {
            if (mPlayerNeedsPrepare) {
                preparePlayer(true);
                return;
            }
            if (mMediaPlayer.getPlaybackState() == Player.STATE_ENDED) {
                mMediaPlayer.seekTo(0L);
            }

            mMediaPlayer.setPlayWhenReady(true);
        }
    }

    /**
     * keepPosition saves the current position for trySeekToTargetPosition to apply after the next
     * prepare. Listeners are removed before release so the released player raises no callbacks
     * here. With no player, false still clears any saved position and true leaves it.
     */
    public void releasePlayer(boolean keepPosition) {
        if (mMediaPlayer != null) {
            mTargetPosition = keepPosition ? mMediaPlayer.getCurrentPosition() : null;

            mMediaPlayer.removeListener(mEventListener);
            mMediaPlayer.removeListener(mVideoListener);
            mMediaPlayer.release();

            mMediaPlayer = null;
            mPlayerNeedsPrepare = true;
        } else if (!keepPosition) {
            mTargetPosition = null;
        }
    }

    /**
     * Creates a player only if none exists, loads the source only if it needs one, then applies
     * playWhenReady. The DRM manager is built first, so a failure reports the error and returns
     * before a player exists, leaving mMediaPlayer null.
     */
    private void preparePlayer(boolean playWhenReady) {
        if (mMediaPlayer == null) {
            mIsPrepared = false;
            DrmSessionManager drmSessionManager = null;
            if (mDrmSchemeUUID != null) {
                try {
                    drmSessionManager = buildDrmSessionManager(mDrmSchemeUUID, mLicenceServerUri.toString());
                } catch (UnsupportedDrmException e) {
                    callOnErrorListener(e);
                    return;
                }
            }

            RenderersFactory renderersFactory = new DefaultRenderersFactory(getContext());
            mMediaPlayer = new SimpleExoPlayer.Builder(getContext(), renderersFactory).setTrackSelector(new DefaultTrackSelector(getContext())).build();
            // Must be assigned before buildMediaSource runs below, because drmProvider reads this
            // field.
            mDrmSessionManager = drmSessionManager;

            mMediaPlayer.addListener(mVideoListener);
            mMediaPlayer.addListener(mEventListener);


            // Renders into the surface created in buildViews.
            mMediaPlayer.setVideoSurfaceHolder(mSurfaceView.getHolder());
            mPlayerNeedsPrepare = true;
        }

        if (mPlayerNeedsPrepare) {
            MediaSource mediaSource = buildMediaSource(mContentUri, mVideoType);

            // Both flags reset position and state, and the seek that follows then restores a saved
            // target position, so the order matters.
            mMediaPlayer.prepare(mediaSource, true, true);
            trySeekToTargetPosition();
            mPlayerNeedsPrepare = false;
        }

        mMediaPlayer.setPlayWhenReady(playWhenReady);
    }

    private MediaSource buildMediaSource(Uri uri, VideoType videoType) {
        switch (videoType) {
            case MP4:
                return new ProgressiveMediaSource.Factory(mMediaDataSourceFactory)
                        .setDrmSessionManagerProvider(drmProvider()).createMediaSource(MediaItem.fromUri(uri));
            case HLS:
                return new HlsMediaSource.Factory(mMediaDataSourceFactory)
                        .setDrmSessionManagerProvider(drmProvider()).createMediaSource(MediaItem.fromUri(uri));
            case DASH:
                return new DashMediaSource.Factory(mMediaDataSourceFactory)
                        .setDrmSessionManagerProvider(drmProvider()).createMediaSource(MediaItem.fromUri(uri));
            default:
                throw new IllegalStateException("Unsupported type: " + android.R.attr.type);
        }
    }

    /**
     * The DRM of the current player for every item; without one, items play unprotected.
     */
    private DrmSessionManagerProvider drmProvider() {
        // Copying the field into a local pins the manager that was current when the provider was
        // built, even if the field changes later.
        DrmSessionManager drm = mDrmSessionManager;
        return mediaItem -> drm != null ? drm : DrmSessionManager.DRM_UNSUPPORTED;
    }

    private static DrmSessionManager buildDrmSessionManager(UUID uuid, String licenceUrl) throws UnsupportedDrmException {
        // Framework MediaDrm needs API 18, so older devices get the same exception that an
        // unsupported scheme would raise.
        if (Util.SDK_INT < 18) {
            throw new UnsupportedDrmException(UnsupportedDrmException.REASON_UNSUPPORTED_SCHEME);
        }
        // With false, a licence URL carried by the key request, if present, takes precedence, and
        // licenceUrl serves as the default.
        HttpMediaDrmCallback drmCallback = new HttpMediaDrmCallback(licenceUrl,
                false, new DefaultHttpDataSource.Factory().setUserAgent(USER_AGENT));
        return new DefaultDrmSessionManager.Builder().setUuidAndExoMediaDrmProvider(uuid, FrameworkMediaDrm.DEFAULT_PROVIDER).build(drmCallback);
    }

    private void callOnErrorListener(Exception e) {
        if (mOnErrorListener != null) {
            mOnErrorListener.onError(this, e);
        }
    }

    /**
     * Fills the parent and stays centred; the screen is kept on while this layout is shown.
     */
    private static AspectRatioFrameLayout createAspectFrameLayout(Context context) {
        AspectRatioFrameLayout layout = new AspectRatioFrameLayout(context);

        LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;

        layout.setLayoutParams(params);
        layout.setKeepScreenOn(true);

        return layout;
    }

    private static SurfaceView createSurfaceView(ViewGroup parent) {
        Context context = parent.getContext();
        SurfaceView surfaceView = new SurfaceView(context);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        parent.addView(surfaceView, params);
        return surfaceView;
    }

    /**
     * Accounts for non-square pixels: for example, 1440x1080 with a pixel ratio of 4/3 gives
     * 1440*4/3/1080 = 1.78. A zero height falls back to 1 to avoid dividing by zero.
     */
    private final Player.Listener mVideoListener = new DefaultVideoListener() {
        @Override
        public void onVideoSizeChanged(VideoSize videoSize) {
            int width = videoSize.width;
            int height = videoSize.height;
            float pixelWidthHeightRatio = videoSize.pixelWidthHeightRatio;
            mVideoFrameLayout.setAspectRatio(height == 0 ? 1 : (width * pixelWidthHeightRatio) / height);
        }
    };

    /**
     * Turns state changes into this view's callbacks; STATE_BUFFERING is ignored, and the other
     * overrides are empty.
     */
    private final Player.Listener mEventListener = new DefaultEventListener() {
        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            switch (playbackState) {
                case Player.STATE_IDLE:
                    mIsPrepared = false;
                    break;
                // Fires each time playback reaches the end; a later start then replays from 0.
                case Player.STATE_ENDED:
                    if (mOnCompletionListener != null) {
                        mOnCompletionListener.onCompletion(ExoVideoView.this);
                    }
                    break;
                case Player.STATE_READY:
                    // Stops the callback from repeating when READY is entered again after
                    // buffering or a seek.
                    if (!mIsPrepared) {
                        mIsPrepared = true;
                        if (mOnPreparedListener != null) {
                            mOnPreparedListener.onPrepared(ExoVideoView.this);
                        }
                    }
                    break;
            }
        }

        @Override
        public void onPlayerError(PlaybackException e) {
            // Marks the source as unusable so the next start re-prepares it on the same player.
            mPlayerNeedsPrepare = true;
            callOnErrorListener(e);
        }

        @Override
        public void onPositionDiscontinuity(int reason) {
        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {
        }

        @Override
        public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
        }

        @Override
        public void onTimelineChanged(Timeline timeline, int reason) {
        }
    };

    /**
     * One-shot: the target is cleared after the seek, so a later prepare starts from the reset
     * position.
     */
    private void trySeekToTargetPosition() {
        if (mTargetPosition != null && mMediaPlayer != null) {
            mMediaPlayer.seekTo(mTargetPosition);
            mTargetPosition = null;
        }
    }

    /**
     * These callbacks receive this view, unlike the IPlayer-level listeners.
     */
    public interface OnCompletionListener {

        void onCompletion(ExoVideoView mp);
    }

    public interface OnPreparedListener {

        void onPrepared(ExoVideoView mp);
    }

    public interface OnErrorListener {

        void onError(ExoVideoView mp, Exception e);
    }

}
