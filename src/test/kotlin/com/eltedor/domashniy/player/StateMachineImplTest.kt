/*
 * Runs StateMachineImpl with a real config generator, event moderator and pre-play checker. The
 * view controller, player wrapper and network service are dynamic proxies that log each call.
 * Tests call the machine's public methods and emit PlayerEvents, then drain the main looper with
 * idle() so that posted work runs, and finally check the call log and state flags. Timed retries
 * are reached by moving the looper clock forward with idleFor. The machine and the checker share
 * the params object, so setting ageAllowed or streamData in a test changes what the machine sees
 * next.
 */
package com.eltedor.domashniy.player

import android.os.Looper
import com.eltedor.domashniy.domashniy_network.network.NetworkConnectionService
import com.eltedor.domashniy.domashniy_network.network.NetworkReachability
import com.eltedor.domashniy.player.data.PlayerEvent
import com.eltedor.domashniy.player.data.PlayerParams
import com.eltedor.domashniy.player.data.StreamConfig
import com.eltedor.domashniy.player.data.StreamData
import com.eltedor.domashniy.player.exception.PlayerException
import com.eltedor.domashniy.player.playerWrapper.VideoPlayerWrapper
import java.lang.reflect.Proxy
import java.time.Duration
import kotlinx.coroutines.flow.MutableSharedFlow
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class StateMachineImplTest {

    /**
     * Ordered log of proxied calls as the method name plus the first argument, or null when a call
     * has none; assertions search or count it by name.
     */
    private val calls = mutableListOf<Pair<String, Any?>>()
    /**
     * Returned for every getStatus call on any proxy, so the network always looks reachable over
     * Wi-Fi or Ethernet.
     */
    private val status: NetworkReachability.Status =
        NetworkReachability.Status.Reachable(NetworkReachability.ConnectionType.ETHERNET_OR_WIFI)
    /**
     * The extra buffer lets tryEmit from the test thread succeed without suspending while up to
     * eight events wait for collectors.
     */
    private val events = MutableSharedFlow<PlayerEvent>(extraBufferCapacity = 8)

    /**
     * Every method except getStatus is logged; methods returning a primitive boolean answer false,
     * because null cannot be unboxed, and all others answer null.
     */
    private inline fun <reified T> recorder(): T = Proxy.newProxyInstance(
        T::class.java.classLoader, arrayOf(T::class.java)
    ) { _, method, args ->
        if (method.name == "getStatus") return@newProxyInstance status
        calls += method.name to args?.firstOrNull()
        if (method.returnType == Boolean::class.javaPrimitiveType) false else null
    } as T

    /**
     * progress 12_000 shows up as streamPosition 12 in the generated config, so the conversion is
     * to seconds. ageRating 18 with ageAllowed not yet set leads to the parental-control error.
     */
    private val params = PlayerParams(
        streamData = StreamData.VodStreamData(
            streamUrl = "https://example.test/track.m3u8", duration = 60, contentType = 2,
            drmUUID = null, licenseUrl = null, currentAge = 18, adUrl = "",
            projectName = "p", episodeName = "e"
        ),
        progress = 12_000, isPaid = false, isPreview = false, ageRating = 18, trackType = "episode"
    )

    /**
     * The view controller's proxy type is inferred from the constructor parameter, while the other
     * proxies name their interface.
     */
    private val machine = StateMachineImpl(
        configGenerator = StreamConfigGeneratorImpl(params),
        viewController = recorder(),
        playerEventsFactory = PlayerEventsModeratorImpl(events),
        player = recorder<VideoPlayerWrapper>(),
        externalInfluences = PrePlayCheckerImpl(params, recorder<NetworkConnectionService>())
    )

    /**
     * Runs every task already due on the paused main looper without moving its clock forward.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun `an 18+ track waits for the age gate, then plays its stream and reaches playing`() {
        machine.restartPlaying()
        idle()
        // On the first attempt the age is not allowed yet, so the view controller receives
        // ParentalControlException and the player is never told to play.
        assertTrue(calls.any { it.first == "showError" && it.second is PlayerException.ParentalControlException })
        assertTrue(calls.none { it.first == "play" })

        params.ageAllowed = true
        machine.restartPlaying()
        idle()
        // The last play call carries the StreamConfig built from params: the URL as given and a
        // position of 12 s.
        val config = calls.last { it.first == "play" }.second as StreamConfig
        assertEquals("https://example.test/track.m3u8", config.streamUrl)
        assertEquals(12L, config.streamPosition)

        // The machine reports playing once the player's PlayingStarted event has been processed.
        events.tryEmit(PlayerEvent.PlayingStarted)
        idle()
        assertTrue(machine.isPlaying)
    }

    private fun count(name: String) = calls.count { it.first == name }

    /** Allowed past the age gate, started, and playing. */
    private fun playing() {
        params.ageAllowed = true
        idle()
        machine.restartPlaying()
        idle()
        events.tryEmit(PlayerEvent.PlayingStarted)
        idle()
        assertTrue(machine.isPlaying)
    }

    @Test
    fun `a pause keeps the stream and a resume continues it without playing it again`() {
        playing()
        machine.pause()
        idle()
        assertTrue(machine.isPause)
        // Pausing hands the player the current StreamConfig, so the stream and its position are
        // kept.
        assertTrue(calls.any { it.first == "pause" && it.second is StreamConfig })

        machine.resumePlaying()
        idle()
        assertEquals(1, count("resume"))
        events.tryEmit(PlayerEvent.PlayingStarted)
        idle()
        assertTrue(machine.isPlaying)
        // play was called only once, so the resume continued the same stream.
        assertEquals(1, count("play"))
    }

    @Test
    fun `a stream that does not start is played again after 30 s, a failing one 5 s after its error`() {
        params.ageAllowed = true
        idle()
        machine.restartPlaying()
        idle()
        assertEquals(1, count("play"))
        // No PlayingStarted arrives, so after 30 s of looper time the machine calls play again and
        // the count reaches 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30))
        assertEquals(2, count("play"))

        events.tryEmit(PlayerEvent.PlayingStarted)
        idle()
        // An error after playback starts puts the machine into error and shows the wrapped
        // exception; 5 s later it plays a third time.
        events.tryEmit(PlayerEvent.ErrorWrapped(IllegalStateException("stream")))
        idle()
        assertTrue(machine.isError)
        assertTrue(calls.any { it.first == "showError" && it.second is IllegalStateException })
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertEquals(3, count("play"))
    }

    @Test
    fun `rewinding pauses the player at the stored progress in seconds`() {
        playing()
        machine.enterRewindMode()
        idle()
        val config = calls.last { it.first == "pause" }.second as StreamConfig
        // The rewind pause carries the stored progress of 12 000 converted to 12 s.
        assertEquals(12L, config.streamPosition)
    }

    @Test
    fun `rewinding a track whose pause config cannot be made keeps the failure and shows no error`() {
        // Without streamData no pause config can be built, so PlayerParamsException is kept as
        // lastError and neither showError nor pause reaches the proxies.
        params.streamData = null
        machine.enterRewindMode()
        idle()
        assertTrue(machine.lastError is PlayerException.PlayerParamsException)
        assertTrue(calls.none { it.first == "showError" || it.first == "pause" })
    }

    @Test
    fun `leaving the screen stops playback, coming back plays again, and a released machine does nothing`() {
        playing()
        // onPause stops playback, and onResume issues the second play.
        machine.onPause()
        idle()
        assertFalse(machine.isPlaying)
        machine.onResume()
        idle()
        assertEquals(2, count("play"))

        // After release, restartPlaying has no effect: play stays at 2 and release reached the
        // proxies once.
        machine.release()
        machine.restartPlaying()
        idle()
        assertEquals(1, count("release"))
        assertEquals(2, count("play"))
    }
}
