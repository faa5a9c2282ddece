/*
 * Contract for an onboarding overlay host: it exposes the overlay state and the pieces that build
 * it, sets or clears flags, and registers guides to watch.
 */
package ru.lorveren.onboarding

import ru.lorveren.onboarding.flags.FlagScope
import ru.lorveren.onboarding.guide.Guide
import ru.lorveren.onboarding.guide.ui.GuideUiFactory
import ru.lorveren.onboarding.plugins.UIPlugin
import ru.lorveren.onboarding.rule.controller.RuleFlowController

interface GuideOverlayObserver {

    val overlayState: GuideOverlayObserverImpl.OverlayState
    val uiFactory: GuideUiFactory
    val uiPlugin: UIPlugin<*, *>?
    val ruleFlowController: RuleFlowController

    /**
     * If no scope is given, the flag uses Session scope.
     */
    fun setFlag(flag: String, scope: FlagScope = FlagScope.Session)

    fun clearFlag(flag: String)

    fun registerGuide(guide: Guide)
}
