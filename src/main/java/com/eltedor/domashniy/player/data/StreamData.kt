/*
 * Describes a playable stream, its content type, age value and optional DRM scheme and license
 * address.
 */
package com.eltedor.domashniy.player.data

import java.util.UUID

sealed class StreamData(
	open val streamUrl: String,
	open val duration: Long,
	open val contentType: Int,
	open val drmUUID: UUID?,
	open val licenseUrl: String?,
	open val currentAge: Int,
) {
	
	/**
	 * The only subtype, so every StreamData is on-demand; it overrides each parent property and
	 * adds an ad address and optional names.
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
