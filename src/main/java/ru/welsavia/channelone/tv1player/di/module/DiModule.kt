package ru.welsavia.channelone.tv1player.di.module

import kotlin.reflect.KClass

/**
 * A DI module: it gets the other modules of its component and gives a provider per type.
 */
interface DiModule {
    fun initModules(modules: List<DiModule>)
    fun <T : Any> getProvider(clazz: KClass<T>): () -> T
}
