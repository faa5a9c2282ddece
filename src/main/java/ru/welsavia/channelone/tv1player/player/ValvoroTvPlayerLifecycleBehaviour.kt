package ru.welsavia.channelone.tv1player.player

/** How the player follows its screen: background, hiding and picture-in-picture. */
interface ValvoroTvPlayerLifecycleBehaviour {
    fun resumeFromBackground(isPlayingBackground: Boolean)
    fun hidePlayer(isPlayingBackground: Boolean)
    fun setIsInPictureOnPicture(isInPictureOnPicture: Boolean)
    fun setHiddenState(isHidden: Boolean)
}
