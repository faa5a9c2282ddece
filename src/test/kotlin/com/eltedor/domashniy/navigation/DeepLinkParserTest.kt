/*
 * Checks how DeepLinkParser maps custom-scheme links, which the parse helper first turns into a
 * Uri. The host picks the kind of destination: a player with the id query value, a plain route, or
 * a bottom tab carrying a route, and an unknown host throws IllegalArgumentException. Stories
 * paths are parsed on their own into two numeric ids.
 */
package com.eltedor.domashniy.navigation

import android.app.Application
import android.net.Uri
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DeepLinkParserTest {

    private fun parse(link: String) = DeepLinkParser.parse(Uri.parse(link))

    @Test
    fun idsTabsAndProfilePagesComeFromTheLinkAndAMissingOneFallsBackToItsDefault() {
        // The id query value becomes the player id, and a project or catalog link without one gets
        // an empty string instead.
        assertEquals(DeepLinkDestination.Player("10111"), parse("domashniy://videos?id=10111"))
        assertEquals(DeepLinkDestination.Route(AppRoute.Project("")), parse("domashniy://project"))
        assertEquals(DeepLinkDestination.Route(AppRoute.Catalog(catalogType = "")), parse("domashniy://catalog"))
        // A trailing slash still matches the subscription subpath, and an unrecognised profile
        // subpath falls back to the Profile root on the same tab.
        assertEquals(
            DeepLinkDestination.BottomTab(BottomNavItemType.Profile, AppRoute.ManageSubscription),
            parse("domashniy://profile/subscription/"),
        )
        assertEquals(DeepLinkDestination.BottomTab(BottomNavItemType.Profile, AppRoute.Profile), parse("domashniy://profile/other"))
        assertThrows(IllegalArgumentException::class.java) { parse("domashniy://unknown?id=1") }
    }

    @Test
    fun aStoriesPathGivesTheProjectAndItemIdsAndMinusOneForAMissingOrNonNumericSegment() {
        assertEquals(AppRoute.StoriesProject(projectId = 12, trackId = 34), DeepLinkParser.parseStories("/12/items/34"))
        // "abc" is not a number and there is no items segment, so both ids come out as -1.
        assertEquals(AppRoute.StoriesProject(projectId = -1, trackId = -1), DeepLinkParser.parseStories("/abc"))
    }
}
