package com.ctc.media.sdk.projects.feature

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle

/**
 * How an overlay button looks: its icon (activeIcon while selected, when set), an optional title
 * under it, and a modifier that anchors onboarding hints to it.
 */
sealed interface ActionButtonConfigType {
    @get:DrawableRes
    val inactiveIcon: Int

    @get:DrawableRes
    val activeIcon: Int?

    @get:StringRes
    val buttonTitle: Int?

    val titleStyle: TextStyle

    val hintAnchorModifier: Modifier?
}

data class ActionButtonConfig(
    @DrawableRes val iconNormal: Int,
    @DrawableRes val iconActive: Int? = null,
    val anchorProvider: Modifier? = null,
    @StringRes val title: Int? = null,
    val textStyle: TextStyle = TextStyle.Default,
) : ActionButtonConfigType {
    override val inactiveIcon: Int get() = iconNormal
    override val activeIcon: Int? get() = iconActive
    override val buttonTitle: Int? get() = title
    override val titleStyle: TextStyle get() = textStyle
    override val hintAnchorModifier: Modifier? get() = anchorProvider
}

/**
 * The mute switch: iconActive shows while the sound is off.
 */
data class SoundSwitchActionButtonConfig(
    @DrawableRes val iconNormal: Int,
    @DrawableRes val iconActive: Int? = null,
    val anchorProvider: Modifier? = null,
    @StringRes val title: Int? = null,
    val textStyle: TextStyle = TextStyle.Default,
) : ActionButtonConfigType {
    override val inactiveIcon: Int get() = iconNormal
    override val activeIcon: Int? get() = iconActive
    override val buttonTitle: Int? get() = title
    override val titleStyle: TextStyle get() = textStyle
    override val hintAnchorModifier: Modifier? get() = anchorProvider
}
