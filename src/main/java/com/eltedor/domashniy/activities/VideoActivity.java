/*
 * Plays one track chosen by id and drives an ad controller alongside it. onCreate fetches the
 * track, builds an ExoPlayerView or, for WV_CLASSIC video, a NativePlayerView inside
 * playerContainer, then runs a Redirect.RedirectTask on the video URL; onRedirectSuccess either
 * plays at once or first runs AcquireRightsTask, whose listener starts playback. Player callbacks
 * and a once-a-second position poll feed the AdController, which can in turn pause or resume the
 * content through setCanPlay. While playing, a Timer posts per-minute statistics and a Handler
 * loop sends TNS heartbeat requests every 30 seconds. Lifecycle callbacks pause and resume the
 * player, and onDestroy cancels tasks, releases the player and stops the loops.
 */
package com.eltedor.domashniy.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.eltedor.domashniy.R;
import com.eltedor.domashniy.api.ResponseListener;
import com.eltedor.domashniy.api.Server;
import com.eltedor.domashniy.model.AdPointType;
import com.eltedor.domashniy.model.AdvPointModel;
import com.eltedor.domashniy.model.AdvertisementModel;
import com.eltedor.domashniy.model.TnsHeartbeatModel;
import com.eltedor.domashniy.model.Track;
import com.eltedor.domashniy.player.IPlayer;
import com.eltedor.domashniy.player.exoplayer.ExoPlayerView;
import com.eltedor.domashniy.player.listeners.OnCompletionListener;
import com.eltedor.domashniy.player.listeners.OnErrorListener;
import com.eltedor.domashniy.player.listeners.OnPlayPauseListener;
import com.eltedor.domashniy.player.listeners.OnPreparedListener;
import com.eltedor.domashniy.player.model.entities.Video;
import com.eltedor.domashniy.player.model.entities.VideoType;
import com.eltedor.domashniy.player.model.entities.WvClassicVideo;
import com.eltedor.domashniy.player.nativeplayer.AcquireRightsTask;
import com.eltedor.domashniy.player.nativeplayer.NativePlayerView;
import com.eltedor.domashniy.utils.AnalyticsHelper;
import com.eltedor.domashniy.utils.Redirect;
import com.eltedor.domashniy.utils.Utils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import ru.lorveren.core.MulticastDelegate;
import ru.lorveren.ctc_android_adsdk.AdController;
import ru.lorveren.ctc_android_adsdk.VideoAdsControllerImplKt;
import ru.lorveren.ctc_android_adsdk.adSettings.ComplexSettings;
import ru.lorveren.ctc_android_adsdk.mraid.mraidProperties.MraidState;
import ru.lorveren.ctc_android_adsdk.mraid.mraidProperties.PlacementType;
import ru.lorveren.ctc_android_adsdk.mraid.mraidProperties.SupportedNativeFeature;
import ru.lorveren.interfaces.Player;
import ru.lorveren.interfaces.PlayerListener;
import ru.lorveren.models.AdMediaFileType;

/**
 * Implements Player so the ad SDK can toggle content playback through setCanPlay, and
 * Redirect.OnRedirectListener to receive the resolved stream URL or the redirect failure.
 */
public class VideoActivity extends AnalyticsActivity implements Redirect.OnRedirectListener, Player {

	/**
	 * Intent extra key for the int track id; start() writes it and onCreate reads it.
	 */
	public static final String TRACK_ID_EXTRA = "TRACK_ID_EXTRA";

	private ProgressBar	progressBar;
	private IPlayer player;

	private Timer timerMid;
	/**
	 * Created lazily by timerOneMinuteStatistic, so later calls reuse it instead of starting a
	 * second timer; cancelled in onDestroy.
	 */
	private Timer timerOneMinute;
	/**
	 * A no-argument Handler binds to the looper of the thread constructing the activity, the main
	 * thread, so Timer work posted here runs where the player may be touched.
	 */
	private final Handler handler = new Handler();
	private ViewGroup playerContainer;
	private MediaController mediaController;
	private Video video;
	/**
	 * Holds whichever of the redirect task or the rights task is current, so onDestroy can cancel
	 * it.
	 */
	private AsyncTask mPendingTask;
	private boolean playAfterPause = true;
	private AdvertisementModel advertisementModel;
	private List<AdvPointModel> advPointModels;
	private HashMap<AdPointType, Integer> blockRollIds;
	private int allRollId;
	private String contentRollUrl;
	/**
	 * Last non-zero playback position in milliseconds, saved on pause and restored with seekTo on
	 * resume.
	 */
	private int currentPosition;
	/**
	 * True from onPauseVideo until resumeVideo; keeps onPrepared from starting playback while the
	 * screen is in the background.
	 */
	private boolean activityPause = false;
	private AdPointType currentAdPointType;
	private boolean startPauseRoll = false;
	private static final int REQUEST_CODE_AD = 1;
	/**
	 * When true, resumeVideo closes the screen instead of continuing playback.
	 */
	private boolean videoWasShown = false;
	private Track currentTrack;
	private TnsHeartbeatModel tnsHeartbeatModel;
	private AnalyticsHelper analyticsHelper;
	private Handler tnsHandler = new Handler();
	private Runnable tnsRunnable;
	private Handler playerPositionHandler = new Handler();
	/**
	 * 30 seconds, that is 30000 ms between heartbeat requests.
	 */
	private static final long TNS_TRACKING_DELAY = TimeUnit.SECONDS.toMillis(30);
	private boolean showedAds;
	private String nextAdUrl;
	/**
	 * Set by the ad SDK through setCanPlay; while false, resumeVideo does not start the player.
	 */
	private boolean allowedToPlay = true;
	private AdController adController;
	/**
	 * Set on the first completion, so the ad controller hears of the end only once and
	 * updatePlayerState no longer starts or pauses the player.
	 */
	private boolean finishedPlaying = false;
	/**
	 * Cleared first in onDestroy so late callbacks, such as the track answer or setCanPlay, leave
	 * the released player alone.
	 */
	private boolean activityAlive = true;
	private Runnable playerPositionRunnable;

	private static final String PLACEHOLDER_MASK = "$$$";

	private static final String TAG = "HELL_ADV";

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_video);

		activityAlive = true;

		playerContainer = findViewById(R.id.playerContainer);

		progressBar = findViewById(R.id.progressBar);
		// The spinner stays until mOnPreparedListener hides it; without an extra no request is
		// sent and it stays up.
		progressBar.setVisibility(View.VISIBLE);
		analyticsHelper = new AnalyticsHelper(this);

		// The controller must exist before the track answer arrives, because onSuccess and the
		// position poll use it and onDestroy cancels it unconditionally.
		initAdController();

		final Bundle extras = getIntent().getExtras();
		if (extras != null) {
			Server.getTrackInfo(extras.getInt(TRACK_ID_EXTRA), new Server.SimpleResponseListener<Track>() {

				public void onError(final String message) {
					super.onError(message);
					FirebaseCrashlytics.getInstance().recordException(new Exception("Video activity track info error: " + message));
					showDefaultPlayerErrorDialog();
				}

				public void onSuccess(final Track track) {
					super.onSuccess(track);
					// A screen that was left before the answer came starts no player.
					if (activityAlive) {
						currentTrack = track;
						tnsHeartbeatModel = track.getTnsHeartbeatModel();

						advertisementModel = track.getAdvertisement();
						advPointModels = track.getAdvPointModels();

						// Ad points are copied with the point scaled by 1000, so a point of 5
						// becomes 5000.
						List<AdvPointModel> advPointModelsCopy = new ArrayList<>();
						if ((advPointModels != null) && !advPointModels.isEmpty()) {
							for (AdvPointModel advPointModel : advPointModels) {
								AdvPointModel advPointModelCopy = new AdvPointModel();
								advPointModelCopy.setPoint(advPointModel.getPoint() * 1000);
								advPointModelCopy.setType(advPointModel.getType());
								advPointModelCopy.setIds(advPointModel.getIds());
								advPointModelsCopy.add(advPointModelCopy);
							}
						}

						video = Utils.getVideo(track);
						// configPlayer refuses only WV_MODULAR video below KitKat; every other
						// type gets a player and the URL is resolved in the background.
						if (configPlayer(video.getVideoType())) {
								final Redirect.RedirectTask redirectTask = new Redirect.RedirectTask(VideoActivity.this);
								mPendingTask = redirectTask.execute(video.getUrl());
						} else {
							showContentNotSupportedDialog();
						}
						sendAnalitycs();
						// At this point the player has only been created; resumeVideo seeks to
						// currentPosition, which is 0 unless a pause came first, while real
						// playback still waits for the redirect and onPrepared.
						resumeVideo();

						// The whole Track is handed to the ad controller, and polling begins only
						// after that.
						setupAdControllerForTrack(currentTrack);

						startPlayerPositionTracking();
					}
				}
			});
		}
	}

	@Override
	public void onAdControllerReady(@NonNull AdController controller, @NonNull List<Double> adMidPoints) {
	}

	/**
	 * Reads the position in milliseconds, reports it in seconds (12500 ms becomes 12.5) and
	 * reposts itself one second later; only removeCallbacks in onDestroy ends the loop.
	 */
	private void startPlayerPositionTracking() {
		playerPositionRunnable = new Runnable() {
			@Override
			public void run() {
				int playerPosition = player.getCurrentPosition();
				adController.playerPlayed(playerPosition / 1000d);
				playerPositionHandler.postDelayed(this, 1000);
			}
		};

		playerPositionHandler.post(playerPositionRunnable);
	}

	@Override
	public void setCanPlay(boolean canPlay) {
		// The flag is stored even after destruction, but the player is touched only while the
		// activity is alive.
		allowedToPlay = canPlay;

		if (activityAlive) {
			updatePlayerState();
		}
	}

	@Override
	public void setListeners(MulticastDelegate<PlayerListener> multicastDelegate) {

	}

	@Override
	public MulticastDelegate<PlayerListener> getListeners() {
		return new MulticastDelegate<>();
	}

	/**
	 * Posts to the UI thread because player views and the media controller must be used there.
	 * Allowed shows the surface and controls and starts playback; not allowed hides the surface
	 * and pauses, and both skip the player once playback has finished.
	 */
	private void updatePlayerState() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (allowedToPlay) {
					if (player instanceof ExoPlayerView) {
						((ExoPlayerView) player).showSurface();
					}

					mediaController.show();

					if (!finishedPlaying) {
						player.start();
					}
				} else {
					if (player instanceof ExoPlayerView) {
						((ExoPlayerView) player).hideSurface();
					}

					if (!finishedPlaying) {
						player.pause();
					}
				}
			}
		});
	}

	private void setupAdControllerForTrack(final Track track) {
		Gson gson = new Gson();
		// Gson serializes the whole Track; the JSON bytes use the platform default charset, and a
		// failure in initialize is only printed, so content playback goes on.
		final String jsonTrack = gson.toJson(track);

		try {
			adController.initialize(jsonTrack.getBytes(), null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initAdController() {
		// Gives the SDK the player_holder view and this activity, opens ad click-through links
		// with ACTION_VIEW, and routes the confirmation step to showAdConfirmation.
		ComplexSettings settings = new ComplexSettings(
				() -> (ViewGroup) VideoActivity.this.findViewById(R.id.player_holder),
				() -> VideoActivity.this,
				null,
				new SupportedNativeFeature[] {},
				new AdMediaFileType[] { AdMediaFileType.MRAID, AdMediaFileType.VIDEO, AdMediaFileType.VPAID },
				MraidState.loading,
				false,
				PlacementType.inline,
				s -> {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(s)));
					return Unit.INSTANCE;
				},
				s -> {
					return Unit.INSTANCE;
				},
				() -> new HashMap(),
				null,
				null,
				null,
				true,
				this::showAdConfirmation
		);

		adController = VideoAdsControllerImplKt.defaultAdController(AdController.Companion, this, settings);
	}

	/**
	 * Returns at once; the answer reaches the SDK later through callback, true for the positive
	 * button and false for the negative one.
	 */
	private Unit showAdConfirmation(final Function1<? super Boolean, Unit> callback) {
		new AlertDialog.Builder(this)
				.setTitle(R.string.go_to_ad_site)
				.setPositiveButton(R.string.ad_dialog_positive, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						callback.invoke(true);
					}
				})
				.setNegativeButton(R.string.ad_dialog_negative, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						callback.invoke(false);
					}
				})
				.create()
				.show();

		return Unit.INSTANCE;
	}

	@Override
	public void onRedirectError(final Exception e) {
		// The failure is recorded, then the error dialog closes the screen when confirmed.
		FirebaseCrashlytics.getInstance().recordException(new Exception("Video activity redirect error: " + e));
		showDefaultPlayerErrorDialog();
	}

	@Override
	public void onRedirectSuccess(final String url) {
		// The builder keeps every other field of the video and swaps in the resolved URL.
		video = video.toBuilder().setUrl(url).build();
		if (video.getVideoType() == VideoType.WV_CLASSIC) {
			WvClassicVideo classicVideo = (WvClassicVideo) video;
			// Classic Widevine needs rights installed before playback; the listener passed weakly
			// stays reachable because this activity holds it in a field.
			mPendingTask = new AcquireRightsTask(getApplicationContext(),
					classicVideo.getUrl(),
					classicVideo.getWvServer(),
					classicVideo.getWvPortal(),
					new WeakReference<>(mRightsListener)).execute();
		} else {
			play(video);
		}
	}

	private boolean configPlayer(final VideoType videoType) {
		if (videoType == VideoType.WV_MODULAR && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			return false;
		}

		if (videoType != VideoType.WV_CLASSIC) {
			player = new ExoPlayerView(VideoActivity.this);
		} else {
			player = new NativePlayerView(VideoActivity.this);
		}

		// Clearing the container first keeps exactly one player view inside it.
		playerContainer.removeAllViews();
		FrameLayout.LayoutParams playerParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		playerParams.gravity = Gravity.CENTER;
		playerContainer.addView((View) player, playerParams);

		// Listeners are attached before play() sets the video, so the prepared and error events
		// cannot be missed.
		player.setPlayPauseListener(onPlayPauseListener);
		player.setOnCompletionListener(onCompletionListener);
		player.setOnPreparedListener(mOnPreparedListener);
		player.setOnErrorListener(onErrorListener);

		mediaController = new MediaController(this);
		player.setMediaController(mediaController);

		return true;
	}

	private void play(final Video video) {
		// setVideo starts loading; playback begins later in mOnPreparedListener.
		player.setVideo(video);
		player.requestFocus();
	}

	private void showContentNotSupportedDialog() {
		showDialogAndFinish(R.string.player_content_not_supported_error);
	}

	private void showDefaultPlayerErrorDialog() {
		showDialogAndFinish(R.string.player_default_error);
	}

	private void showDialogAndFinish(@StringRes int resId) {
		// Skipped while the activity is already finishing; confirming the dialog closes the
		// screen.
		if (!isFinishing()) {
			final Resources res = getResources();
			Utils.showErrorDialog(this, res.getString(resId), res.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(final DialogInterface dialog, final int which) {
					finish();
				}
			});
		}
	}

	private void showUnknownWidevineErrorDialog() {
		showDialogAndFinish(R.string.widevine_unknown_error);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Without a loaded track there is nothing to pause or resume.
		if (currentTrack != null) {
			onPauseVideo();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (currentTrack != null) {
			resumeVideo();
		}
	}

	@Override
	protected void onDestroy() {
		activityAlive = false;
		// No pending tasks
		cancelPendingTasks();
		// Make sure to release the player
		releasePlayer();
		// Stop the position polling loop and the statistics timer
		playerPositionHandler.removeCallbacks(playerPositionRunnable);
		if (timerOneMinute != null) timerOneMinute.cancel();
		// Ad work is cancelled before the superclass tears the activity down.
		adController.cancel();

		super.onDestroy();
	}

	private void cancelPendingTasks() {
		if (mPendingTask != null) {
			// cancel(true) may interrupt the running task; the field is cleared so a second call
			// does nothing.
			mPendingTask.cancel(true);
			mPendingTask = null;
		}
	}

	private void releasePlayer() {
		if (player != null) {
			player.release();
			// Listeners are cleared after release so late player events no longer reach this
			// activity.
			player.setPlayPauseListener(null);
			player.setOnCompletionListener(null);
			player.setOnPreparedListener(null);
			player.setOnErrorListener(null);
		}
	}



	/**
	 * Kept in a field so the WeakReference given to AcquireRightsTask keeps pointing at it.
	 */
	private final AcquireRightsTask.RightsListener mRightsListener = new AcquireRightsTask.RightsListener() {
		@Override
		public void onRightsInstalled() {
			play(video);
		}

		@Override
		public void onError() {
			showUnknownWidevineErrorDialog();
		}
	};

	private final OnPreparedListener mOnPreparedListener = new OnPreparedListener() {
		@Override
		public void onPrepared() {
			// Playback starts only if the screen is in the foreground; the ad controller is told
			// playback is starting in both cases.
			progressBar.setVisibility(View.GONE);
			if (playAfterPause && !activityPause) {
				player.start();
				timerOneMinuteStatistic();
			}

			adController.playerWillStartPlaying();
		}
	};

	private final OnPlayPauseListener onPlayPauseListener = new OnPlayPauseListener() {
		@Override
		public void onPause() {
			Log.d(TAG,"onPause");
			adController.playerWillPause();
		}

		@Override
		public void onPlay() {
			Log.e(TAG,"onPlay");
			adController.playerWillContinue();

			// Each resume of playback restarts the heartbeat loop, which stops itself when the
			// player is no longer playing.
			startTnsHeartbeatCounter();
		}
	};

	private final OnCompletionListener onCompletionListener = new OnCompletionListener() {
		@Override
		public void onCompletion() {
			Log.d(TAG, "PLAYER onCompletion");
			// Completion marks the post-roll point; the guard tells the ad controller only on the
			// first completion.
			currentAdPointType = AdPointType.POST_ROLL;

			if (!finishedPlaying) {
				adController.playerDidEndPlaying();
			}

			finishedPlaying = true;
		}
	};

	private final OnErrorListener onErrorListener = new OnErrorListener() {
		@Override
		public void onError(final String message, final Throwable throwable) {
			// Records the throwable and closes the screen through the error dialog.
			FirebaseCrashlytics.getInstance().recordException(new Exception("Video activity player error: " + throwable));
			showDefaultPlayerErrorDialog();
		}
	};

	private void onPauseVideo() {
		activityPause = true;
		if (player != null) {
			Log.d("LIFECYCLE", "onPause View");
			// A zero position, as before preparation, keeps the earlier saved value so resume
			// seeks to the last known spot.
			if (player.getCurrentPosition() != 0) {
				currentPosition = player.getCurrentPosition();
			}
			player.pause();
			// Starts the statistics timer only if it does not already exist; an existing timer
			// keeps running.
			timerOneMinuteStatistic();
		}
	}

	private void resumeVideo() {
		// finish() is only requested here, so the rest of the method still runs.
		if (videoWasShown) {
			finish();
		}
		activityPause = false;
		Log.d(TAG, "onResume()");
		Log.e(TAG, String.valueOf(playAfterPause));
		if (player != null) {
			Log.d("LIFECYCLE", "onResume View");
			// Seeking happens even when autoplay is off, so the position is restored either way.
			player.seekTo(currentPosition);
			if (playAfterPause) {
				if (allowedToPlay) {
					player.start();

					startTnsHeartbeatCounter();
				}
			}
		}


	Log.d("LIFECYCLE",String.valueOf(currentPosition));
	}




	@Override
	protected String getGoogleAnalyticsScreenName() {
		return "Video";
	}

	@Override
	protected String getFlurryScreenName() {
		// Empty until the track has loaded; afterwards the title is appended to a fixed prefix.
		if (currentTrack != null) {
			return "Просмотр видео: " + currentTrack.getTitle();
		} else {
			return "";
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}



	/**
	 ** Запускает задачу, которая раз в минуту шлёт статистику
	 */
	private void timerOneMinuteStatistic() {
		// The URL is captured once when the timer is created. The task fires at once and then
		// every 60000 ms on the Timer thread, and posts its work to the main thread.
		final String url = video.getUrl();
		Log.d(TAG, "Запускаем таймер слива статистики (VideoStatisticsHelper.postStatistics)");
		if (timerOneMinute == null) {
			timerOneMinute = new Timer();
			timerOneMinute.schedule(new TimerTask() {
				@Override
				public void run() {
					if (player != null) {
						handler.post(new Runnable() {
							public void run() {
								// The position is turned into whole minutes: 125000 ms gives 125
								// seconds, then 2.
								String minute = String.format("%s", (player.getCurrentPosition() / 1000) / 60);
								Log.d(TAG, "VideoStatisticsHelper.postStatistics: " + minute + " minute " + player.getCurrentPosition());
								// Запускаем отдачу статистики
								String videomoreHost = "videomore.ru";
								if (!TextUtils.isEmpty(url)) {
									// Получаем хост
									int start = url.indexOf("//") + 2;
									int end = url.indexOf('/', start);

									videomoreHost = url.substring(start, end);
								}
								Server.sendStatistics(currentTrack.getProjectId(), String.valueOf(currentTrack.getId()), minute, videomoreHost);
							}
						});
					}
				}
			}, 0, 60000); // 1 минута
		}
	}





	/**
	 * Runs only when the track has a heartbeat model whose link is non-empty and has the catid:,
	 * vcid: and vcver: params; otherwise nothing is sent. The runnable is built once and reused by
	 * later calls.
	 */
	private void startTnsHeartbeatCounter() {
		if (currentTrack != null && currentTrack.getTnsHeartbeatModel() != null) {
			if (tnsHeartbeatModel.getLink() != null && !tnsHeartbeatModel.getLink().isEmpty()) {
				if (tnsHeartbeatModel.hasParam("catid:") && tnsHeartbeatModel.hasParam("vcid:") && tnsHeartbeatModel.hasParam("vcver:")) {
					final String url = tnsHeartbeatModel.getLink();
					if (tnsRunnable == null) {
						tnsRunnable = new Runnable() {
							@Override
							public void run() {
								if (player != null) {
									// Parameters are built off the main thread from the player
									// position and the wall clock, both in seconds, and delivered
									// on the main thread.
									analyticsHelper.getTnsCounterParams(
											tnsHeartbeatModel,
											TimeUnit.MILLISECONDS.toSeconds(player.getCurrentPosition()),
											TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()))
											.subscribeOn(Schedulers.io())
											.observeOn(AndroidSchedulers.mainThread())
											.subscribe(new DisposableObserver<String>() {
												@Override
												public void onNext(String params) {
													// The computed parameters replace the placeholder in
													// the link; the request result is ignored either
													// way.
													Server.requestUrl(url.replace("$$$params$$$", params), new ResponseListener() {
														@Override
														public void onSuccess(Object response) {
															// ничего не делаем
														}

														@Override
														public void onError(String error) {
															// ничего не делаем
														}
													});

													// Once playback has stopped, any queued heartbeat is
													// dropped after each answer.
													if (player == null || !player.isPlaying()) {
														tnsHandler.removeCallbacks(tnsRunnable);
													}
												}

												@Override
												public void onError(Throwable e) {
													if (player == null || !player.isPlaying()) {
														tnsHandler.removeCallbacks(tnsRunnable);
													}
												}

												@Override
												public void onComplete() {
													// nothing
												}
											});
									// Only a playing player schedules the next beat; removing
									// first keeps at most one beat queued.
									if (player.isPlaying()) {
										tnsHandler.removeCallbacks(tnsRunnable); // prevent simultaneous running
										tnsHandler.postDelayed(this, TNS_TRACKING_DELAY);
									}
								}
							}
						};
					}

					// Clears a queued beat before running one now, so repeated onPlay calls do not
					// stack loops; when not playing, one beat is sent without rescheduling.
					if (player.isPlaying()) {
						tnsHandler.removeCallbacks(tnsRunnable); // prevent simultaneous running
					}
					tnsRunnable.run();
				}
			}
		}
	}


	/**
	 * Launches this screen for the given track id; the id travels in the TRACK_ID_EXTRA extra.
	 */
	public static void start(@NonNull Context context, int trackId) {
		Intent starter = new Intent(context, VideoActivity.class);
		starter.putExtra(TRACK_ID_EXTRA, trackId);
		context.startActivity(starter);
	}
}
