package ru.welsavia.channelone.tv1player.ui

import android.content.Context
import androidx.lifecycle.ViewModel
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import retrofit2.Retrofit
import ru.welsavia.channelone.tv1player.api.OrbitInfoProvider
import ru.welsavia.channelone.tv1player.api.StreamInfoProvider
import ru.welsavia.channelone.tv1player.entities.DrmInfo
import ru.welsavia.channelone.tv1player.epg.EpgProvider
import ru.welsavia.channelone.tv1player.epg.model.Program
import ru.welsavia.channelone.tv1player.frequency.UserFrequencyManager
import ru.welsavia.channelone.tv1player.frequency.UserFrequencyManagerFactory
import ru.welsavia.channelone.tv1player.internetrestriction.WhiteListChecker
import ru.welsavia.channelone.tv1player.p2p.checker.FeatureCheckerManager
import ru.welsavia.channelone.tv1player.player.CatchUpPositionManager
import ru.welsavia.channelone.tv1player.player.CommonPlayerInterface
import ru.welsavia.channelone.tv1player.player.LiveStreamInfoResolver
import ru.welsavia.channelone.tv1player.player.ModernValvoroTVPlayer
import ru.welsavia.channelone.tv1player.player.OnChromeCastStateChangedListener
import ru.welsavia.channelone.tv1player.player.PlayerConfiguration
import ru.welsavia.channelone.tv1player.player.VideoPanelPresenter
import ru.welsavia.channelone.tv1player.player.ValvoroTVPlayerFragmentListeners
import ru.welsavia.channelone.tv1player.player.callbacks.BufferingCallback
import ru.welsavia.channelone.tv1player.player.callbacks.CompletionCallbacks
import ru.welsavia.channelone.tv1player.player.callbacks.DrmCallBack
import ru.welsavia.channelone.tv1player.player.model.GeoInfo
import ru.welsavia.channelone.tv1player.player.model.OrbitDependentlyDataSource
import ru.welsavia.channelone.tv1player.player.model.PlayerUiEvent
import ru.welsavia.channelone.tv1player.tracker.StatisticTrackerManager
import ru.welsavia.channelone.tv1player.tracker.internal.model.ApiMustacheResolver
import ru.welsavia.channelone.tv1player.util.ConfigParser
import ru.welsavia.channelone.tv1player.util.PreferencesHelper

/**
 * Implementing these callback interfaces means the player reports completion, DRM and buffering
 * events straight to this ViewModel.
 */
class ValvoroTVPlayerViewModel : ViewModel(), CompletionCallbacks, DrmCallBack, BufferingCallback {

    internal var valvoroTVPlayer: ModernValvoroTVPlayer? = null

    /**
     * Every lateinit field here throws UninitializedPropertyAccessException if read before it is
     * assigned, so it must be set up before any callback or job touches it.
     */
    private lateinit var configParser: ConfigParser
    internal lateinit var apiMustacheResolver: ApiMustacheResolver
    private lateinit var preferencesHelper: PreferencesHelper
    private lateinit var trackerManager: StatisticTrackerManager
    private lateinit var applicationContext: Context

    private lateinit var videoPlayer: CommonPlayerInterface
    private lateinit var featureCheckerManager: FeatureCheckerManager
    internal lateinit var userFrequencyManagerFactory: UserFrequencyManagerFactory
    internal var userFrequencyManager: UserFrequencyManager? = null
    private lateinit var whiteListChecker: WhiteListChecker



    private lateinit var mainJob: CompletableJob
    /**
     * This member takes precedence over any extension property of the same name, so inside this
     * class viewModelScope always means this field.
     */
    private lateinit var viewModelScope: CoroutineScope
    /**
     * Each handle is kept so its job can be cancelled later; null means no job is held.
     */
    private var forceCappingCheckerJob: Job? = null
    private var bufferingTimeoutCheckerJob: Job? = null
    private var reserveFlagCheckerJob: Job? = null
    private var playerSetupFullJob: Job? = null

    internal var beforeForceCappingCheckJob: Job? = null

    /**
     * Milliseconds; 0 means no delay.
     */
    private var liveStreamDelayMs = 0L

    // State Management
    internal lateinit var _state: MutableStateFlow<ViewModelState>
    /**
     * Read-only view of _state; it has to be assigned after _state, and both stay lateinit until
     * then.
     */
    private lateinit var state: StateFlow<ViewModelState>
    internal lateinit var _uiEvents: MutableSharedFlow<PlayerUiEvent>
    private lateinit var uiEvents: SharedFlow<PlayerUiEvent>
    /**
     * AtomicBoolean lets these flags be read and changed from different threads without a lock.
     */
    private lateinit var _isFirstPlayOrAd: AtomicBoolean
    private lateinit var _isFirstPlayMainContent: AtomicBoolean
    private lateinit var _needToShowPreRoll: AtomicBoolean
    private lateinit var _needToShowCatchupPreRoll: AtomicBoolean
    private lateinit var _isHidden: AtomicBoolean
    private lateinit var _isPictureInPicture: AtomicBoolean
    private lateinit var _isFeedbackDisabled: AtomicBoolean
    /**
     * Unlike the other flags this one is nullable, so null is a third state apart from false and
     * readers must handle it.
     */
    private var _isConfigLoading: AtomicBoolean? = null
    private var isRestoring: Boolean = false
    private lateinit var contentModeManager: ContentModeManager

    private lateinit var _currentProgram: MutableStateFlow<Program?>
    private lateinit var currentProgram: StateFlow<Program?>
    private lateinit var _currentTimestamp: MutableSharedFlow<Long?>
    private lateinit var currentTimestamp: SharedFlow<Long?>
    internal var videoPanelPresenter: VideoPanelPresenter? = null
    private var epgProvider: EpgProvider? = null
    internal var vodPrograms: List<Program>? = null

    private var rawInitialConfigUrlFromArgs: String? = null
    private var vlightTokenFromArgs: String? = null

    internal var externalListeners: ValvoroTVPlayerFragmentListeners? = null
    private var onChromeCastStateChangedListener: OnChromeCastStateChangedListener? = null
    private var isPlayAfterInit = false

    internal var feedbackButtonDelayMs: Long = 0

    private var currentActualConfigUrl: String? = null

    private var pendingFragmentViewParams: FragmentViewParams? = null
    private var livePauseState: LivePauseState? = null

    private lateinit var defaultAdClickListener: DefaultAdClickListener
    private lateinit var valvoroTVPlayerErrorHandlerDefault: ValvoroTVPlayerErrorHandlerDefault
    private lateinit var secondaryApiErrorListener: SecondaryApiErrorListener

    private lateinit var catchUpPositionManager: CatchUpPositionManager

    private var currentOrbitInfoProvider: OrbitInfoProvider? = null
    private var currentStreamInfoProvider: StreamInfoProvider? = null

    var playerConfiguration: PlayerConfiguration? = null
    private var drmInfo: DrmInfo? = null
    private var geoInfo: GeoInfo? = null
    internal var apiVodUrl: String? = null
    private var orbitDependentlyDataSource: OrbitDependentlyDataSource? = null
    private var liveStreamInfoResolver: LiveStreamInfoResolver? = null

    /**
     * Both stay 0 until a size is stored.
     */
    private var viewWidth = 0
    private var viewHeight = 0

    private var retrofit: Retrofit? = null

    private lateinit var contentSwitcher: ContentSwitcher

    companion object {
        private const val TAG = "Valvoro_ViewModel"
        /**
         * 60_000 ms is one minute.
         */
        private const val RESERVE_FLAG_REQUEST_TIMEOUT = 60_000L

        // 3 minutes
        private const val FEEDBACK_BUTTON_DELAY_MS = 180_000L

        /**
         * 5000 ms is five seconds.
         */
        private const val NETWORK_REQUEST_SAFETY_BUFFER_MS = 5000L

    }

}
