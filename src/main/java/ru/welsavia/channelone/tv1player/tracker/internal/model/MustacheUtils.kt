package ru.welsavia.channelone.tv1player.tracker.internal.model

import android.content.Context
import android.os.Build
import java.util.TimeZone
import java.util.UUID
import kotlin.random.Random

import ru.welsavia.channelone.tv1player.ValvoroSDK
import ru.welsavia.channelone.tv1player.url.Mustache
import ru.welsavia.channelone.tv1player.util.DeviceUtils

/**
 * Values of the device, the app, the user and the session that the mustaches of the SDK's URLs
 * are filled with.
 */
internal object MustacheUtils {

    private const val PREFERENCES = "ru.welsavia.channelone.tv1player.mustaches"
    private const val KEY_USER_ID = "user_id"
    private const val U32_BOUND = 1L shl 32

    // The version of this SDK as its URLs report it.
    private const val SDK_VERSION = "1.0.0"

    private val context: Context?
        get() = ValvoroSDK.instance

    val sdkVersion: String
        get() = SDK_VERSION

    val applicationID: String
        get() = context?.packageName.orEmpty()

    /** A random id kept in the SDK's preferences: the same user across launches. */
    val userId: String by lazy {
        val preferences = context?.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
        preferences?.getString(KEY_USER_ID, null)
            ?: UUID.randomUUID().toString().also { id -> preferences?.edit()?.putString(KEY_USER_ID, id)?.apply() }
    }

    /** One id per app process. */
    val sId: String = UUID.randomUUID().toString()

    @Volatile
    private var sessionId: String = UUID.randomUUID().toString()

    /** A random number per config load ("page request"), shared by the ad requests of that load. */
    @Volatile
    var PR: String = randomU32().toString()
        private set

    val deviceOS: String = "Android"
    val deviceVendor: String
        get() = Build.MANUFACTURER.orEmpty()
    val deviceModel: String
        get() = Build.MODEL.orEmpty()
    val osVersionMajor: String
        get() = Build.VERSION.RELEASE.orEmpty().substringBefore('.')
    val osVersionMinor: String
        get() = Build.VERSION.RELEASE.orEmpty().split('.').getOrNull(1) ?: "0"
    val osNameAndVersion: String
        get() = "$deviceOS ${Build.VERSION.RELEASE.orEmpty()}"

    val deviceType: String
        get() = DeviceUtils.getType(context).type

    /** The TNS (Mediascope) device code: 1 for a phone or tablet, 3 for a TV. */
    val tnsDeviceType: String
        get() = if (DeviceUtils.getType(context) == ru.welsavia.channelone.tv1player.entities.DeviceType.TV) "3" else "1"

    val eventType: String = "live"

    /** The kind of advertising id in {{IFA}}: ours is an app-scoped id. */
    val ifaType: String = "ppid"

    val pageUrl: String
        get() = applicationID

    /** The device's offset from UTC in seconds. */
    val timeZoneOffset: String
        get() = (TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000).toString()

    val currentUserTime: String
        get() = (System.currentTimeMillis() / 1000).toString()

    val currentUserTimeMsec: String
        get() = System.currentTimeMillis().toString()

    /** A new random number on each read. */
    val randomU32Int: String
        get() = randomU32().toString()

    @Volatile
    private var lpdid: String? = null

    private val socdemParamsByEpgId = mutableMapOf<String, Map<String, String>>()

    fun getSessionId(): String = sessionId

    fun regenerateSessionId() {
        sessionId = UUID.randomUUID().toString()
    }

    fun regeneratePR() {
        PR = randomU32().toString()
    }

    fun getEid3(): String = randomU32().toString()

    fun getLpdid(): String? = lpdid

    fun setLpdid(value: String?) {
        lpdid = value
    }

    @Synchronized
    fun getSocdemParams(epgId: String): Map<String, String> = socdemParamsByEpgId[epgId].orEmpty()

    @Synchronized
    fun setSocdemParams(epgId: String, params: Map<String, String>) {
        socdemParamsByEpgId[epgId] = params
    }

    /** Every {{INSTANT_RAND_U32INT_UNI}} of the URL gets one and the same new random number. */
    fun replaceUniRandomMustaches(url: String): String {
        val key = Mustache.INSTANT_RAND_U32INT_UNI.mustacheKey
        if (!url.contains(key, true)) return url
        return url.replace(key, randomU32().toString(), true)
    }

    /** The same for each value of the params, one number for all of them. */
    fun replaceRandomMustachesFromParams(params: HashMap<String, String>) {
        val value = randomU32().toString()
        params.forEach { (name, param) ->
            params[name] = param.replace(Mustache.INSTANT_RAND_U32INT_UNI.mustacheKey, value, true)
        }
    }

    private fun randomU32(): Long = Random.nextLong(U32_BOUND)
}
