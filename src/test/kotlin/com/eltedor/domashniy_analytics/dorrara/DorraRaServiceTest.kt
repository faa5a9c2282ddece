/*
 * Runs DorraRaServiceImpl against a JDK HttpServer on loopback. The server serves the riddler
 * turms setting and the watching counter's configuration. TurmsHelper loads the setting, whose
 * turms_base_url points back at this server, and the service then fetches the counter
 * configuration from there. With only a device id, the guest gets a uid and no hid. Once a user id
 * is stored, uid and hid both take a new common value.
 */
package com.eltedor.domashniy_analytics.dorrara

import android.app.Application
import com.eltedor.domashniy.domashniy_data_storage.TempUserIdDataStorage
import com.eltedor.domashniy.domashniy_data_storage.UserIdDataStorage
import com.eltedor.domashniy.domashniy_data_storage.base.DataStorage
import com.eltedor.domashniy_analytics.turms.TurmsHelper
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import ru.lorveren.riddler.presentation.RiddlerClient

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DorraRaServiceTest {

    /**
     * Port 0 lets the system pick a free port. base is built from the address actually bound.
     */
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    private val base = "http://${server.address.hostString}:${server.address.port}"

    init {
        // The setting's value is JSON carried inside a JSON string, so its quotes are escaped.
        val turmsSettings = """{\"turms_cache_refresh_interval\":60,\"turms_base_url\":\"$base\"}"""
        server.answer("/riddler/ANDROID/setting/turms_configuration",
            """{"data":{"platform":"ANDROID","name":"turms_configuration","value":"$turmsSettings","valueType":"JSON"}}""")
        server.answer("/dorrara/counter/app/watching",
            """{"dorrara_counter_watching":{"configuration":{"cid":"1234","tms":"5678","uidc":3},"event":{"type":2}}}""")
        // The server starts only after both contexts are registered.
        server.start()
    }

    /**
     * stop(0) closes the server at once, without waiting for open exchanges.
     */
    @After
    fun stop() = server.stop(0)

    @Test
    fun configurationComesFromTurmsWithHashedIds() = runBlocking {
        val storage = DataStorage(RuntimeEnvironment.getApplication())
        val userIds = UserIdDataStorage(storage)
        TempUserIdDataStorage(storage).setDeviceId("dev-1")
        // init() runs before the service is built, so the turms settings are already loaded when
        // the counter is requested.
        val turms = TurmsHelper(RiddlerClient.Builder("$base/riddler", "ANDROID").build()).apply { init() }
        val service = DorraRaServiceImpl(RuntimeEnvironment.getApplication(), turms, userIds, TempUserIdDataStorage(storage))

        val guest = service.getConfiguration()!!
        assertEquals(listOf("1234", "5678", 3), listOf(guest.cid, guest.tms, guest.uidc))
        assertEquals("1a6fd60a34f639eee11bf9e6b9689441", guest.uid)
        assertNull(guest.hid)

        // Storing a user id makes the next call return values computed from it.
        userIds.setUserId(42)
        val user = service.getConfiguration()!!
        assertEquals("a1d0c6e83f027327d8461063f4ac58a6", user.uid)
        assertEquals("a1d0c6e83f027327d8461063f4ac58a6", user.hid)
    }

    /**
     * Each context answers any method with status 200 and a fixed body. The length is the byte
     * count, not the character count, and use closes the stream, which ends the exchange.
     */
    private fun HttpServer.answer(path: String, body: String) = createContext(path) { exchange ->
        val bytes = body.toByteArray()
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }
}
