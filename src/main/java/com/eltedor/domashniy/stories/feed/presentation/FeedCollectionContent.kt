/*
 * Declares a feed-collection composable whose body is empty, so calling it draws nothing.
 */
package com.eltedor.domashniy.stories.feed.presentation

import androidx.compose.runtime.Composable

@Composable
internal fun FeedCollectionContent() {
}
