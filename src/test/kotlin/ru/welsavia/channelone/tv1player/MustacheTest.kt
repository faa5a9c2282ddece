/*
 * Checks that ApiMustacheResolverImpl fills {{...}} and [...] placeholders in a URL from its known
 * values and replaces unknown ones with nothing.
 */
package ru.welsavia.channelone.tv1player

import android.app.Application
import android.net.Uri
import android.os.Build
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import ru.welsavia.channelone.tv1player.tracker.internal.model.ApiMustacheResolverImpl
import ru.welsavia.channelone.tv1player.tracker.internal.model.MustacheUtils

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MustacheTest {

    @Test
    fun knownMustachesAndBracketsAreFilledAndUnknownOnesDropped() {
        // The EPG ID is set on the shared resolver object first, so {{EPG_ID}} then resolves to
        // 42.
        ApiMustacheResolverImpl.setEpgId("42")
        val url = ApiMustacheResolverImpl.createValidUrl(
            "http://h/?v={{sdk_version}}&e={{EPG_ID}}&x={{NOT_KNOWN}}&m=[DEVICE_MODEL]&y=[NOT_KNOWN]"
        )
        // DEVICE_MODEL is URL-encoded with Uri.encode, while both NOT_KNOWN forms leave their
        // parameters empty.
        assertEquals("http://h/?v=${MustacheUtils.sdkVersion}&e=42&x=&m=${Uri.encode(Build.MODEL)}&y=", url)
    }
}
