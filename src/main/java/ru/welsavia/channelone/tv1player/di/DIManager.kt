package ru.welsavia.channelone.tv1player.di

import kotlin.reflect.KClass

/**
 * Holds the SDK's DI components by their interface type.
 */
object DIManager {

    @PublishedApi
    internal val components: MutableMap<KClass<*>, Any> = mutableMapOf()

    fun <T : Any> registerComponent(type: KClass<T>, component: T) {
        components[type] = component
    }

    /**
     * Throws IllegalStateException when no component of that type was registered (ValvoroSDK.init
     * registers the AppComponent).
     */
    inline fun <reified T : Any> getComponent(): T =
        components[T::class] as? T
            ?: throw IllegalStateException("No component ${T::class.simpleName}: call ValvoroSDK.init first")
}
