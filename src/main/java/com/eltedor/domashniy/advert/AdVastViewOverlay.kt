/*
 * Draws the controls shown over a VAST ad player, passes taps to the ad SDK's overlay listener and
 * reports ad viewing to DorraRa. The SDK drives the view through the VastViewOverlay setters,
 * which show or hide skip, close, link, play and progress. updateCounter also stores the elapsed
 * second that every DorraRa event uses as its timestamp. startAdDorraRaPlayback and
 * stopAdDorraRaPlayback share two flags so that each START is paired with one STOP, and a periodic
 * heartbeat timer runs between them. The back button is exposed as a shared flow, not through the
 * listener.
 */
package com.eltedor.domashniy.advert

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.AttributeSet
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.annotation.MenuRes
import androidx.appcompat.widget.PopupMenu
import androidx.core.net.toUri
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope

import com.eltedor.domashniy.utils.CoroutineTimer
import com.eltedor.domashniy_analytics.dorrara.DorraRaService

import kotlin.math.roundToInt
import kotlin.properties.Delegates

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

import net.dorrara.mediatagsdk.MediatagEvent

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

import ru.lorveren.ctc_android_adsdk.adSettings.VastViewGoToContext
import ru.lorveren.ctc_android_adsdk.adSettings.VastViewOverlay
import ru.lorveren.ctc_android_adsdk.adSettings.VastViewOverlayListener
import ru.lorveren.ctc_android_adsdk.view.setVisibleOrGone
import ru.lorveren.models.AdTuneModel

/**
 * The view itself is the overlay returned to the SDK, and Koin injects the DorraRa service.
 */
class AdVastViewOverlay @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), VastViewOverlay, KoinComponent,
    AdDorraRaEventListener {

    private val dorraraService: DorraRaService by inject()
    /**
     * Whole seconds of playback, taken by rounding in updateCounter and reset to 0 on each start.
     * Every event sends it times 1000, so a current of 12.6 becomes 13 and is sent as 13000.
     */
    private var currentAdTime = 0
    /**
     * The pair has three states: idle (false, false), running (true, false) and stopped (false,
     * true). Start is accepted from idle or stopped, and stop only from running.
     */
    private var isAdDorraRaStarted = false
    private var isAdDorraRaStopped = false
    /**
     * Built lazily by startAdDorraRaTimer and set back to null when the session or timer stops, so
     * each session gets a fresh timer.
     */
    private var dorraraAdTimer: CoroutineTimer? = null
    private var listener: VastViewOverlayListener? = null

    override val view: View get() = this

    /**
     * notNull throws if a view is read before it is assigned. Every view is assigned in init,
     * right after inflation.
     */
    private var playButton by Delegates.notNull<ImageView>()
    private var kebabMenuView by Delegates.notNull<ImageView>()
    private var closeAdView by Delegates.notNull<ImageView>()
    private var openAdView by Delegates.notNull<TextView>()
    private var skipAdView by Delegates.notNull<TextView>()
    private var progressBar by Delegates.notNull<ProgressBar>()
    private var adTitle by Delegates.notNull<TextView>()
    private var contDownTextView by Delegates.notNull<TextView>()
    private var backButtonView by Delegates.notNull<ImageView>()


    /**
     * Has no replay and no buffer, so a back tap made while nothing collects the flow is dropped,
     * not stored.
     */
    private val _onBackSharedFlow = MutableSharedFlow<Unit>()
    val onBackSharedFlow: SharedFlow<Unit> = _onBackSharedFlow.asSharedFlow()

    init {
        // attachToRoot is true, so the layout's children become children of this FrameLayout.
        // findViewById below depends on this.
        LayoutInflater.from(context)
            .inflate(R.layout.ads_vast_overley, this, true) // Подключаем layout к текущему View
        backButtonView = findViewById(R.id.iv_back_button)
        // Находим все View внутри layout
        playButton = findViewById(R.id.playButton)
        kebabMenuView = findViewById(R.id.kebabMenu)
        closeAdView = findViewById(R.id.closeAd)
        openAdView = findViewById(R.id.openAd)
        skipAdView = findViewById(R.id.skipAd)
        progressBar = findViewById(R.id.progressBar)
        adTitle = findViewById(R.id.adTitle)
        contDownTextView = findViewById(R.id.countdownText)

        // Задаем обработчики кликов для кнопок
        skipAdView.setOnClickListener {
            listener?.onSkip()
        }

        closeAdView.setOnClickListener {
            listener?.onClose()
        }

        openAdView.setOnClickListener {
            listener?.onGoto(VastViewGoToContext.Label)
        }

        playButton.setOnClickListener {
            listener?.onPlay()
        }

        // A tap on the overlay outside any child that takes clicks opens the advertiser in
        // Fullscreen context. isInteractive can turn this off through setClickable.
        setOnClickListener() {
            listener?.onGoto(VastViewGoToContext.Fullscreen)
        }

        backButtonView.setOnClickListener {
            // If the view has no lifecycle owner, for example while detached, the tap does
            // nothing. Otherwise the emit runs in that owner's scope and is cancelled with it.
            this.findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
                _onBackSharedFlow.emit(Unit)
            }
        }

    }

    override fun setActionListener(listener: VastViewOverlayListener?) {
        // A non-null listener is wrapped so that any onGoto ends DorraRa playback first. Null
        // clears the listener, and clicks then do nothing.
        this.listener = listener?.let(::createDorraRaAwareListener)
    }

    override fun isLoading(isLoading: Boolean) {
        progressBar.setVisibleOrGone(isLoading)
    }

    override fun canGoto(canGoto: Boolean) {
        openAdView.setVisibleOrGone(canGoto)
    }

    override fun canSkip(canSkip: Boolean) {
        skipAdView.setVisibleOrGone(canSkip)
    }

    override fun canClose(canClose: Boolean) {
        closeAdView.setVisibleOrGone(canClose)
    }

    fun canBack(canBack: Boolean) {
        backButtonView.setVisibleOrGone(canBack)
    }

    override fun isInteractive(isInteractive: Boolean) {
        setClickable(isInteractive)
    }

    override fun isPlaying(isPlaying: Boolean) {
        playButton.setVisibleOrGone(!isPlaying)
    }

    override fun adTitleText(titleText: String?) {
        adTitle.text = titleText
    }

    override fun adLinkText(linkText: String?) {
        openAdView.text = linkText
    }

    override fun updateCounter(current: Double, total: Double) {
        // The countdown truncates while the elapsed time rounds. For current 3.6 and total 15.0,
        // the label shows 11 and currentAdTime is 4.
        val seconds = (total - current).toInt()
        currentAdTime = current.roundToInt()
        contDownTextView.text = resources.getQuantityString(R.plurals.seconds, seconds, seconds)
    }

    /**
     * The kebab icon is shown and wired only when a model is given and its show flag is set. In
     * every other case its visibility and any earlier click handler are left as they are.
     */
    override fun addKebabMenu(model: AdTuneModel?, uri: Uri?) {
        if (model != null) {
            if (model.show) {
                kebabMenuView.setVisibleOrGone(true)
                kebabMenuView.setOnClickListener { view ->
                    val erid = model.token
                    // Only the URI path picks the menu. A blank or missing path gives the menu
                    // without the link item, yet copyUrl copies the whole URI.
                    val ruid = uri?.path
                    showPopupMenu(
                        view = view,
                        token = erid,
                        menuId = if (ruid.isNullOrBlank()) R.menu.kebab_menu else R.menu.kebab_menu_with_link,
                        openRecommendationRules = { openUrl(recommendationRules) },
                        copyToken = {
                            if (!model.token.isNullOrBlank()) {
                                setClipboard(context, model.token!!)
                            }
                        },
                        copyUrl = {
                            if (uri != null) {
                                setClipboard(context, uri.toString())
                            }
                        },
                    )
                }
            }
        }
    }

    /**
     * Sets the click handler, then inflates the chosen menu and shows it at the given view. Known
     * items report the click as handled, and unknown ones return false.
     */
    private fun showPopupMenu(
        view: View,
        token: String? = null,
        @MenuRes menuId: Int,
        openRecommendationRules: () -> Unit,
        copyToken: () -> Unit,
        copyUrl: () -> Unit,
    ) {
        // The wrapper gives the popup the popupMenuStyle theme instead of the view's own theme.
        val wrapper: Context = ContextThemeWrapper(context, R.style.popupMenuStyle)
        val popupMenu = PopupMenu(wrapper, view)
        popupMenu.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.recommendation_rules -> {
                    openRecommendationRules()
                    true
                }

                R.id.copy_token -> {
                    copyToken()
                    true
                }

                R.id.copy_link -> {
                    copyUrl()
                    true
                }

                else -> false
            }
        }
        popupMenu.inflate(menuId)
        // When a token is present, the copy item's title is replaced with the token after the
        // "erid: " prefix.
        token?.let {
            val copyToken: MenuItem = popupMenu.menu.findItem(R.id.copy_token)
            copyToken.title = "erid: $it"
        }
        popupMenu.show()
    }

    /**
     * Opens the URL with ACTION_VIEW from the view's context. A null URL does nothing.
     */
    private fun openUrl(url: String?) {
        if (url != null) {
            val sendIntent = Intent().apply {
                action = Intent.ACTION_VIEW
                data = url.toUri()
            }
            context.startActivity(sendIntent)
        }
    }

    private fun setClipboard(context: Context, text: String) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The label only describes the clip; the copied content is text.
        val clip = ClipData.newPlainText("Скопированная ссылка", text)
        clipboard.setPrimaryClip(clip)
    }

    /**
     * Creates the timer once per session, with 30000 as its interval and
     * sendAdHeartbeatDorraRaEvent as its action. Without a lifecycle owner no timer is created,
     * and the start call that follows does nothing.
     */
    fun startAdDorraRaTimer() {
        if (dorraraAdTimer == null) {
            findViewTreeLifecycleOwner()?.let { lifecycleOwner ->
                dorraraAdTimer = CoroutineTimer(30000, lifecycleOwner) {
                    sendAdHeartbeatDorraRaEvent()
                }
            }
        }
    }

    /**
     * Resets the elapsed second before sending START, so START is sent with timestamp 0. The
     * heartbeat timer then starts. A call made while a session is running is ignored.
     */
    override fun startAdDorraRaPlayback() {
        if (!isAdDorraRaStarted || isAdDorraRaStopped) {
            currentAdTime = 0
            isAdDorraRaStarted = true
            isAdDorraRaStopped = false
            sendAdPlayDorraRaEvent()
            startAdDorraRaTimer()
            dorraraAdTimer?.start()
        }
    }

    override fun stopAdDorraRaPlayback() {
        // STOP is sent at most once per started session. Both flags are reset, so the next
        // startAdDorraRaPlayback goes through again. The timer is stopped before STOP, so no
        // heartbeat follows it.
        if (isAdDorraRaStarted && !isAdDorraRaStopped) {
            isAdDorraRaStopped = true
            isAdDorraRaStarted = false
            dorraraAdTimer?.stop()
            dorraraAdTimer = null
            sendAdFinishedDorraRaEvent()
        }
    }

    /**
     * Every callback goes straight to source except onGoto, which sends STOP first so the session
     * ends before the user leaves the ad.
     */
    private fun createDorraRaAwareListener(source: VastViewOverlayListener): VastViewOverlayListener {
        return object : VastViewOverlayListener {
            override fun onSkip() = source.onSkip()
            override fun onClose() = source.onClose()

            override fun onGoto(context: VastViewGoToContext) {
                stopAdDorraRaPlayback()
                source.onGoto(context)
            }

            override fun onPlay() = source.onPlay()
        }
    }

    /**
     * All four senders send the same content id, the current second in milliseconds and one event
     * type.
     */
    override fun sendAdPlayDorraRaEvent() {
        val playTimestamp = currentAdTime.toLong() * 1_000
        dorraraService.sendEventSafely(
            DORRARA_ADV_ID,
            playTimestamp,
            MediatagEvent.ViewTypes.START
        )
    }

    /**
     * Sends PAUSE at the current second and changes neither the flags nor the timer.
     */
    override fun sendAdPauseDorraRaEvent() {
        val pauseTimestamp = currentAdTime.toLong() * 1_000
        dorraraService.sendEventSafely(
            DORRARA_ADV_ID,
            pauseTimestamp,
            MediatagEvent.ViewTypes.PAUSE
        )
    }

    override fun sendAdFinishedDorraRaEvent() {
        val stopTimestamp = currentAdTime.toLong() * 1_000
        dorraraService.sendEventSafely(
            DORRARA_ADV_ID,
            stopTimestamp,
            MediatagEvent.ViewTypes.STOP
        )
    }

    override fun sendAdHeartbeatDorraRaEvent() {
        val heartbeatTimestamp = currentAdTime.toLong() * 1_000
        dorraraService.sendEventSafely(
            DORRARA_ADV_ID,
            heartbeatTimestamp,
            MediatagEvent.ViewTypes.HEARTBEAT
        )
    }

    /**
     * Stops heartbeats without sending STOP or changing the flags. While the flags still say
     * running, startAdDorraRaPlayback is skipped, so heartbeats resume only after a stop and a new
     * start.
     */
    override fun stopAdDorraRaTimer() {
        dorraraAdTimer?.stop()
        dorraraAdTimer = null
    }

    companion object {
        /**
         * Sent as the content id with every DorraRa event.
         */
        private const val DORRARA_ADV_ID = "advContentId"
        /**
         * Opened by the recommendation-rules item of the kebab menu.
         */
        private const val recommendationRules = "https://yandex.ru/legal/recommendations/#index__adfox"
    }
}
