/*
 * Serializable model holding two required strings, link and playerLink, with no defaults.
 */
package com.eltedor.domashniy.data.player.data

import kotlinx.serialization.Serializable

@Serializable
data class PlayerConfigData(

    val link: String,
    val playerLink: String,

)
