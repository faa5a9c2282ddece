/*
 * Serializable enum of four constants, encoded by name, including lowercase unspecified.
 */
package com.eltedor.domashniy.data.player.data

import kotlinx.serialization.Serializable

@Serializable
enum class Protocol {
    DASH, HLS, MSS, unspecified
}
