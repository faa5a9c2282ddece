/*
 * Builds OnBoardingViewModel instances around the config given to the factory. It accepts only
 * classes assignable from OnBoardingViewModel and throws IllegalArgumentException for anything
 * else.
 */
package ru.lorveren.onboarding.presentation.content

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import ru.lorveren.onboarding.presentation.config.OnBoardingConfig

class OnBoardingViewModelFactory(
    private val config: OnBoardingConfig
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(OnBoardingViewModel::class.java)) {
            return OnBoardingViewModel(config) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
