package net.dorrara.mediatagsdk

/**
 * Параметры сервиса для Mediatag.activate: cid и tms обязательны, остальные поля необязательны.
 * Mediatag copies every field into AppCommonConfig on activation.
 *
 * @property rootUrl the start of every upload address; the static info and the record follow it
 * @property heartbeatInterval seconds between heartbeats
 */
class MediatagConfiguration(
    val cid: String?,
    val tms: String?,
) {
    var uid: String? = null
    var uidc: Int = 0
    var hid: String? = null
    var rootUrl: String = BuildConfig.MS_API_HOST
    var heartbeatInterval: Int = DEFAULT_HEARTBEAT_INTERVAL

    companion object {
        const val DEFAULT_HEARTBEAT_INTERVAL = 30
    }
}
