package ru.welsavia.channelone.tv1player

import android.app.Application
import ru.welsavia.channelone.tv1player.di.DIManager
import ru.welsavia.channelone.tv1player.di.component.AppComponent
import ru.welsavia.channelone.tv1player.di.component.ValvoroDIAppComponent

/**
 * Entry point of the live player SDK: the host calls [init] once from its Application.onCreate.
 * It keeps the application and registers the SDK's app-wide DI component.
 */
object ValvoroSDK {

    var instance: Application? = null
        private set

    fun init(application: Application) {
        instance = application
        DIManager.registerComponent(AppComponent::class, ValvoroDIAppComponent())
    }
}
