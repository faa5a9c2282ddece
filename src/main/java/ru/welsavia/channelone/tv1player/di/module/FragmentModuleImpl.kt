/*
 * Supplies one video player and one ViewModelFactory per module instance. Each is built on its
 * first request and then reused. The factory's provider gets its player through the player
 * provider, so the two always share the same player.
 */
package ru.welsavia.channelone.tv1player.di.module

import kotlin.reflect.KClass
import ru.welsavia.channelone.tv1player.player.CommonPlayerInterface
import ru.welsavia.channelone.tv1player.ui.ViewModelFactory

class FragmentModuleImpl : FragmentModule, DiModule {
    private lateinit var modules: List<DiModule>
    private val providers: MutableMap<KClass<*>, () -> Any> = mutableMapOf()

    /**
     * Null until the first request and never reset, so getting a fresh player needs a new
     * FragmentModuleImpl.
     */
    private var cachedCommonPlayerInterface: CommonPlayerInterface? = null
    private var cachedViewModelFactory: ViewModelFactory? = null

    init {
        providers[CommonPlayerInterface::class] = {
            cachedCommonPlayerInterface ?: provideVideoPlayer().also { cachedCommonPlayerInterface = it }
        }

        // Asking for ViewModelFactory first also builds and caches the player, so a later request
        // for CommonPlayerInterface returns that same object.
        providers[ViewModelFactory::class] = {
            cachedViewModelFactory
                ?: provideViewModelFactory((getProvider(CommonPlayerInterface::class)() as CommonPlayerInterface)).also {
                    cachedViewModelFactory = it
                }
        }
    }

    override fun initModules(modules: List<DiModule>) {
        this.modules = modules
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T : Any> getProvider(clazz: KClass<T>): () -> T {
        return (providers[clazz] as? () -> T)
            ?: throw IllegalArgumentException("No provider for ${clazz.simpleName}")
    }
}
