/*
 * Follows the same module pattern as the other modules, but nothing registers a factory in its
 * private map. As a result, getProvider throws IllegalArgumentException for every class.
 */
package ru.welsavia.channelone.tv1player.di.module

import kotlin.reflect.KClass

class RepositoryModuleImpl : RepositoryModule, DiModule {
    private lateinit var modules: List<DiModule>
    private val providers: MutableMap<KClass<*>, () -> Any> = mutableMapOf()

    override fun initModules(modules: List<DiModule>) {
        this.modules = modules
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T : Any> getProvider(clazz: KClass<T>): () -> T {
        return (providers[clazz] as? () -> T)
            ?: throw IllegalArgumentException("No provider for ${clazz.simpleName}")
    }
}
