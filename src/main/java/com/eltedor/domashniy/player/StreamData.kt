/*
 * Models the data needed to play a stream, with the DRM scheme and license URL both nullable;
 * being sealed, the base type allows only the subclasses declared here.
 */
package com.eltedor.domashniy.player

import java.util.UUID

sealed class StreamData(
    open val streamUrl: String,
    open val duration: Long,
    open val contentType: Int,
    open val drmUUID: UUID?,
    open val licenseUrl: String?,
    open val currentAge: Int
) {

    /**
     * VOD variant that also carries an ad URL and optional project and episode names.
     */
    data class VodStreamData(
        override val streamUrl: String,
        override val duration: Long,
        override val contentType: Int,
        override val drmUUID: UUID?,
        override val licenseUrl: String?,
        override val currentAge: Int,
        val adUrl: String,
        val projectName: String?,
        val episodeName: String?
    ) : StreamData(streamUrl, duration, contentType, drmUUID, licenseUrl, currentAge)

}
