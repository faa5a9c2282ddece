/*
 * Turns a guide step into a composable that draws its hint. The step's GuideUI variant picks the
 * renderer. The trigger name and close callback are passed through to that renderer.
 */
package com.eltedor.domashniy.onboarding.guide

import androidx.compose.runtime.Composable
import com.eltedor.domashniy.onboarding.presentation.CustomGuideContent
import ru.lorveren.onboarding.guide.GuideStep
import ru.lorveren.onboarding.guide.GuideUI
import ru.lorveren.onboarding.guide.position.GrowthDirection
import ru.lorveren.onboarding.guide.ui.GuideUiFactory

/**
 * Фабрика подсказок. Кроме стандартных подсказок TooltipUI поддерживает кастомный
 * контент подсказок
 */
class DomashniyGuideUiFactory : GuideUiFactory {
    override fun createGuideUi(
        guideStep: GuideStep,
        growthDirection: GrowthDirection,
        onClose: () -> Unit
    ): @Composable () -> Unit {
        // Binding guideUI here smart-casts it in each branch, so the matching
        // DomashniyTooltipContent overload is chosen. The lambda only describes content, and the
        // caller composes it.
        return when (val guideUI = guideStep.guideUI) {
            is GuideUI.Tooltip -> {
                {
                    DomashniyTooltipContent(guideUI, guideStep.trigger, growthDirection, onClose)
                }
            }

            is GuideUI.TooltipResource -> {
                {
                    DomashniyTooltipContent(guideUI, guideStep.trigger, growthDirection, onClose)
                }
            }

            is GuideUI.Custom -> {
                {
                    // Custom content gets no growth direction, only the trigger name and close
                    // callback.
                    CustomGuideContent(guideUI, guideStep.trigger, onClose)
                }
            }

            else -> {
                // Для прочих типов подсказок контент пустой
                {}
            }
        }
    }
}
