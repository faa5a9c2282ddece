/*
 * Stream protocol values. SirenStreamEntity parcels them by name, so renaming one breaks reading.
 */
package com.lorveren.siren_client.domain.models

import kotlinx.serialization.Serializable

@Serializable
enum class SirenProtocol {
	DASH,
	HLS,
	MSS,
	Unspecified,
}
