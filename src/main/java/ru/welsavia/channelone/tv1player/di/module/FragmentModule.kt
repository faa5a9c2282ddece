/*
 * Default builders for the player screen. provideVideoPlayer makes a VideoPlayerImpl from the
 * application context and Loggi. provideViewModelFactory passes that player, along with objects
 * from AppComponent, into a ViewModelFactory. Both methods fetch AppComponent from DIManager when
 * they are called, so the component must be registered before either one runs.
 */
package ru.welsavia.channelone.tv1player.di.module

import ru.welsavia.channelone.tv1player.di.DIManager
import ru.welsavia.channelone.tv1player.di.component.AppComponent
import ru.welsavia.channelone.tv1player.player.CommonPlayerInterface
import ru.welsavia.channelone.tv1player.player.VideoPlayerImpl
import ru.welsavia.channelone.tv1player.ui.ViewModelFactory
import ru.welsavia.channelone.tv1player.util.Loggi

interface FragmentModule {
    fun provideVideoPlayer(): CommonPlayerInterface {
        val component = DIManager.getComponent<AppComponent>()
        return VideoPlayerImpl(component.context.applicationContext, Loggi)
    }

    fun provideViewModelFactory(videoPlayer: CommonPlayerInterface): ViewModelFactory {
        val component = DIManager.getComponent<AppComponent>()
        // The arguments are positional, so this order must match the ViewModelFactory constructor.
        return ViewModelFactory(
            component.configParser,
            component.apiMustacheResolver,
            component.preferencesHelper,
            component.statisticTrackerManager,
            component.context,
            videoPlayer,
            component.featureCheckerManager,
            component.userFrequencyManagerFactory,
            component.whiteListChecker,
        )
    }

}
