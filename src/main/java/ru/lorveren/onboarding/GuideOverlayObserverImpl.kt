/*
 * Drives onboarding overlays. Each registered guide step waits for its trigger in its own IO
 * coroutine. When the trigger fires, the step goes through the optional plugin, the UI factory
 * turns it into a composable, and it is published as Presenting in Compose state. Dismissing that
 * UI hides the overlay and sets the step's aftermatch flags. Setting or clearing any flag hides
 * the current overlay first.
 */
package ru.lorveren.onboarding

import android.content.Context

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import ru.lorveren.onboarding.flags.FlagScope
import ru.lorveren.onboarding.flags.OnBoardingKitFlagStore
import ru.lorveren.onboarding.guide.Guide
import ru.lorveren.onboarding.guide.GuideStep
import ru.lorveren.onboarding.guide.ui.DefaultGuideUiFactory
import ru.lorveren.onboarding.guide.ui.GuideUiFactory
import ru.lorveren.onboarding.plugins.UIPlugin
import ru.lorveren.onboarding.rule.controller.DefaultRuleFlowController
import ru.lorveren.onboarding.rule.controller.RuleFlowController
import ru.lorveren.onboarding.rule.engine.RuleEngineImpl

class GuideOverlayObserverImpl(
    context: Context,
    override val uiFactory: GuideUiFactory = DefaultGuideUiFactory(),
    override val uiPlugin: UIPlugin<in GuideStep, GuideStep>? = null,
) : GuideOverlayObserver {

    val flagStore = OnBoardingKitFlagStore(context)
    val ruleEngine = RuleEngineImpl()

    /**
     * Backed by Compose state, so composables that read overlayState recompose when it changes.
     */
    private val _overlayState = mutableStateOf<OverlayState>(OverlayState.Hidden)
    override val overlayState: OverlayState
        get() = _overlayState.value

    override fun setFlag(flag: String, scope: FlagScope) {
        setOverlayState(OverlayState.Hidden)
        ruleFlowController.setFlags(flag, scope)
    }

    override fun clearFlag(flag: String) {
        setOverlayState(OverlayState.Hidden)
        ruleFlowController.clearFlag(flag)
    }

    /**
     * Initialized after flagStore and ruleEngine because initializers run in declaration order;
     * moved above them, it would receive nulls.
     */
    override val ruleFlowController: RuleFlowController =
        DefaultRuleFlowController(flagStore = flagStore, ruleEngine = ruleEngine)

    override fun registerGuide(guide: Guide) {
        guide.guideSteps.forEach { guideStep ->
            CoroutineScope(Dispatchers.IO + Job()).launch {
                ruleFlowController.waitForTrigger(guideStep.trigger).collect {

                    // The plugin may replace the step; with no plugin, or a null result, the
                    // original step is shown.
                    val step = uiPlugin?.execute(guideStep) ?: guideStep

                    val direction = step.growthDirection

                    val newUi: @Composable () -> Unit =
                        uiFactory.createGuideUi(step, direction) {
                            setOverlayState(OverlayState.Hidden)

                            // On dismissal, after hiding the overlay, each aftermatch flag is set
                            // with Persistent scope.
                            step.aftermatchFlags.forEach {
                                ruleFlowController.setFlags(it, FlagScope.Persistent)
                            }
                        }

                    // A later trigger replaces whatever step is currently presented.
                    setOverlayState(
                        OverlayState.Presenting(
                            view = newUi,
                            step = step
                        )
                    )
                }
            }
        }
    }

    private fun setOverlayState(state: OverlayState) {
        _overlayState.value = state
    }

    sealed class OverlayState {
        data object Hidden : OverlayState()
        data class Presenting(val view: @Composable () -> Unit, val step: GuideStep) : OverlayState()
    }
}
