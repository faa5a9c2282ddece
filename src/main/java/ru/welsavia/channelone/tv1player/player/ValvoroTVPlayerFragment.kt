/*
 * Runs a live, catch-up and on-demand TV player screen. The fragment inflates the player layout
 * and hands its views to a shared view model once that model reports a Ready state. It then turns
 * the model's UI events into dialogs, progress indicators, blackout messages and
 * recorded-broadcast list changes. Host callbacks set before attachment are buffered in a copied
 * ValvoroTVPlayerFragmentListeners and given to the view model in onCreate; later calls go to the
 * view model directly. A Wi-Fi-driven Chromecast discovery loop and a periodic fullscreen check
 * run in a fragment-owned scope, and release() stops them along with the view model.
 */
package ru.welsavia.channelone.tv1player.player

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.graphics.Rect
import android.net.ConnectivityManager
import android.net.Uri
import android.net.wifi.WifiManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.media3.ui.PlayerView
import java.net.InetAddress
import kotlin.jvm.JvmStatic
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import ru.welsavia.channelone.tv1player.R
import ru.welsavia.channelone.tv1player.ad.AdClickListener
import ru.welsavia.channelone.tv1player.api.model.CafSender
import ru.welsavia.channelone.tv1player.api.entries.Watermark
import ru.welsavia.channelone.tv1player.cast.ChromeCastDeviceViewModel
import ru.welsavia.channelone.tv1player.cast.ChromeCastIsAvailableListener
import ru.welsavia.channelone.tv1player.cast.ChromeCastService
import ru.welsavia.channelone.tv1player.cast.ChromeCastStreamListener
import ru.welsavia.channelone.tv1player.di.component.FragmentComponent
import ru.welsavia.channelone.tv1player.di.component.ValvoroDIFragmentComponent
import ru.welsavia.channelone.tv1player.dialog.ErrorDialogBuilder
import ru.welsavia.channelone.tv1player.dialog.FeedbackDialogBuilder
import ru.welsavia.channelone.tv1player.dialog.SelectCafDeviceDialogBuilder
import ru.welsavia.channelone.tv1player.dialog.SelectQualityDialogBuilder
import ru.welsavia.channelone.tv1player.dialog.WarningDialogBuilder
import ru.welsavia.channelone.tv1player.entities.DeviceType
import ru.welsavia.channelone.tv1player.entities.FeedbackData
import ru.welsavia.channelone.tv1player.entities.FeedbackResult
import ru.welsavia.channelone.tv1player.entities.Quality
import ru.welsavia.channelone.tv1player.entities.VideoProperties
import ru.welsavia.channelone.tv1player.epg.EpgListener
import ru.welsavia.channelone.tv1player.epg.model.ClientProgram
import ru.welsavia.channelone.tv1player.epg.model.Program
import ru.welsavia.channelone.tv1player.player.listeners.FeedbackUIListener
import ru.welsavia.channelone.tv1player.player.listeners.OnBufferingPlayerListener
import ru.welsavia.channelone.tv1player.player.listeners.OnFetchAvailableQualitiesListener
import ru.welsavia.channelone.tv1player.player.listeners.OnStateChangedListener
import ru.welsavia.channelone.tv1player.player.listeners.OnSubtitlesAvailableListener
import ru.welsavia.channelone.tv1player.player.model.PlayerUiEvent
import ru.welsavia.channelone.tv1player.player.model.WarningId
import ru.welsavia.channelone.tv1player.tracker.TrackerSettings
import ru.welsavia.channelone.tv1player.tracker.internal.model.MustacheUtils
import ru.welsavia.channelone.tv1player.ui.ContentMode
import ru.welsavia.channelone.tv1player.ui.ViewModelState
import ru.welsavia.channelone.tv1player.ui.RecordedBroadcastsView
import ru.welsavia.channelone.tv1player.ui.VideoPlayer
import ru.welsavia.channelone.tv1player.ui.ValvoroTVPlayerViewModel
import ru.welsavia.channelone.tv1player.ui.listeners.VisibilityChangeListener
import ru.welsavia.channelone.tv1player.util.DeviceUtils
import ru.welsavia.channelone.tv1player.util.Loggi
import ru.welsavia.channelone.tv1player.util.NetworkUtils
import ru.welsavia.channelone.tv1player.util.ResolutionStateBus
import ru.welsavia.channelone.tv1player.util.ScreenResolutionUtils
import ru.welsavia.channelone.tv1player.util.VodStateBus
import ru.welsavia.channelone.tv1player.util.collectOnMain
import ru.welsavia.channelone.tv1player.util.hide
import ru.welsavia.channelone.tv1player.util.show
import ru.welsavia.channelone.tv1player.widget.FragmentContainerLayout
import ru.welsavia.channelone.tv1player.widget.LiveStreamControlsView
import ru.valvoro.ctc_android_adsdk.adSettings.VastViewOverlay
import ru.valvoro.tvis.views.TvisContainerView

/**
 * Build instances through createNewInstance so the bundle becomes the arguments that onCreate
 * passes to viewModel.setupConfiguration.
 */
class ValvoroTVPlayerFragment : BaseFragment() {

    /**
     * The view model store producer and the creation-extras producer share this one lazy owner, so
     * both resolve the same store. LazyThreadSafetyMode.NONE skips locking, so the first access
     * must come from a single thread.
     */
    private val viewModelStoreOwner = lazy(LazyThreadSafetyMode.NONE) {
        ViewModelStoreOwnerProducer(ThisFragmentProducer(this)).invoke()
    }
    // The app's TV tab reaches it by reflection under this name (an internal getter's name is mangled).
    @get:JvmName("getViewModel")
    internal val viewModel: ValvoroTVPlayerViewModel by ViewModelLazy(
        ValvoroTVPlayerViewModel::class,
        ViewModelStoreProducer(viewModelStoreOwner),
        { fragmentComponent.viewModelFactory },
        CreationExtrasProducer(null, viewModelStoreOwner)
    )
    /**
     * The scope runs on the main thread and is not tied to the fragment lifecycle. It hosts the
     * cast scanning and fullscreen-check jobs, and only release() cancels it.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.Main)
    /**
     * The value is computed once, on first read, which is the Ready branch of
     * handleViewModelState. It gives the milliseconds since the latest onResume set startTime.
     * Example: onResume at 10 000 and Ready read at 10 750 gives 750, and later Ready states reuse
     * 750.
     */
    private val playerInitStartTime: Long by lazy {
        System.currentTimeMillis() - startTime
    }

    /**
     * Assigned in initPlayerUi. Reading it before onViewCreated throws
     * UninitializedPropertyAccessException, and state and event handlers depend on it.
     */
    lateinit var liveStreamVideoPanel: LiveStreamControlsView
    /**
     * Assigned in initAdContainer from the ad container view and passed to the view model when the
     * state is Ready.
     */
    lateinit var playerContainer: ViewGroup
    /**
     * Nullable because findViewById may return null. The Ready branch throws a RuntimeException if
     * it is still null there.
     */
    var tvisContainer: TvisContainerView? = null

    private lateinit var valvoroLogo: ImageView
    private lateinit var logoProgressBar: ProgressBar
    private lateinit var largeProgressBar: ProgressBar
    /**
     * The message is toggled between VISIBLE and INVISIBLE, never GONE, so it keeps its place in
     * the layout.
     */
    private lateinit var defaultBlackoutMessage: TextView
    /**
     * Every use goes through a safe call, so a layout without this view simply skips the list
     * features.
     */
    private var recordedBroadcastsView: RecordedBroadcastsView? = null
    /**
     * Reset on every onResume; playerInitStartTime measures from here.
     */
    private var startTime: Long = 0
    /**
     * Created in onAttach. The view model factory lambda reads it, so viewModel must not be
     * touched before onAttach.
     */
    private lateinit var fragmentComponent: FragmentComponent
    /**
     * The error dialog's retry button calls onPositivePressed and its exit button calls
     * onNegativePressed. Cancelling the dialog calls neither.
     */
    private var dialogButtonListener: DialogButtonListener? = null

    /**
     * Assigned in initPlayerUi. The Ready branch throws if it is still null.
     */
    var simpleExoPlayerView: PlayerView? = null
    /**
     * Stored so that a value set before the view exists is applied in initPlayerUi. The default of
     * 0 is passed to PlayerView unchanged.
     */
    private var resizeMode: Int = 0
    /**
     * Acquired in startCastDiscovery. It is released in onPause, and also before discovery creates
     * a new one.
     */
    private var multicastLock: WifiManager.MulticastLock? = null
    /**
     * Detected in onViewCreated. Its width times its height is the screen area the fullscreen
     * check compares against.
     */
    private var screenResolution: ScreenResolutionUtils.ScreenResolution? = null
    /**
     * Holds the single polling loop started by setupFullscreenChecker; a new call cancels the old
     * loop first.
     */
    private var fullscreenCheckerJob: Job? = null
    /**
     * Together with lastVideoHeight, this gives the aspect ratio used by updateVodListSize. If
     * either value is 0 or less, no resize happens.
     */
    var lastVideoWidth: Int = 0
    var lastVideoHeight: Int = 0

    /**
     * The default target of onBufferingTimeout. It handles only WARNTO, and returns early if the
     * fragment is detached or has no context. The message comes from the player configuration, or
     * from the loading-timeout string when that is null. The dialog's single button calls retry().
     */
    private val valvoroTVPlayerWarningHandlerDefault: ValvoroTVPlayerWarningHandler = object : ValvoroTVPlayerWarningHandler {
        override fun handleWarning(warningId: WarningId) {
            if (!isAdded) return
            val context = context ?: return

            when (warningId) {
                WarningId.WARNTO -> {
                    val message = viewModel.playerConfiguration.messageIfNoFirstPlayOrAdText ?: context.getString(R.string.loading_timeout_message)
                    val buttonText = context.getString(R.string.video_retry_button)
                    val dialog = WarningDialogBuilder(context, message, buttonText)
                        .setOnClickButton { retry() }
                        .build()
                    showDialogSafely(dialog)
                }
            }
        }
    }

    /**
     * Buffers host callbacks set while the fragment is not added. Each setter replaces it with a
     * copy, and onCreate hands the whole set to the view model.
     */
    private var externalListeners = ValvoroTVPlayerFragmentListeners()
    /**
     * Empty objects stand in for "no listener", so the calls below need no null checks.
     */
    private var chromeCastIsAvailableListener: ChromeCastIsAvailableListener = ChromeCastIsAvailableListener.Empty
    private var chromeCastStreamListener: ChromeCastStreamListener = ChromeCastStreamListener.Empty

    /**
     * Only a disconnect is acted on: the cast overlay is hidden and local playback resumes. A
     * connect (true) is ignored here.
     */
    val chromeCastStateChangedListener: ChromeCastStateChangedListener = object : ChromeCastStateChangedListener {
        override fun onCastStateChanged(isConnect: Boolean) {
            if (!isConnect) {
                showViewsAfterChromecast()
                viewModel.resumePlayback()
            }
        }
    }

    /**
     * Replaceable through setOnBufferTimeout. By default it shows the WARNTO retry dialog.
     */
    var onBufferingTimeout: () -> Unit = {
        valvoroTVPlayerWarningHandlerDefault.handleWarning(WarningId.WARNTO)
    }
    /**
     * By default it closes whatever dialog is showing once buffering recovers.
     */
    var onBufferingResume: () -> Unit = {
        dismissDialogIfExist()
    }

    /**
     * Reacts to every Wi-Fi state broadcast. WIFI_STATE_CHANGED is sticky, so registering in
     * onResume also fires this once at once. Cancelling the old job first keeps a single discovery
     * run alive, including its delayed retries.
     */
    private val wifiStateReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            cafScannerJob?.cancel()
            cafScannerJob = coroutineScope.launch(Dispatchers.Main) {
                startCastDiscovery(cafSender)
            }
        }
    }

    /**
     * Time, date and timezone changes let the view model recompute its time-based counts.
     */
    private val timeChangedReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            viewModel.timeCountsTimeChanged()
        }
    }

    var cafScannerJob: Job? = null

    /**
     * Taken from the Ready configuration. While it is null, startCastDiscovery returns at once.
     */
    var cafSender: CafSender? = null
    /**
     * Replaced on each discovery run; the previous service is stopped first.
     */
    var chromeCastService: ChromeCastService? = null

    /**
     * Lists the service's current devices. A chosen entry is matched back to a service device only
     * when name, address and title all agree, and each such match starts a stream. Nothing happens
     * when no service exists or the fragment has no context.
     */
    fun showAvailableChromeCastDevicesDialog() {
        if (chromeCastService == null) return

        val devices = mutableListOf<ChromeCastDeviceViewModel>()
        chromeCastService?.devices?.forEach {
            devices.add(ChromeCastDeviceViewModel(it.name, it.title, it.address))
        }

        context?.let {
            val dialog = SelectCafDeviceDialogBuilder(it)
                .setDevices(devices)
                .setOnItemSelect { chromecastDeviceViewModel ->
                    chromeCastService?.devices?.forEach { chromeCast ->
                        if (chromeCast.name == chromecastDeviceViewModel.name
                            && chromeCast.address == chromecastDeviceViewModel.address
                            && chromeCast.title == chromecastDeviceViewModel.title
                        ) {
                            // The first callback hands playback to the cast device. It stops the
                            // local player, shows the cast overlay, reports Chromecast as
                            // unavailable and signals that the stream started.
                            chromeCastService?.startStream(chromeCast, {
                                stopPlayer()
                                hideViewsForChromecast()
                                chromeCastIsAvailableListener.onChromeCastIsAvailableListener(false)
                                chromeCastStreamListener.onStreamStart()
                            }, {
                                // The second callback restores local playback. It hides the
                                // overlay, restarts with autoplay and content-start tracking, and
                                // signals the stop. It then reports availability again, which is
                                // true only if the player state allows casting and devices are
                                // present.
                                showViewsAfterChromecast()
                                restartPlayer(
                                    isAutoPlay = true,
                                    shouldTrackContentStartOnStart = true
                                )
                                chromeCastStreamListener.onStreamStop()
                                chromeCastIsAvailableListener.onChromeCastIsAvailableListener(isStateCorrectForChromeCastFromPlayer()
                                        && chromeCastService?.isAvailableDevices() == true)
                            })
                        }
                    }
                }
                .build()

            showDialogSafely(dialog)
        }
    }

    private fun isStateCorrectForChromeCastFromPlayer(): Boolean {
        return viewModel.isStateCorrectForChromeCast()
    }

    /**
     * True only for STARTED, PREPARED or PAUSED. A null state, or any other state, gives false.
     */
    fun isStateCorrectForChromeCast(state: VideoPlayer.State?): Boolean {
        return (
                state == VideoPlayer.State.STARTED ||
                        state == VideoPlayer.State.PREPARED ||
                        state == VideoPlayer.State.PAUSED
                )
    }

    /**
     * The DI component must exist before onCreate reads viewModel, because the factory lambda
     * reads fragmentComponent.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        fragmentComponent = ValvoroDIFragmentComponent()
        fragmentComponent.inject(this)
        Loggi.d(TAG, "onAttach")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Listeners are handed over before the configuration is set up, so anything the setup
        // triggers already reaches host callbacks. The set includes any registered before
        // attachment.
        viewModel.setExternalListeners(externalListeners)
        // setChromeCastStreamListener does not buffer into externalListeners, so the current
        // stream listener is passed separately here.
        viewModel.setExternalChromeCastStreamListener(chromeCastStreamListener)
        viewModel.setupConfiguration(arguments)
        // A non-null saved state means the fragment is being recreated, not opened fresh.
        viewModel.notifyRestorationState(savedInstanceState != null)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The layout root must be a FragmentContainerLayout, or the cast below throws
        // ClassCastException.
        val view = inflater.inflate(R.layout.fragment_valvoro_player, container, false)
        val containerLayout = (view as FragmentContainerLayout).apply {
            // The view model takes height first, then width, as in the post() call in
            // onViewCreated. Size changes after detach are ignored.
            setChangeSizeListener { w, h ->
                if (isAdded) {
                    viewModel.onPlayerViewSizeChanged(h, w)
                    updateVodListSize(w)
                }
            }

            val liveStreamControls = viewModel.playerConfiguration.resLiveStreamControls
            // The configured controls layout replaces whatever the container held. The
            // live_stream_controls view looked up in initPlayerUi must come from that layout.
            findViewById<FrameLayout>(R.id.controls_layout).run {
                removeAllViews()
                inflater.inflate(liveStreamControls, this, true)
            }

            recordedBroadcastsView = findViewById(R.id.recordedBroadcastsView)
            // The live controls panel is hidden while the recorded-broadcasts list is visible and
            // shown again when the list hides.
            recordedBroadcastsView?.setVisibilityChangeListener(object : VisibilityChangeListener {
                override fun onChanged(visibility: Boolean) {
                    if (visibility) {
                        liveStreamVideoPanel.setVisibility(View.GONE)
                    } else {
                        liveStreamVideoPanel.setVisibility(View.VISIBLE)
                    }
                }
            })
        }

        // Collected in the view lifecycle scope on the main thread, so collection ends with the
        // view.
        VodStateBus.vodState.collectOnMain(viewLifecycleOwner.lifecycleScope) { vodState ->
            when (vodState) {
                is VodState.SelectedProgramChanged -> {
                    recordedBroadcastsView?.hide()
                    recordedBroadcastsView?.releaseProgramIsDisabled()
                    // Content start is not tracked on resume here, because new playback starts
                    // immediately after.
                    viewModel.finishVodListPauseIfNeeded(shouldTrackContentStartOnResume = false)
                    viewModel.startVodPlayback(program = vodState.program, isUserSelection = true)
                }

                is VodState.ReturnToLive -> {
                    recordedBroadcastsView?.hide()
                    recordedBroadcastsView?.releaseProgramIsDisabled()
                    viewModel.finishVodListPauseIfNeeded(shouldTrackContentStartOnResume = false)
                    // Like the branch above, this closes the list and re-enables programs before
                    // playback changes, but it returns to the live stream.
                    viewModel.returnToLiveFromVodList()
                }

                is VodState.VodListClosed -> {
                    // Only closing the list without a choice tracks content start on resume and
                    // resumes the playback that was paused for the list.
                    viewModel.finishVodListPauseIfNeeded(shouldTrackContentStartOnResume = true)
                    viewModel.resumePlayback()
                }

                is VodState.Empty -> Unit
            }
        }

        val videoResolutionStateHandler = VideoResolutionStateHandler(containerLayout, this)
        // Each resolution change resizes the player layout and caps the list's size, then rebuilds
        // its recycler view.
        ResolutionStateBus.resolutionState.collectOnMain(viewLifecycleOwner.lifecycleScope) { resolutionState ->
            videoResolutionStateHandler.handle(resolutionState)
            recordedBroadcastsView?.apply {
                setRecordedBroadcastsMaxHeight(resolutionState.height)
                setRecordedBroadcastsMaxWidth(resolutionState.width)
                initializeRecyclerView()
            }?.also { view ->
                if (view.isVisible) {
                    view.clearFocus()
                    view.requestFocus()
                }
            }
        }

        // Applies padding saved by configurePaddings before the view existed, using the same value
        // for left and right and the same value for top and bottom.
        paddings?.let { (horizontal, vertical) -> containerLayout.setPadding(horizontal, vertical, horizontal, vertical) }
        return containerLayout
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        screenResolution = ScreenResolutionUtils.detectScreenResolution(activity)
        // The initialisation order matters. The containers and controls panel must be assigned
        // before observeRemoteConfigState can deliver a Ready state that reads them.
        setupFullscreenChecker()
        initAdContainer(view)
        initVitinaLogo(view)
        initDefaultBlackoutMessageView(view)
        initPlayerUi(view)

        // post runs after the first layout pass, so height and width are measured values rather
        // than 0.
        view.post {
            if (isAdded) {
                viewModel.onPlayerViewSizeChanged(view.height, view.width)
            }
        }

        // The panel shows the watched programme's title and times and the playing position.
        viewLifecycleOwner.lifecycleScope.launch { viewModel.currentProgram.collect(ProgramInfoCollector(this@ValvoroTVPlayerFragment)) }
        viewLifecycleOwner.lifecycleScope.launch { viewModel.currentTimestamp.collect(CurrentProgressCollector(this@ValvoroTVPlayerFragment)) }

        viewModel.getConfiguration()

        // State is collected for the view's whole lifetime. UI events are collected only while the
        // view is at least STARTED, and collection restarts on each start.
        observeRemoteConfigState()
        observeViewModel()
        updateWatchFromBeginningButtonVisibility()
    }

    /**
     * Marks the player visible, resumes it from the background and registers both receivers. The
     * time receiver uses RECEIVER_EXPORTED because its broadcasts come from the system. If the
     * first registration throws, the second is skipped and only a warning is logged.
     */
    override fun onResume() {
        super.onResume()
        startTime = System.currentTimeMillis()
        viewModel.setPlayerHiddenState(false)
        viewModel.resumePlayerFromBackground()

        val wifiStateIntentFilter = IntentFilter()
        wifiStateIntentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION)

        val timeChangedFilter = IntentFilter().apply {
            addAction(Intent.ACTION_TIME_CHANGED)
            addAction(Intent.ACTION_DATE_CHANGED)
            addAction(Intent.ACTION_TIMEZONE_CHANGED)
        }
        try {
            context?.registerReceiver(wifiStateReceiver, wifiStateIntentFilter)
            context?.registerReceiver(timeChangedReceiver, timeChangedFilter, Context.RECEIVER_EXPORTED)
        } catch (e: Exception) {
            Loggi.w(RECEIVER_TAG, "Error on register wifi receiver: ${e.message}")
        }
    }

    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode)
        viewModel.pipModeChanged(isInPictureInPictureMode)
    }

    /**
     * Orientation changes can change the watch-from-beginning rule for phones, so it is
     * recomputed.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        updateWatchFromBeginningButtonVisibility()
    }

    /**
     * Gives the list the main view's width and a height that keeps the video's aspect ratio.
     * Example: width 1080 with a 1920×1080 video gives 1080·1080/1920 = 607.5, truncated to 607.
     */
    fun updateVodListSize(mainViewWidth: Int) {
        if (lastVideoWidth <= 0 || lastVideoHeight <= 0) return
        val calculatedHeight = (mainViewWidth * lastVideoHeight).toFloat() / lastVideoWidth
        recordedBroadcastsView?.run {
            val lp = layoutParams as ViewGroup.LayoutParams

            lp.width = mainViewWidth
            lp.height = calculatedHeight.toInt()

            // Reassigning layoutParams makes the view pick up the new size and request a layout.
            layoutParams = lp
        }
    }

    /**
     * Marks the player hidden, releases any held multicast lock and unregisters the Wi-Fi
     * receiver. When background playback is configured, the time receiver stays registered so time
     * counts stay current. onDestroyView then removes it.
     */
    override fun onPause() {
        super.onPause()
        viewModel.setPlayerHiddenState(true)

        if (multicastLock != null && multicastLock!!.isHeld) {
            multicastLock!!.release()
            multicastLock = null
        }

        try {
            context?.unregisterReceiver(wifiStateReceiver)
            if (!viewModel.playerConfiguration.isPlayingInBackground) {
                context?.unregisterReceiver(timeChangedReceiver)
            }
        } catch (e: Exception) {
            Loggi.w(RECEIVER_TAG, "Error on unregister wifi receiver: ${e.message}")
        }
    }

    /**
     * Hides the player for background use. The configuration decides whether audio keeps playing.
     */
    override fun onStop() {
        super.onStop()
        Loggi.d(TAG, "onStop")
        viewModel.hidePlayerForBackground()
    }

    /**
     * Unregistering may fail because onPause may already have removed the receiver, so the error
     * is ignored. release() then stops playback, casting and both jobs.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        Loggi.d(TAG, "onDestroyView")
        try {
            context?.unregisterReceiver(timeChangedReceiver)
        } catch (_: Exception) {
        }
        release()
    }

    /**
     * The configuration picks the start-up view: the logo, plus the small bar when progress bars
     * are enabled, or neither.
     */
    private fun initVitinaLogo(view: View) {
        valvoroLogo = view.findViewById(R.id.logo_valvoro)
        logoProgressBar = view.findViewById(R.id.progress_bar)
        largeProgressBar = view.findViewById(R.id.large_progress_bar)

        if (viewModel.playerConfiguration.isLogoVisible) {
            showValvoroLogo()
        } else {
            hideValvoroLogo()
        }
    }

    private fun initDefaultBlackoutMessageView(view: View) {
        defaultBlackoutMessage = view.findViewById(R.id.blackout_default_message)
        defaultBlackoutMessage.visibility = View.INVISIBLE
    }

    /**
     * Besides configuring the panel, this sets the global DeviceUtils.tvModeEnabled flag, which
     * outlives this fragment.
     */
    private fun initPlayerUi(view: View) {
        liveStreamVideoPanel = view.findViewById(R.id.live_stream_controls)
        liveStreamVideoPanel.run {
            setIsTvPlayer(viewModel.playerConfiguration.isTvPlayer)
            DeviceUtils.tvModeEnabled = viewModel.playerConfiguration.isTvPlayer
            setProgressBarVisibility(viewModel.playerConfiguration.isProgressBarVisible)
            setProgramTitleIsVisible(viewModel.playerConfiguration.isProgramTitleVisible)
            setIsEnabledRequestFocus(viewModel.playerConfiguration.isEnabledRequestFocus)
            setSeekbarListener { position ->
                viewModel.onTimelineSeek(position)
            }
        }

        // The built-in controller is off because the custom controls panel handles input.
        // Background and shutter share the configured color, so no other color shows before the
        // first frame.
        simpleExoPlayerView = view.findViewById<PlayerView?>(R.id.player_view)?.apply {
            setResizeMode(resizeMode)
            useController = false
            requestFocus()
            setBackgroundColor(viewModel.playerConfiguration.backgroundColor)
            setShutterBackgroundColor(viewModel.playerConfiguration.backgroundColor)
        }
    }

    /**
     * Forwards each ViewModelState to handleViewModelState.
     */
    private fun observeRemoteConfigState() {
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.state.collect { state ->
                handleViewModelState(state)
            }
        }
    }

    /**
     * repeatOnLifecycle cancels the collection when the view drops below STARTED and starts it
     * again on the next start.
     */
    private fun observeViewModel() {
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                observeViewModelState()
            }
        }
    }

    /**
     * The live button appears only in Live mode when both the configuration and the current
     * program allow DVR.
     */
    fun updateCatchupUiElements(content: ContentMode) {
        liveStreamVideoPanel.run {
            setSeekBarInteractive(viewModel.isSeekBarInteractiveEnable())

            val showLive = content is ContentMode.Live && isDvrEnabled()
            showLiveButton(showLive)

            updateWatchFromBeginningButtonVisibility()
        }
    }

    /**
     * Ready brings the views to the view model and starts cast discovery; the buffering states
     * run the host's (or the default) handlers.
     */
    private fun handleViewModelState(state: ViewModelState) {
        when (state) {
            ViewModelState.BufferingResume -> onBufferingResume.invoke()
            ViewModelState.BufferingTimeout -> onBufferingTimeout.invoke()
            ViewModelState.Loading, ViewModelState.NotInitialized -> Unit
            is ViewModelState.Ready -> {
                liveStreamVideoPanel.setVodAvailable(viewModel.playerConfiguration.isVodEnabled)
                liveStreamVideoPanel.setFeedbackAvailabile(viewModel.playerConfiguration.feedback != null)
                // Stored so that the Wi-Fi receiver can restart discovery with the same sender
                // later.
                cafSender = state.config.cafSender
                cafScannerJob?.cancel()
                cafScannerJob = coroutineScope.launch(Dispatchers.Main) {
                    startCastDiscovery(cafSender)
                }
                // This first read of playerInitStartTime fixes its value. A missing interactive
                // container or player view throws instead of reaching the view model.
                viewModel.onFragmentViewsReady(
                    liveStreamVideoPanel,
                    playerContainer,
                    tvisContainer ?: throw RuntimeException("Interactive container is null"),
                    simpleExoPlayerView ?: throw RuntimeException("Player view is null"),
                    playerInitStartTime
                )
                initWatermark(state.config.watermark)
            }
        }
    }

    /**
     * Suspends until the surrounding repeatOnLifecycle block is cancelled.
     */
    private suspend fun observeViewModelState() {
        viewModel.uiEvents.collect { event -> handlePlayerUiEvent(event) }
    }

    /**
     * Ignored entirely while the fragment is not added. Branches that build dialogs also return
     * when no context is available.
     */
    fun handlePlayerUiEvent(event: PlayerUiEvent) {
        if (!isAdded) return

        when (event) {
            is PlayerUiEvent.ShowQualityDialog -> {
                showQualitySelectDialog(event.availableQualities, event.currentQuality)
            }

            is PlayerUiEvent.ShowErrorDialog -> {
                val context = context ?: return

                // Exit and cancel both clear tracking. They then either finish the activity or
                // just hide the progress bars, depending on the event. Only the exit button
                // notifies dialogButtonListener.
                val dialog = ErrorDialogBuilder(context, event.errorId, event.individualErrorCode)
                    .setOnRetryClickButton {
                        retry()
                        dialogButtonListener?.onPositivePressed()
                    }
                    .setOnExitClickButton {
                        viewModel.clearTracking()
                        if (event.isCloseActivityWhenNegative) {
                            finishActivityIfExist()
                        } else {
                            hideWelcomeProgressBar()
                        }
                        dialogButtonListener?.onNegativePressed()
                    }
                    .setOnCancelListener {
                        viewModel.clearTracking()
                        if (event.isCloseActivityWhenNegative) {
                            finishActivityIfExist()
                        } else {
                            hideWelcomeProgressBar()
                        }
                    }
                    .build()

                showDialogSafely(dialog)
            }

            is PlayerUiEvent.ShowWarningDialog -> {
                val context = context ?: return

                // Unlike the default warning handler, the button runs the action supplied by the
                // event instead of calling retry().
                val message = event.messageIfNoFirstPlayOrAdText
                    ?: context.getString(R.string.loading_timeout_message)
                val buttonText = context.getString(R.string.video_retry_button)

                val dialog = WarningDialogBuilder(context, message, buttonText)
                    .setOnClickButton {
                        event.primaryAction.invoke()
                    }
                    .build()

                showDialogSafely(dialog)
            }

            is PlayerUiEvent.ShowFeedbackDialog -> {
                val context = context ?: return

                // Without a feedback configuration, the dialog gets no options and a 500-character
                // limit.
                val feedbackData = FeedbackData(
                    headerText = context.getString(R.string.feedback_header_message),
                    buttonText = context.getString(R.string.feedback_btn_message),
                    hintText = context.getString(R.string.feedback_hint_message),
                    options = viewModel.playerConfiguration.feedback?.feedbackOptions
                        ?: emptyList(),
                    textMaxLength = viewModel.playerConfiguration.feedback?.feedbackTextMaxLength
                        ?: 500
                )

                val feedbackUIListener = viewModel.feedbackUIListener
                // A host feedback UI replaces the built-in dialog. Its ids and text are wrapped in
                // a FeedbackResult before the event's action gets them.
                if (feedbackUIListener != null) {
                    feedbackUIListener.onShowDialog(feedbackData.options) { params ->
                        event.primaryAction.invoke(FeedbackResult(params.idsList, params.text))
                    }
                } else {
                    val dialog = FeedbackDialogBuilder(context, feedbackData)
                        .setOnClickButton { result ->
                            event.primaryAction.invoke(result)
                        }
                        .build()

                    showDialogSafely(dialog)
                }
            }

            is PlayerUiEvent.ShowFeedbackResultInfo -> {
                val context = context ?: return
                val feedbackUIListener = viewModel.feedbackUIListener
                if (feedbackUIListener != null) {
                    // Exceptions thrown by the host callbacks are logged rather than propagated.
                    // Without a host UI, a long toast reports the result.
                    try {
                        if (event.isSuccess) {
                            feedbackUIListener.onSendSuccess()
                        } else {
                            feedbackUIListener.onSendError(event.extras)
                        }
                    } catch (e: Exception) {
                        Loggi.e(TAG, e.toString())
                    }
                } else {
                    val message = run {
                        if (event.isSuccess) {
                            context.getString(R.string.feedback_result_success)
                        } else {
                            context.getString(R.string.feedback_result_fail)
                        }
                    }
                    Toast.makeText(context, message, Toast.LENGTH_LONG).show()
                }
            }

            is PlayerUiEvent.ShowProgressBar -> showProgressbar()

            is PlayerUiEvent.HideValvoroWelcomeMessage -> hideValvoroWelcomeMessage()

            is PlayerUiEvent.EnableStreamPlayerUi -> hideWelcomeProgressBar()

            is PlayerUiEvent.DisableStreamPlayerUi -> {
                // Only shows the large bar, and only if the event asks for it; this branch never
                // hides it.
                if (event.showProgressBar) {
                    largeProgressBar.visibility = View.VISIBLE
                }
            }

            is PlayerUiEvent.BlackoutStart -> if (event.isNeedDefaultBlackoutMessage) {
                hideWelcomeProgressBar()
                hideValvoroWelcomeMessage()
                showDefaultBlackoutMessage()
            }

            is PlayerUiEvent.BlackoutFinish -> if (event.isNeedHideBlackoutMessage) {
                hideDefaultBlackoutMessage()
            }

            is PlayerUiEvent.FinishActivity -> finishActivityIfExist()

            is PlayerUiEvent.UpdateMuteState -> liveStreamVideoPanel.showMuteState(!event.isMuted)

            is PlayerUiEvent.DismissDialog -> dismissDialogIfExist()

            is PlayerUiEvent.AdClick -> runInMainThread {
                openBrowser(event.url)
            }

            PlayerUiEvent.ShowRecordedBroadcasts -> {
                recordedBroadcastsView?.show()
                recordedBroadcastsView?.requestFocus()
            }

            is PlayerUiEvent.UpdatePrograms -> recordedBroadcastsView?.setPrograms(viewModel.vodPrograms)

            is PlayerUiEvent.NexVodProgram -> Unit

            is PlayerUiEvent.CatchupIsUnAvailable -> {
                // The current program is marked unavailable, then the list is shown so another one
                // can be chosen.
                recordedBroadcastsView?.setProgramIsDisabled()
                recordedBroadcastsView?.show()
            }

            is PlayerUiEvent.ContentModeChanged -> updateCatchupUiElements(event.contentMode)

            is PlayerUiEvent.FeedbackButtonDisable -> liveStreamVideoPanel.setFeedbackActivation(true)

            is PlayerUiEvent.FeedbackButtonEnable -> liveStreamVideoPanel.setFeedbackActivation(false)
        }
    }

    /**
     * When a uidToken is present, the watermark container becomes visible. Its text is set to the
     * token, a colon and the SDK version only when the token equals TrackerSettings.userId;
     * otherwise the text is left unchanged.
     */
    fun initWatermark(watermark: Watermark?) {
        watermark?.let { nonNullWatermark ->
            nonNullWatermark.uidToken?.let { uidToken ->
                val watermarkContainer = view?.findViewById<LinearLayout>(R.id.watermark_container)

                watermarkContainer?.visibility = View.VISIBLE

                Loggi.d(TrackerSettings.userId)
                if (TrackerSettings.userId == uidToken) {
                    watermarkContainer?.findViewById<TextView>(R.id.txt_uid)?.text =
                        uidToken + ":" + MustacheUtils.sdkVersion
                }
            }
        }
    }

    /**
     * Every FULLSCREEN_CHECK_TIMEOUT ms, reports whether the visible part of the view covers at
     * least FULLSCREEN_RATIO of the screen area.
     */
    private fun setupFullscreenChecker() {

        // Fullscreen means the visible part of the view covers most of the screen
        fun isFullscreen(): Boolean {
            val r = Rect()
            // A view that is missing or not visible counts as an empty rectangle, so its area is
            // 0.
            if (view?.getGlobalVisibleRect(r) != true) r.setEmpty()
            // When an edge is off-screen (negative), only the far edge counts as the extent.
            // Example: on a 1920×1080 screen (2 073 600 px), a 1900×1000 visible rectangle gives 1
            // 900 000 / 2 073 600 ≈ 0.92, which counts as fullscreen.
            val visibleArea =
                (if (r.top >= 0) r.bottom - r.top else r.bottom) *
                        (if (r.left >= 0) r.right - r.left else r.right)
            val fullscreenArea =
                (screenResolution?.widthPixels ?: 0) * (screenResolution?.heightPixels ?: 0)
            return visibleArea.toFloat() / fullscreenArea >= FULLSCREEN_RATIO
        }

        // Cancelling first leaves only one polling loop, even when the view is created again.
        fullscreenCheckerJob?.cancel()
        fullscreenCheckerJob = coroutineScope.launch(Dispatchers.Main) {
            while (isActive) {
                viewModel.trackFullscreenChanged(isFullscreen())
                delay(FULLSCREEN_CHECK_TIMEOUT)
            }
        }
    }

    private fun restartPlayer(
        isAutoPlay: Boolean,
        shouldTrackContentStartOnStart: Boolean = false
    ) {
        viewModel.restartPlayer(isAutoPlay, shouldTrackContentStartOnStart)
    }

    private fun stopPlayer() {
        viewModel.stopPlayer()
    }

    private fun openBrowser(url: String) {
        Loggi.d(TAG, "Open browser with url = $url")
        // Removes carriage returns, line feeds and tabs anywhere in the string, then trims
        // characters up to and including space from both ends. Example: "\tabc\r\n " becomes
        // "abc".
        val clearUrl = url.replace("[\\r\\n\\t]".toRegex(), "").trim { it <= ' ' }
        val browserIntent = Intent(Intent.ACTION_VIEW)
        browserIntent.data = Uri.parse(clearUrl)
        // The intent starts only if some activity on the device can handle it; otherwise nothing
        // happens.
        if (activity?.let { browserIntent.resolveActivity(it.packageManager) } != null) {
            startActivity(browserIntent)
        }
    }

    /**
     * Choosing a quality forwards it to the view model, and cancelling does nothing. No dialog
     * opens while the fragment is detached or has no activity.
     */
    private fun showQualitySelectDialog(
        availableProperties: List<VideoProperties>,
        currentSelectedQuality: Quality
    ) {
        if (activity == null || !isAdded) return

        context?.let {
            val dialog = SelectQualityDialogBuilder(it, availableProperties)
                .setSelectedQuality(currentSelectedQuality)
                .setOnClickOkButton { selectedQuality ->
                    viewModel.userSelectedNewQuality(selectedQuality)
                }
                .setOnClickCancelButton { }
                .build()

            showDialogSafely(dialog)
        }
    }

    /**
     * Both containers are looked up here. handleViewModelState passes them to the view model once
     * it reaches the Ready state.
     */
    private fun initAdContainer(parentView: View) {
        playerContainer = parentView.findViewById(R.id.ad_container)
        playerContainer.setBackgroundColor(viewModel.playerConfiguration.backgroundColor)
        tvisContainer = parentView.findViewById(R.id.tvis_container)
    }

    private fun finishActivityIfExist() {
        activity?.finish()
    }

    /**
     * The logo is always shown, the small bar follows the configuration and the large bar is
     * always hidden.
     */
    private fun showValvoroLogo() {
        valvoroLogo.visibility = View.VISIBLE
        if (viewModel.playerConfiguration.isProgressBarVisible) {
            logoProgressBar.visibility = View.VISIBLE
        } else {
            logoProgressBar.visibility = View.GONE
        }
        largeProgressBar.visibility = View.GONE
    }

    private fun showProgressbar() {
        if (viewModel.playerConfiguration.isProgressBarVisible) {
            largeProgressBar.visibility = View.VISIBLE
        } else {
            largeProgressBar.visibility = View.GONE
        }
    }

    /**
     * Unlike hideValvoroWelcomeMessage, this leaves the large bar unchanged.
     */
    private fun hideValvoroLogo() {
        valvoroLogo.visibility = View.GONE
        logoProgressBar.visibility = View.GONE
    }

    private fun hideValvoroWelcomeMessage() {
        valvoroLogo.visibility = View.GONE
        logoProgressBar.visibility = View.GONE
        largeProgressBar.visibility = View.GONE
    }

    /**
     * The logo keeps its current visibility; only both bars are hidden.
     */
    private fun hideWelcomeProgressBar() {
        logoProgressBar.visibility = View.GONE
        largeProgressBar.visibility = View.GONE
    }

    private fun showDefaultBlackoutMessage() {
        defaultBlackoutMessage.visibility = View.VISIBLE
    }

    private fun hideDefaultBlackoutMessage() {
        defaultBlackoutMessage.visibility = View.INVISIBLE
    }

    /**
     * Shows the cast overlay inside the player container, if the layout has one.
     */
    private fun hideViewsForChromecast() {
        playerContainer.findViewById<View>(R.id.cast_layout)?.visibility = View.VISIBLE
    }

    /**
     * Hides the cast overlay again.
     */
    private fun showViewsAfterChromecast() {
        playerContainer.findViewById<View>(R.id.cast_layout)?.visibility = View.GONE
    }

    /**
     * Live and DVR modes follow the DVR setting, VOD mode follows the VOD setting, and any other
     * mode gives false. Phones in portrait always hide the button. Example: a phone in landscape
     * during Live with DVR on shows it. The isAdded guard protects the resources and context
     * reads.
     */
    private fun updateWatchFromBeginningButtonVisibility() {
        if (!isAdded) return

        val buttonAvailableForContent =
            if (viewModel.getCurrentContentMode() is ContentMode.Live ||
                viewModel.getCurrentContentMode() is ContentMode.Dvr
            ) {
            isDvrEnabled()
            } else if (viewModel.getCurrentContentMode() is ContentMode.Vod) {
                viewModel.playerConfiguration.isVodEnabled
            } else {
                false
            }

        val currentDeviceType = DeviceUtils.getType(context)
        val isPortrait = resources.configuration.orientation != Configuration.ORIENTATION_LANDSCAPE
        val shouldHideInPortraitOnMobile = currentDeviceType == DeviceType.MOBILE && isPortrait

        val finalVisibilityState = buttonAvailableForContent && !shouldHideInPortraitOnMobile

        liveStreamVideoPanel.setWatchFromBeginningButtonVisible(finalVisibilityState)
    }

    private fun isDvrEnabled(): Boolean {
        // When the fragment is not added, getCurrentProgram returns an empty program, so the
        // result follows that program's flag.
        return viewModel.playerConfiguration.isDvrEnabled && getCurrentProgram().isDvrEnabled
    }

    /**
     * With Wi-Fi off, any running cast stream is stopped and local playback restarts. Listeners
     * then hear that streaming stopped and that casting is unavailable.
     */
    suspend fun startCastDiscovery(cafSender: CafSender?) {
        if (cafSender == null) return
        // The held lock is released but stays in the field until a new lock replaces it.
        if (multicastLock != null && multicastLock!!.isHeld) {
            multicastLock!!.release()
        }

        // The managers come from the application context. If the fragment has no context,
        // wifiManager is null and the Wi-Fi-off branch runs.
        val wifiManager = context
            ?.applicationContext
            ?.getSystemService(Context.WIFI_SERVICE) as WifiManager?

        val connectivityManager = context
            ?.applicationContext
            ?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        val networkInfo = connectivityManager?.getNetworkInfo(ConnectivityManager.TYPE_WIFI)

        if (wifiManager == null || !wifiManager.isWifiEnabled) {
            if (chromeCastService?.isStreaming() == true) {
                showViewsAfterChromecast()
                restartPlayer(isAutoPlay = true, shouldTrackContentStartOnStart = true)
                chromeCastService?.stop()
            }

            chromeCastStreamListener.onStreamStop()
            chromeCastIsAvailableListener.onChromeCastIsAvailableListener(false)
            return
        }

        // Wi-Fi is enabled but not connected yet: try again later
        if (networkInfo == null || !networkInfo.isConnected) {
            // Each retry waits CAF_RESTART_TIMEOUT ms and calls this function again. Cancelling
            // cafScannerJob ends the chain at the current delay.
            delay(CAF_RESTART_TIMEOUT)
            startCastDiscovery(cafSender)
            return
        }

        // Without a device address, discovery stops here, before any lock or service is created.
        val deviceIpAddress: InetAddress = NetworkUtils.getDeviceIpAddress(wifiManager) ?: return
        // Reference counting is on, and the lock is held until onPause or the next discovery run
        // releases it.
        multicastLock = wifiManager.createMulticastLock(javaClass.name)?.apply {
            setReferenceCounted(true)
            acquire()
        }

        // The old service is stopped before the new one starts, so only one discovery runs at a
        // time.
        chromeCastService?.stop()
        chromeCastService = ChromeCastService(cafSender).apply {
            startDiscovery(deviceIpAddress)
            // Each change in the device list reports availability, which is true only when the
            // player state allows casting and devices are present.
            onDeviceListChanged {
                val isCorrectState = isStateCorrectForChromeCastFromPlayer()
                chromeCastIsAvailableListener.onChromeCastIsAvailableListener(isCorrectState && chromeCastService?.isAvailableDevices() == true)
            }
        }
    }

    /**
     * Wraps a fixed overlay in a producer that always returns it. A null overlay changes nothing.
     */
    @Deprecated("Use `setVastViewOverlayProducer(vastViewOverlayProducer: (() -> VastViewOverlay))`")
    fun setVastViewOverlayProducer(vastViewOverlay: VastViewOverlay?) {
        vastViewOverlay?.let { overlay ->
            if (isAdded) {
                viewModel.setVastViewOverlayProducer { overlay }
            } else {
                externalListeners = externalListeners.copy(
                    vastViewOverlayProducer = { overlay },
                )
            }
        }
    }

    /**
     * Goes to the view model when the fragment is added; otherwise it is buffered for onCreate.
     */
    fun setVastViewOverlayProducer(vastViewOverlayProducer: () -> VastViewOverlay?) {
        if (isAdded) {
            viewModel.setVastViewOverlayProducer(vastViewOverlayProducer)
        } else {
            externalListeners = externalListeners.copy(
                vastViewOverlayProducer = vastViewOverlayProducer,
            )
        }
    }

    fun setDialogButtonListener(dialogButtonListener: DialogButtonListener?) {
        this.dialogButtonListener = dialogButtonListener
    }

    /**
     * A null listener is ignored, so this setter cannot clear a listener that is already set.
     */
    fun setValvoroTVPlayerListener(valvoroTVPlayerListener: ValvoroTVPlayerListener?) {
        valvoroTVPlayerListener?.let { listener ->
            if (isAdded) {
                viewModel.setExternalValvoroTVPlayerListener(listener)
            } else {
                externalListeners = externalListeners.copy(
                    valvoroTVPlayerListener = listener,
                )
            }
        }
    }

    /**
     * Unlike setValvoroTVPlayerListener, null is passed through and clears the listener.
     */
    fun setBufferingPlayerListener(bufferingPlayerListener: OnBufferingPlayerListener?) {
        if (isAdded) {
            viewModel.setExternalBufferingPlayerListener(bufferingPlayerListener)
        } else {
            externalListeners = externalListeners.copy(
                bufferingPlayerListener = bufferingPlayerListener,
            )
        }
    }

    fun setOnFetchAvailableQualityListener(onFetchAvailableQualitiesListener: OnFetchAvailableQualitiesListener?) {
        if (isAdded) {
            viewModel.setExternalOnFetchAvailableQualitiesListener(onFetchAvailableQualitiesListener)
        } else {
            externalListeners = externalListeners.copy(
                fetchAvailableQualitiesListener = onFetchAvailableQualitiesListener,
            )
        }
    }

    fun setOnSubtitlesAvailableListener(onSubtitlesAvailableListener: OnSubtitlesAvailableListener) {
        if (isAdded) {
            viewModel.setExternalOnSubtitlesAvailableListener(onSubtitlesAvailableListener)
        } else {
            externalListeners = externalListeners.copy(
                onSubtitlesAvailableListener = onSubtitlesAvailableListener,
            )
        }
    }

    fun setPlayerStateListener(playerStateListener: OnStateChangedListener) {
        if (isAdded) {
            viewModel.setExternalPlayerStateListener(playerStateListener)
        } else {
            externalListeners = externalListeners.copy(
                playerStateListener = playerStateListener,
            )
        }
    }

    /**
     * Used only by this fragment's cast code; null falls back to Empty.
     */
    fun setChromeCastIsAvailableListener(chromeCastIsAvailableListener: ChromeCastIsAvailableListener?) {
        this.chromeCastIsAvailableListener =
            chromeCastIsAvailableListener ?: ChromeCastIsAvailableListener.Empty
    }

    /**
     * Stored for the cast callbacks in this fragment. Before attachment, onCreate forwards the
     * stored value to the view model.
     */
    fun setChromeCastStreamListener(chromeCastStreamListener: ChromeCastStreamListener?) {
        this.chromeCastStreamListener =
            chromeCastStreamListener ?: ChromeCastStreamListener.Empty
        if (isAdded) {
            viewModel.setExternalChromeCastStreamListener(chromeCastStreamListener)
        }
    }

    fun setValvoroTVPlayerErrorHandler(valvoroTVPlayerErrorHandler: ValvoroTVPlayerErrorHandler?) {
        if (isAdded) {
            viewModel.setExternalValvoroTVPlayerErrorHandler(valvoroTVPlayerErrorHandler)
        } else {
            externalListeners = externalListeners.copy(
                errorHandler = valvoroTVPlayerErrorHandler,
            )
        }
    }

    /**
     * Null becomes EpgListener.Empty before it is forwarded or buffered.
     */
    fun setEpgListener(epgListener: EpgListener?) {
        val safeEpgListener = epgListener ?: EpgListener.Empty

        if (isAdded) {
            viewModel.setExternalEpgListener(safeEpgListener)
        } else {
            externalListeners = externalListeners.copy(
                epgListener = safeEpgListener,
            )
        }
    }

    /**
     * A detached fragment returns an empty program instead of reading the view model.
     */
    fun getCurrentProgram(): Program {
        if (isAdded) {
            return viewModel.currentProgram.value
        }
        return Program.emptyProgram()
    }

    fun setAdEventsListener(adEventsListener: AdEventsListener) {
        if (isAdded) {
            viewModel.setExternalAdEventsListener(adEventsListener)
        } else {
            externalListeners = externalListeners.copy(
                adEventsListener = adEventsListener,
            )
        }
    }

    fun setAdClickListener(adClickListener: AdClickListener?) {
        if (isAdded) {
            viewModel.setExternalAdClickListener(adClickListener)
        } else {
            externalListeners = externalListeners.copy(
                adClickListener = adClickListener,
            )
        }
    }

    fun setFeedbackUIListener(feedbackUIListener: FeedbackUIListener) {
        if (isAdded) {
            viewModel.setExternalFeedbackUIListener(feedbackUIListener)
        } else {
            externalListeners = externalListeners.copy(
                feedbackUIListener = feedbackUIListener,
            )
        }
    }

    /**
     * Applied at once if the player view exists, and kept for initPlayerUi otherwise.
     */
    fun setPlayerViewFillType(resizeMode: Int) {
        this.resizeMode = resizeMode
        simpleExoPlayerView?.setResizeMode(resizeMode)
    }

    /**
     * Replaces both defaults together; the buffering-timeout dialog then comes only from the
     * host's callback.
     */
    fun setOnBufferTimeout(onBufferingTimeout: () -> Unit, onBufferingResume: () -> Unit) {
        this.onBufferingTimeout = onBufferingTimeout
        this.onBufferingResume = onBufferingResume
    }

    fun getEpgPrograms(): List<ClientProgram> {
        return viewModel.getEpgPrograms()
    }

    private var paddings: Pair<Int, Int>? = null

    /** Pads the player inside its container, horizontally and vertically. */
    fun configurePaddings(horizontal: Int, vertical: Int) {
        // Stored so that onCreateView can apply it to a view created later, and applied now when a
        // view already exists.
        paddings = horizontal to vertical
        view?.setPadding(horizontal, vertical, horizontal, vertical)
    }

    @Deprecated("No longer used")
    fun setCloseActivityOnRelease(close: Boolean) {
    }

    /**
     * Asks the view model to set the player up again; the dialogs' retry buttons use this.
     */
    fun retry() {
        viewModel.retryPlayerSetup()
    }

    /**
     * Stops the view model, the cast service and both jobs, then cancels the fragment scope for
     * good. Resetting the two companion flags gives the next fragment instance false for both.
     * onDestroyView calls this.
     */
    fun release() {
        viewModel.release()

        chromeCastService?.stop()
        cafScannerJob?.cancel()
        fullscreenCheckerJob?.cancel()
        coroutineScope.cancel()

        playerInitCompleted = false
        firstPlayOrAdTracked = false
    }

    companion object {
        private const val TAG = "VALVORO_FRAGMENT"
        private const val RECEIVER_TAG = "RECEIVER_WIFI"
        /**
         * Wait in milliseconds between discovery retries while Wi-Fi is enabled but not connected.
         */
        private const val CAF_RESTART_TIMEOUT = 2000L
        /**
         * Period in milliseconds between fullscreen checks.
         */
        private const val FULLSCREEN_CHECK_TIMEOUT = 5000L
        /**
         * Share of the screen area the visible view must cover to count as fullscreen.
         */
        private const val FULLSCREEN_RATIO = 0.9f

        /**
         * These flags are companion state, shared by every fragment instance in the process. They
         * are read and set through the accessors below, and release() resets them.
         */
        private var playerInitCompleted = false
        private var firstPlayOrAdTracked = false

        fun getPlayerInitCompleted(): Boolean {
            return playerInitCompleted
        }

        fun setPlayerInitCompleted(playerInitCompleted: Boolean) {
            ValvoroTVPlayerFragment.playerInitCompleted = playerInitCompleted
        }

        fun getFirstPlayOrAdTracked(): Boolean {
            return firstPlayOrAdTracked
        }

        fun setFirstPlayOrAdTracked(firstPlayOrAdTracked: Boolean) {
            ValvoroTVPlayerFragment.firstPlayOrAdTracked = firstPlayOrAdTracked
        }

        @JvmStatic
        fun createNewInstance(bundle: Bundle?): ValvoroTVPlayerFragment {
            return ValvoroTVPlayerFragment().apply {
                arguments = bundle
            }
        }
    }
}
