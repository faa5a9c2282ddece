/*
 * Builds a new FrequencyDbHelper from whatever Context the caller passes in.
 */
package ru.welsavia.channelone.tv1player.di.module

import android.content.Context
import ru.welsavia.channelone.tv1player.db.FrequencyDbHelper

interface DbModule {
    fun provideDbHelper(context: Context): FrequencyDbHelper = FrequencyDbHelper(context)
}
