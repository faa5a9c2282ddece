/*
 * Loads the episodes of one season page by page for Paging. Each load requests a page for seasonId
 * from SeriesInteractor and maps every item into a horizontal series item carrying its images,
 * titles, a formatted duration and the player config. Neighbour keys come from the page number and
 * paginator.totalPage. Failures become LoadResult.Error, and the null refresh key makes a refresh
 * start again from page 1.
 */
package com.eltedor.domashniy.presentation.pagination

import android.text.format.DateUtils

import androidx.paging.PagingSource
import androidx.paging.PagingState

import com.eltedor.domashniy.domain.interactors.project.SeriesInteractor
import com.eltedor.domashniy.kotlinutils.CoroutineResult
import com.eltedor.domashniy.presentation.common.data.UiImages
import com.eltedor.domashniy.presentation.screens.project.independent.UiWidgetProjectImageTitledSubtitledTimedHorizontalSeriesItem

class SeriesSource(
    private val seriesInteractor: SeriesInteractor,
    private val seasonId: String
) : PagingSource<SeriesInteractor.Params, UiWidgetProjectImageTitledSubtitledTimedHorizontalSeriesItem>() {

    override fun getRefreshKey(state: PagingState<SeriesInteractor.Params, UiWidgetProjectImageTitledSubtitledTimedHorizontalSeriesItem>): SeriesInteractor.Params? {
        return null
    }

    override suspend fun load(params: LoadParams<SeriesInteractor.Params>): LoadResult<SeriesInteractor.Params, UiWidgetProjectImageTitledSubtitledTimedHorizontalSeriesItem> {
        // Without a key, page 1 is requested.
        val nextPage = params.key?.page ?: 1
        val list = seriesInteractor.invoke(
            SeriesInteractor.Params(nextPage, seasonId)
        )
        return when (list) {
            is CoroutineResult.Success -> {
                val listItems = list.value.items
                val items = listItems.map {
                    // Every mapped item gets an empty string as its first argument. Duration is
                    // read as seconds: formatElapsedTime turns 125 into 02:05 and 3725 into
                    // 1:02:05, and a null duration gives a null time string.
                    UiWidgetProjectImageTitledSubtitledTimedHorizontalSeriesItem(
                        "",
                        UiImages(it.images),
                        it.title,
                        it.subTitle,
                        it.duration?.toLong()?.let { time ->
                            DateUtils.formatElapsedTime(time)
                        },
                        it.playerConfig
                    )
                }
                // Page 1 has no previous key. The next key stops once nextPage reaches
                // paginator.totalPage.
                LoadResult.Page(
                    items,
                    if (nextPage == 1) null else SeriesInteractor.Params(nextPage - 1, seasonId),
                    if (nextPage >= (list.value.paginator.totalPage)) null else SeriesInteractor.Params(
                        nextPage + 1,
                        seasonId
                    )
                )
            }

            is CoroutineResult.Failure -> {
                // The failure's value is handed to Paging as the load error.
                LoadResult.Error(list.value)
            }
        }
    }
}
