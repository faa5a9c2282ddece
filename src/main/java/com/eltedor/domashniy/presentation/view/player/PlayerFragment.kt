/*
 * Runs a video player screen for one track. onCreate builds the video player wrapper and a
 * PlayerManagerImpl, whose view-manager callbacks pass progress, errors and playback status to
 * PlayerViewModel, and then asks the view model to load the player config for the track id in the
 * arguments. onViewCreated inflates the player root, gives the wrapper the layout's views and an
 * ad overlay factory, and subscribes to view-model state. The sirenInfo observer passes loaded
 * parameters to the manager's startByConfig. The view-state observer stops playback on errors,
 * toggles controls and opens the paywall, and the lifecycle callbacks forward resume, pause, stop
 * and destroy to the manager.
 */
package com.eltedor.domashniy.presentation.view.player

import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.eltedor.domashniy.R
import com.eltedor.domashniy.advert.AdDorraRaEventListener
import com.eltedor.domashniy.advert.AdVastViewOverlay
import com.eltedor.domashniy.beholder.LocalBeholder
import com.eltedor.domashniy.data.repository.deviceInfo.DeviceInfoRepository
import com.eltedor.domashniy.domashniy_data_storage.MetricaDataStorage
import com.eltedor.domashniy.domashniy_network.network.NetworkConnectionService
import com.eltedor.domashniy.player.PlayerManagerImpl
import com.eltedor.domashniy.player.base.PlayerStatus
import com.eltedor.domashniy.player.data.StreamData
import com.eltedor.domashniy.player.playerWrapper.BaseVideoPlayerWrapper
import com.eltedor.domashniy.player.playerWrapper.VideoPlayerWrapper
import com.eltedor.domashniy.player.playerWrapper.VideoPlayerWrapperImpl
import com.eltedor.domashniy.presentation.view.managers.ErrorMessageManager
import com.eltedor.domashniy.presentation.view.player.PlayerActivity.Companion.hubTrackId
import com.eltedor.domashniy.presentation.view.player.PlayerActivity.Companion.resetProgress
import com.eltedor.domashniy.presentation.view.player.paywall.PayWallDialogFragment
import com.eltedor.domashniy.presentation.view.player.tools.OnKeyEventListener
import io.sentry.android.core.SentryLogcatAdapter
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class PlayerFragment : Fragment(), OnKeyEventListener {
    /**
     * Holds the ad overlay most recently made by the factory passed to initWrapper, so later
     * callbacks can start or stop its playback. It stays null until the wrapper asks for an
     * overlay.
     */
    private var adDorraRaEventListener: AdDorraRaEventListener? = null
    /**
     * Collects the back events of the current ad overlay. It is cancelled and replaced whenever a
     * new overlay is made, and cancelled in onDestroyView, so at most one collector finishes the
     * activity.
     */
    private var adBackJob: Job? = null

    /**
     * Created in onCreate and set back to null in onDestroy, so after destruction any calls
     * through it do nothing.
     */
    var playerWrapper: BaseVideoPlayerWrapper? = null
    var playerManager: PlayerManagerImpl? = null

    private val connectionService by inject<NetworkConnectionService>()

    private val viewModel: PlayerViewModel by viewModel()
    private val deviceInfoRepository: DeviceInfoRepository by inject()

    private val metricaDataStorage by inject<MetricaDataStorage>()

    private val localBeholder: LocalBeholder by inject()

    companion object {
        val TAG = PlayerFragment::class.java.simpleName.toString()

        // The bundle is read in onCreate through the hubTrackId and resetProgress extension
        // properties from PlayerActivity.
        fun newInstance(playerBundle: Bundle) = PlayerFragment().apply {
            arguments = playerBundle
        }
    }

    /**
     * The error manager is set up on the parent container, not on the inflated root, and only when
     * a container is given. Retry is requested whatever the error action type is, and back closes
     * the hosting activity.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.fragment_player_view, container, false)

        container?.let {
            viewModel.errorManager.initErrorMessageManager(container, object : ErrorMessageManager.ErrorButtonClickListener {
                override fun onClick(errorActionType: ErrorMessageManager.ErrorActionType) {
                    viewModel.retry()
                }

                override fun onBack() {
                    activity?.finish()
                }
            })
        }
        return rootView
    }

    /**
     * The wrapper and manager are built here, before any view exists, so they live through view
     * re-creation; their views are bound later in onViewCreated.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val context = requireContext()

        playerWrapper = VideoPlayerWrapperImpl(context, this.deviceInfoRepository, metricaDataStorage)

        // Only loading, progress, error and status callbacks do work; the other callbacks are left
        // empty.
        val vodViewManager = object : PlayerManagerImpl.VodViewManager {
            override fun setPlayerBackground(url: String) {
            }

            override fun resetPlayerBackground() {
            }

            override fun hideBackground() {
            }

            override fun showLoading() {
                // Hides the controller of the current view if there is one, before the wrapper
                // shows its loading indicator.
                view?.let { hideControls(it) }
                playerWrapper?.showLoading()
            }

            override fun hideLoading() {
                playerWrapper?.hideLoading()
            }

            override fun onProgressChanged(currentPosition: Long, trackDuration: Long) {
                viewModel.onTimeChange(currentPosition, trackDuration)
            }

            override fun onVodDurationReceived(trackDuration: Long) {

            }

            override fun showError(titleId: Int) {
            }

            override fun showError(title: String) {

            }

            // The numeric code is dropped; only the message reaches the view model, wrapped in a
            // plain Throwable.
            override fun errorReceived(code: Int, message: String?) {
                viewModel.checkException(Throwable(message))
            }

            override fun errorReceived(exception: Throwable) {
                this@PlayerFragment.viewModel.checkException(exception)
            }

            override fun onRestartStreaming() {

            }

            override fun hideError() {

            }

            override fun onSubtitleStateChanged() {

            }

            override fun checkParentalControl() {

            }

            override fun onStartStreaming() {

            }

            override fun allowedAgeRatingProgramStarted() {

            }

            override fun onVideoStatusChanged(status: PlayerStatus) {
                // Every status change is logged through Sentry's logcat adapter at error level,
                // whatever the status is.
                SentryLogcatAdapter.e("PlayerFragment", "onVideoStatusChanged status $status")
                when (status) {
                    PlayerStatus.STARTED -> {
                        // Each STARTED clears any visible error and starts the view-model timer,
                        // tied to the view lifecycle.
                        viewModel.errorManager.hideError()
                        viewModel.initTimer(viewLifecycleOwner)
                    }

                    // The main content resumes first, then ad measurement stops for the overlay
                    // kept in adDorraRaEventListener.
                    PlayerStatus.ADS_FINISHED -> {
                        playerManager?.play()
                        adDorraRaEventListener?.stopAdDorraRaPlayback()
                    }

                    PlayerStatus.FINISHED -> {
                        // Tells the ad wrapper that the main content has ended playing.
                        playerWrapper!!.adWrapper?.playerDidEndPlaying()
                    }

                    else -> {}
                }
            }

        }

        // The cast needs the wrapper built above to implement VideoPlayerWrapper; if it did not, a
        // ClassCastException would be thrown here.
        playerManager =
            PlayerManagerImpl(vodViewManager, localBeholder, playerWrapper as VideoPlayerWrapper, connectionService)
        // With no arguments, the config is not loaded but player events are still set up. With
        // arguments but no hubTrackId, the return leaves onCreate before setupPlayerEvents runs.
        this.arguments?.let { args ->
            args.hubTrackId?.let { hubTrackId ->
                viewModel.loadPlayerConfig(
                    trackId = hubTrackId,
                    resetProgress = args.resetProgress,
                )
            } ?: return
        }

        // Gives the manager's event source to the view model, if the manager exposes one.
        playerManager?.playerEvents?.let {
            viewModel.setupPlayerEvents(it)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The player root is inflated into player_holder before the lookups below, so any views it
        // adds are already in the tree when they are searched for.
        addPlayerRoot(view.findViewById(R.id.player_holder))

        applyButtonNavigationBarInset(view)

        // A NullPointerException thrown while binding is logged and shown as the common error.
        // Observers are still set up afterwards.
        try {
            playerWrapper?.let { playerWrapper ->
                val playerHolder = view.findViewById<ViewGroup>(R.id.player_holder)
                val playerSurfaceFrame = view.findViewById<ViewGroup>(R.id.player_surface_frame)
                val playerView = view.findViewById<StyledPlayerView>(R.id.player_view)
                val playerTitle = view.findViewById<TextView>(R.id.player_title)
                val playerSubTitle = view.findViewById<TextView>(R.id.player_subtitle)
                val exoCloseButton = view.findViewById<View>(R.id.exo_close_button)
                val playerProgressBar = view.findViewById<ProgressBar>(R.id.player_progress_bar)
                val previewImageView = view.findViewById<ImageView>(R.id.curtain)
                val playerError = view.findViewById<TextView>(R.id.player_error)
                val adsViewRoot = view.findViewById<ViewGroup>(R.id.ad_view_root)

                playerWrapper.initWrapper(
                    playerHolder,
                    playerSurfaceFrame,
                    playerView,
                    playerTitle,
                    playerSubTitle,
                    exoCloseButton,
                    playerProgressBar,
                    previewImageView,
                    playerError,
                    adsViewRoot,
                    { AdVastViewOverlay(view.context).apply {
                        adBackJob?.cancel()
                        adBackJob = lifecycleScope.launch {
                            onBackSharedFlow.collectLatest {
                                activity?.finish()
                            }
                        }
                        canClose(true)
                        adDorraRaEventListener = this
                    } },
                    { adDorraRaEventListener?.startAdDorraRaPlayback() },
                    requireActivity()
                )
            }
        } catch (exception: NullPointerException) {
            Log.d(this::class.simpleName, exception.message, exception)
            viewModel.errorManager.showCommonException()
        }
        setupObservers(view)
    }

    private fun setupObservers(view: View) {
        with(viewModel) {
            playerViewState.observe(viewLifecycleOwner) { state ->
                when (state) {
                    is PlayerViewState.ViewException -> {
                        // Every exception state stops playback first and then shows the matching
                        // error message.
                        playerManager?.stop()
                        when (state) {
                            PlayerViewState.ViewException.ShowCommonException -> {
                                errorManager.showCommonException()
                            }

                            PlayerViewState.ViewException.ShowNetworkException -> {
                                errorManager.showNetworkException()
                            }
                        }
                    }

                    is PlayerViewState.AutoSwitch.HideAutoSwitch -> {
                    }

                    is PlayerViewState.AutoSwitch.ShowAutoSwitch -> {

                    }

                    is PlayerViewState.AutoSwitch.ChangeAutoSwitch -> {

                    }

                    // Controls are toggled straight on the StyledPlayerView of the view passed to
                    // setupObservers.
                    PlayerViewState.Controls.HideControls -> hideControls(view)
                    PlayerViewState.Controls.ShowControls -> showControls(view)
                    is PlayerViewState.Controls.ChangeSeekBar -> {

                    }

                    is PlayerViewState.Controls.ChangeControls -> {

                    }

                    PlayerViewState.Paid.ShowPaywall -> showPayWall()
                    PlayerViewState.Paid.ShowPaid -> {

                    }
                }
            }

            // A loading value of true hides errors and shows the spinner; false or null hides the
            // spinner. When content is present, VOD streams get a title and subtitle, the preview
            // flag is copied, and playback starts from those parameters.
            sirenInfo.observe(viewLifecycleOwner) { sirenInfo ->
                if (sirenInfo.loading == true) {
                    errorManager.hideError()
                    playerWrapper?.showLoading()
                } else {
                    playerWrapper?.hideLoading()
                }

                sirenInfo.content?.let { playerParams ->
                    val streamData = playerParams.streamData
                    if (streamData is StreamData.VodStreamData) {
                        playerWrapper?.setTitleSubtitle(
                            streamData.projectName.orEmpty(),
                            streamData.episodeName.orEmpty()
                        )
                    }
                    playerWrapper?.isPreview = playerParams.isPreview
                    errorManager.hideError()
                    playerManager?.startByConfig(playerParams)
                }
                // Set after every emission, even a loading-only one, which lets onResume start
                // forwarding to the manager.
                playInit = true
            }

            viewLifecycleOwner.lifecycleScope.launch {
                // Tracks are collected only while the view is at least STARTED; collectLatest
                // drops unfinished handling when a newer track arrives. The ids are converted to
                // Long, and nothing happens when the manager or its scrobbling helper is null.
                viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                    onNextTrack.collectLatest { track ->
                        playerManager?.let {
                            it.scrobblingHelper?.playerHasPlayer(
                                track.trackId.toLong(),
                                track.projectId.toLong(),
                                1,
                                track.duration,
                                track.trackType
                            )
                        }
                    }
                }
            }

        }
    }

    /**
     * Hides the controls, then shows the paywall as a child dialog. Its dismissal finishes the
     * activity, but only when the host is a PlayerActivity.
     */
    private fun showPayWall() {
        view?.let { hideControls(it) }
        val payWallDialogFragment = PayWallDialogFragment().apply {
            show(this@PlayerFragment.childFragmentManager, null)
        }
        // Runs the show transaction now so the dialog already exists; otherwise dialog would still
        // be null here and the dismiss listener would never be set.
        childFragmentManager.executePendingTransactions()
        payWallDialogFragment.dialog?.setOnDismissListener {
            val activityToClose = activity as? PlayerActivity
            activityToClose?.finish()
        }
    }

    private fun hideControls(view: View) {
        view.findViewById<StyledPlayerView>(R.id.player_view).hideController()
    }

    private fun showControls(view: View) {
        view.findViewById<StyledPlayerView>(R.id.player_view).showController()
    }

    /**
     * Releases the view-model timer, then the wrapper and the manager, and clears both references.
     */
    override fun onDestroy() {
        super.onDestroy()
        viewModel.releaseTimer()
        playerWrapper?.destroy()
        playerManager?.onDestroy()
        playerManager = null
        playerWrapper = null
    }

    private fun addPlayerRoot(parentView: ViewGroup) {
        // Attaches to parentView at once because attachToRoot is true.
        LayoutInflater.from(parentView.context)
            .inflate(R.layout.video_player_root, parentView, true)
    }

    /**
     * Keeps the player controller clear of tappable system bars by adding their bottom inset to
     * the controller's bottom padding.
     */
    private fun applyButtonNavigationBarInset(root: View) {
        val controllerView = root.findViewById<View>(R.id.exo_controller)
        // The base padding is read once, so each insets pass sets padding to base plus the current
        // inset instead of adding up. For example, a base of 16 px and an inset of 48 px gives 64
        // px, and a later inset of 0 gives 16 px again.
        val initialPaddingBottom = controllerView.paddingBottom

        ViewCompat.setOnApplyWindowInsetsListener(root) { _, insets ->
            val navigationInsets =
                insets.getInsetsIgnoringVisibility(WindowInsetsCompat.Type.tappableElement())

            controllerView.setPadding(
                controllerView.paddingLeft,
                controllerView.paddingTop,
                controllerView.paddingRight,
                initialPaddingBottom + navigationInsets.bottom,
            )

            // The insets are returned unconsumed, so child views still receive them.
            insets
        }

        // Request insets now, or once the view gets attached
        if (root.isAttachedToWindow) {
            ViewCompat.requestApplyInsets(root)
        } else {
            root.addOnAttachStateChangeListener(object : android.view.View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: android.view.View) {
                    // The listener removes itself, so insets are requested only on the first
                    // attach.
                    root.removeOnAttachStateChangeListener(this)
                    ViewCompat.requestApplyInsets(v)
                }

                override fun onViewDetachedFromWindow(v: android.view.View) {
                    // nothing to do
                }
            })
        }
    }

    override fun onResume() {
        super.onResume()
        // Resume is forwarded only after sirenInfo has emitted at least once, so the manager is
        // not resumed before any config has reached it.
        if (viewModel.playInit) {
            playerManager?.onResume()
        }
    }

    override fun onPause() {
        super.onPause()

        playerManager?.onPause()
    }

    override fun onStop() {
        super.onStop()

        playerManager?.onStop()
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // The ad back collector is tied to the fragment's lifecycle scope, so it is cancelled here
        // with the view to stop it finishing the activity after the view is gone.
        adBackJob?.cancel()
        adBackJob = null
        playerManager?.onDestroy()

    }

    /**
     * Always returns false, so key events are never consumed here and go on to other handlers.
     */
    override fun onKeyEvent(event: KeyEvent): Boolean {
        event.keyCode
        return false
    }


}
