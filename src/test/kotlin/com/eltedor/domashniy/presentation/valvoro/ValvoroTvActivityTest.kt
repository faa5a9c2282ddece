/*
 * Starts ValvoroTvActivity from an explicit intent after ValvoroSDK.init. It checks that
 * content_container holds a ValvoroTVPlayerFragment whose remote-config URL argument ends in
 * /sdk.json, and that recreating the activity leaves exactly one such fragment.
 */
package com.eltedor.domashniy.presentation.valvoro

import android.app.Application
import android.content.Intent
import com.eltedor.domashniy.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import ru.welsavia.channelone.tv1player.ValvoroSDK
import ru.welsavia.channelone.tv1player.player.ValvoroTVPlayerFragment

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ValvoroTvActivityTest {
    @get:org.junit.Rule
    val composeDispatch = testing.ComposeDispatchRule()


    @Test
    fun explicitIntentHostsOneLiveFragmentBuiltFromTheRemoteConfig() {
        val app = RuntimeEnvironment.getApplication()
        ValvoroSDK.init(app)
        val controller = Robolectric.buildActivity(ValvoroTvActivity::class.java, Intent(app, ValvoroTvActivity::class.java)).setup()

        val fragment = controller.get().supportFragmentManager.findFragmentById(R.id.content_container)
        assertTrue(fragment is ValvoroTVPlayerFragment)
        assertTrue(fragment!!.requireArguments().getString("arg_remote_config_url")!!.endsWith("/sdk.json"))

        // A recreated activity keeps the restored fragment and adds no second one.
        controller.recreate()
        // Counts over all fragments rather than looking one up by id, so a second fragment added
        // on recreate would make the count 2.
        assertEquals(1, controller.get().supportFragmentManager.fragments.count { it is ValvoroTVPlayerFragment })
    }
}
