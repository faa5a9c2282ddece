/*
 * UI state for the advert screen, with the time left held as text and defaulting to "0".
 */
package com.eltedor.domashniy.advert

data class AdvertScreenState(
    val isLoading: Boolean = false,
    val timeLeft: String = "0",
    val downloadText: String = "",
)
