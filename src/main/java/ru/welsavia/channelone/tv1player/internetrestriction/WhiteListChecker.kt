/*
 * Contract for starting a white-list check that reports integer values through a callback, and for
 * stopping it.
 */
package ru.welsavia.channelone.tv1player.internetrestriction

import ru.welsavia.channelone.tv1player.api.model.InternetRestrictionWhiteList

interface WhiteListChecker {

    fun start(
        internetRestrictionWhiteList: InternetRestrictionWhiteList,
        onValueChanged: (Int) -> Unit
    )

    fun stop()
}
