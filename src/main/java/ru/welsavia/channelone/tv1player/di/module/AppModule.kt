/*
 * Declares how the app-wide objects are made: getProvider hands out a factory per class,
 * provideApplication returns the ValvoroSDK object, and provideContext reads the application
 * context from ValvoroSDK.instance.
 */
package ru.welsavia.channelone.tv1player.di.module

import android.content.Context
import ru.welsavia.channelone.tv1player.ValvoroSDK
import kotlin.reflect.KClass

interface AppModule {
    fun <T : Any> getProvider(clazz: KClass<T>): () -> T

    fun provideApplication(): ValvoroSDK = ValvoroSDK

    /**
     * Requires ValvoroSDK.instance to be set; otherwise this throws NullPointerException.
     */
    fun provideContext(application: ValvoroSDK): Context = ValvoroSDK.instance?.applicationContext!!
}
