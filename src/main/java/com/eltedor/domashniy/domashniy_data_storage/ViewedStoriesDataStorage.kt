/*
 * Keeps a record of viewed stories in one string preference, each entry holding a story id, its
 * update time and an amount. Reads parse the whole string into a map keyed by id and skip
 * malformed entries. Each write rebuilds and replaces the whole string, so every change is a
 * read-modify-write.
 */
package com.eltedor.domashniy.domashniy_data_storage

import androidx.datastore.preferences.core.stringPreferencesKey
import com.eltedor.domashniy.domashniy_data_storage.base.DataStorage

class ViewedStoriesDataStorage(private val dataStorage: DataStorage) {
    private val pref = stringPreferencesKey("pref_stories_viewed_ids")

    /**
     * Entries are split on the pipe and fields on the comma. A missing preference gives an empty
     * map, and for a duplicate id the last entry wins.
     */
    suspend fun getViewedStories(): Map<String, ViewedStoryInfo> {
        return dataStorage.getString(pref).orEmpty()
            .split(SEPARATOR)
            .mapNotNull { it.toViewedStoryInfoOrNull() }
            .associateBy { it.storyId }
    }

    suspend fun isViewed(storyId: String, updatedAt: Long, amount: Int): Boolean {
        if (storyId.isBlank()) return false
        val viewedStories = getViewedStories()
        val storedStory = viewedStories[storyId] ?: return false
        // The story changed since it was viewed, so forget the old record
        if (updatedAt > storedStory.updatedAt) {
            saveViewedStories(viewedStories - storyId)
            return false
        }
        // Viewed only when the asked amount does not exceed the stored one: stored 5 and asked 3
        // gives true, while asked 6 gives false.
        return amount <= storedStory.amount
    }

    suspend fun markViewed(storyId: String, updatedAt: Long, amount: Int) {
        if (storyId.isBlank()) return
        val viewedStory = ViewedStoryInfo(
            storyId = storyId,
            updatedAt = updatedAt,
            amount = amount,
        )
        saveViewedStories(getViewedStories() + (storyId to viewedStory))
    }

    suspend fun clear() {
        dataStorage.removeKey(pref)
    }

    private suspend fun saveViewedStories(stories: Map<String, ViewedStoryInfo>) {
        // An empty map removes the key instead of storing an empty string.
        if (stories.isEmpty()) {
            clear()
        } else {
            dataStorage.putString(
                stories.values.joinToString(SEPARATOR) { story ->
                    listOf(story.storyId, story.updatedAt, story.amount)
                        .joinToString(FIELD_SEPARATOR)
                },
                pref,
            )
        }
    }

    private fun String.toViewedStoryInfoOrNull(): ViewedStoryInfo? {
        val parts = split(FIELD_SEPARATOR)
        // Exactly three fields are required, as in "abc,1700,4"; any other count drops the entry.
        if (parts.size != FIELDS_COUNT) return null

        return ViewedStoryInfo(
            storyId = parts[0].takeIf { it.isNotBlank() } ?: return null,
            updatedAt = parts[1].toLongOrNull() ?: return null,
            amount = parts[2].toIntOrNull() ?: return null,
        )
    }

    private companion object {
        const val SEPARATOR = "|"
        const val FIELD_SEPARATOR = ","
        const val FIELDS_COUNT = 3
    }
}
