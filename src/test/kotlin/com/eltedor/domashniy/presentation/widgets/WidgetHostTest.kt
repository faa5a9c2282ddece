package com.eltedor.domashniy.presentation.widgets

import android.app.Application
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.navigation3.runtime.NavBackStack
import androidx.navigation3.runtime.NavKey
import coil3.ImageLoader
import com.eltedor.domashniy.auth_service.impl.AuthorizationServiceImpl
import com.eltedor.domashniy.beholder.LocalBeholder
import com.eltedor.domashniy.data.api.base.ScreenType
import com.eltedor.domashniy.data.dto.page.ContentType
import com.eltedor.domashniy.data.mappers.widgets.WidgetsMapper
import com.eltedor.domashniy.domain.models.widgets.WidgetContext
import com.eltedor.domashniy.domain.models.widgets.WidgetEntity
import com.eltedor.domashniy.domain.usecase.widgets.LoadRemoteWidgetUseCase
import com.eltedor.domashniy.domain.usecase.widgets.LoadRemoteWidgetUseCaseImpl
import com.eltedor.domashniy.domashniy_data_storage.UrlDataStorage
import com.eltedor.domashniy.domashniy_data_storage.UserRefreshTokenDataStorage
import com.eltedor.domashniy.domashniy_data_storage.UserTokenDataStorage
import com.eltedor.domashniy.domashniy_data_storage.ViewedStoriesDataStorage
import com.eltedor.domashniy.domashniy_data_storage.base.DataStorage
import com.eltedor.domashniy.domashniy_data_storage.beholder.impl.BeholderUrlDataStorageImpl
import com.eltedor.domashniy.domashniy_network.di.provideApi
import com.eltedor.domashniy.domashniy_network.di.provideConverterFactory
import com.eltedor.domashniy.navigation.AppRoute
import com.eltedor.domashniy.navigation.BottomNavItemType
import com.eltedor.domashniy.navigation.NavigationState
import com.eltedor.domashniy_analytics.AnalyticEvent
import com.eltedor.domashniy_analytics.AnalyticService
import java.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.yield
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.RobolectricTestRunner
import retrofit2.Retrofit
import standin.server.StandInServerRule

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class WidgetHostTest {
    @get:Rule
    val standIn = StandInServerRule()

    @After
    fun tearDown() = stopKoin()

    private fun loadRemoteWidget(): LoadRemoteWidgetUseCase {
        val app = RuntimeEnvironment.getApplication()
        val storage = DataStorage(app)
        val tokens = UserTokenDataStorage(storage)
        val retrofit = Retrofit.Builder().baseUrl(UrlDataStorage.ServerUrl.Prod.url).client(OkHttpClient())
            .addConverterFactory(provideConverterFactory()).build()
        val mapper = WidgetsMapper(
            AuthorizationServiceImpl(tokens, UserRefreshTokenDataStorage(storage)),
            LocalBeholder(app, BeholderUrlDataStorageImpl(storage), tokens),
            ViewedStoriesDataStorage(storage),
        )
        return LoadRemoteWidgetUseCaseImpl(provideApi(retrofit), mapper)
    }

    private fun SemanticsNode.all(): List<SemanticsNode> = listOf(this) + children.flatMap { it.all() }

    private fun View.composeRoot(): ViewRootForTest? = this as? ViewRootForTest
        ?: (this as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { group.getChildAt(it).composeRoot() } }

    private fun ComponentActivity.nodeWithText(text: String): SemanticsNode? =
        window.decorView.composeRoot()?.semanticsOwner?.unmergedRootSemanticsNode?.all()?.firstOrNull { node ->
            node.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true
        }

    @Test
    fun compilationWidgetLoadsItsProjectsFromTheServerAndOpensTheTappedOne() {
        val posted = mutableListOf<AnalyticEvent>()
        val app = RuntimeEnvironment.getApplication()
        startKoin {
            modules(module {
                single { loadRemoteWidget() }
                single<AnalyticService> { object : AnalyticService { override fun post(event: AnalyticEvent) { posted += event } } }
                single { ImageLoader(app) }
            })
        }
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val navigationState = NavigationState(
            activity,
            mutableStateOf(BottomNavItemType.Home),
            mapOf(BottomNavItemType.Home to NavBackStack<NavKey>(AppRoute.Home)),
        )
        // The home grid hands the host a descriptor with no items: the host loads them from its url.
        val descriptor = WidgetEntity.Empty.copy(
            contentType = ContentType.PROJECTS_COMPILATION,
            widgetUrl = "/widgets/projectsCompilation?id=1",
        )
        activity.setContent {
            WidgetHost(
                widgets = listOf(descriptor),
                context = WidgetContext(ScreenType.MAIN, blockId = "b1"),
                navigationState = navigationState,
                isPhone = true,
                isLandscape = false,
            )
        }
        var tile: SemanticsNode? = null
        for (attempt in 0 until 1000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            tile = activity.nodeWithText("Последний рейс")
            if (tile != null) break
            Thread.sleep(20)
        }
        assertNotNull("the compilation's second project is drawn", tile)
        assertNotNull("the widget's own title is drawn", activity.nodeWithText("Смотрят сейчас"))

        val click = generateSequence(tile) { it.parent }.firstNotNullOf { it.config.getOrNull(SemanticsActions.OnClick) }
        click.action!!.invoke()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(AppRoute.Project("102"), navigationState.currentRoute)
        assertEquals(1, posted.size)
    }

    @Test
    fun contentCacheLoadsOnceAndReloadsOnlyForANewRefreshVersion() = runBlocking {
        val cache = WidgetContentCache()
        val scope = CoroutineScope(Dispatchers.Unconfined)
        var loads = 0
        val first = WidgetEntity.Empty.copy(title = "first")
        cache.loadOrRefresh("k", 0L, scope) { loads++; first }
        cache.loadOrRefresh("k", 0L, scope) { loads++; first }
        assertEquals(1, loads)
        assertEquals(first, cache["k"])

        // A bumped version reloads once; the same version again does not.
        cache.loadOrRefresh("k", 1L, scope) { loads++; null }
        cache.loadOrRefresh("k", 1L, scope) { loads++; null }
        yield()
        assertEquals(2, loads)
        // A load that gives nothing or fails keeps the widget already shown.
        cache.loadOrRefresh("k", 2L, scope) { error("offline") }
        assertEquals(first, cache["k"])
    }
}
