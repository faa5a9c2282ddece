/*
 * Builds a screen's page model. It fetches the grid of blocks for the screen type, then fetches
 * each block's content, and turns each content's widget DTOs into a row of items. getRowType picks
 * the row type from the content's class, while mapToPageItem and getRowItem map each widget to an
 * item. Any failure except cancellation becomes a Failure result, and a failing request for a
 * single block only leaves that block out.
 */
package com.eltedor.domashniy.domain.interactorsImpl

import com.eltedor.domashniy.data.api.base.BaseApi
import com.eltedor.domashniy.data.dto.image.Image
import com.eltedor.domashniy.data.dto.pagination.Pagination
import com.eltedor.domashniy.data.dto.widgets.ContentMainNewVideosDto
import com.eltedor.domashniy.data.dto.widgets.ContentNowOnlineDto
import com.eltedor.domashniy.data.dto.widgets.ContentProjectCompilationDto
import com.eltedor.domashniy.data.dto.widgets.ContentSliderDto
import com.eltedor.domashniy.data.dto.widgets.ContentTopProjectDto
import com.eltedor.domashniy.data.dto.widgets.WidgetMainNewVideosDto
import com.eltedor.domashniy.data.dto.widgets.WidgetNowOnlineDto
import com.eltedor.domashniy.data.dto.widgets.WidgetProjectCompilationDto
import com.eltedor.domashniy.data.dto.widgets.WidgetSliderDto
import com.eltedor.domashniy.data.dto.widgets.WidgetTopProjectItemDto
import com.eltedor.domashniy.data.dto.widgets.base.ContentItemDto
import com.eltedor.domashniy.data.dto.widgets.base.WidgetItemDto
import com.eltedor.domashniy.domain.interactors.page.PageData
import com.eltedor.domashniy.domain.interactors.page.PageInteractor
import com.eltedor.domashniy.domain.interactors.page.PageRow
import com.eltedor.domashniy.domain.interactors.page.PageRowItem
import com.eltedor.domashniy.domain.interactors.page.RowTypes
import com.eltedor.domashniy.kotlinutils.CoroutineResult
import java.util.concurrent.CancellationException

class PageInteractorImpl(private val pageApi: BaseApi) : PageInteractor {

    override suspend operator fun invoke(params: PageInteractor.Params?): CoroutineResult<PageData>  {
        val rows = mutableListOf<PageRowImpl>()
        return try {
            // A null params gives a null grid, and so does an empty grid once checked below.
            // Either case throws, and the outer catch turns it into a Failure.
            val screenGrid = params?.let { pageApi.getUrlScreenGrid(it.screenType.type) }
            if (screenGrid.isNullOrEmpty()) throw NullPointerException()
            // A failed content request only skips that block
            val contents = arrayListOf<ContentItemDto<*>>()
            // Blocks are requested one after another in grid order, so contents keeps that order,
            // minus any blocks whose request failed.
            screenGrid.forEach {
                try{
                    contents.add(pageApi.getPageContent(it.requests.url))
                }catch (e : CancellationException){
                    throw e
                }catch (e : Throwable){
                    e.printStackTrace()
                }
            }

            contents.forEach { content ->
                val rowType = getRowType(content)
                // mapNotNull drops widgets of an unknown type and widgets with no id. A content
                // whose items list is null gives null here.
                val rowItems = content.items?.mapNotNull { widgetDto -> return@mapNotNull mapToPageItem(widgetDto) }
                // A row is kept only if its content class is known and at least one item survives.
                // For example, a slider with three widgets, one of which has an empty id, becomes
                // a row of two items.
                if (rowType != null && !rowItems.isNullOrEmpty()) {
                    val row = PageRowImpl(rowType, content.title, content.background, rowItems)
                    rows.add(row)
                }
            }
            return CoroutineResult.Success(PageDataImpl(rows))
        } catch (e: CancellationException) {
            // This rethrow lets coroutine cancellation propagate instead of being reported as a
            // Failure.
            throw e
        } catch (e: Throwable) {
            CoroutineResult.Failure(e)
        }
    }

    /**
     * Returns null for any other content class, and invoke then leaves that block out of the page.
     */
    private fun getRowType(contentItem: ContentItemDto<*>): RowTypes? {
        return when (contentItem) {
            is ContentSliderDto -> RowTypes.SLIDER
            is ContentTopProjectDto -> RowTypes.TOP
            is ContentMainNewVideosDto -> RowTypes.MAIN
            is ContentProjectCompilationDto -> RowTypes.COMPILATION
            is ContentNowOnlineDto -> RowTypes.NOWONLINE
            else -> null
        }
    }

    /**
     * Each widget class supplies its own id field, either id, project_id or projectId. For new
     * videos, the subtitle is the season title and the title joined by one space. Now-online items
     * carry a start time but no images.
     */
    private fun mapToPageItem(item: WidgetItemDto): PageRowItemImpl? = when (item) {
        is WidgetSliderDto ->
            getRowItem(
                id = item.id,
                images = item.images,
                badge = item.badge
            )
        is WidgetTopProjectItemDto ->
            getRowItem(
                id = item.project_id,
                images = item.images,
                badge = item.tag
            )
        is WidgetMainNewVideosDto ->
            getRowItem(
                id = item.project_id,
                images = item.images,
                title = item.project_title,
                subTitle = "${item.season_title} ${item.title}",
                duration = item.duration,
                playerConfig = item.player_config
            )
        is WidgetProjectCompilationDto ->
            getRowItem(
                id = item.id,
                images = item.images,
                title = item.title,
                badge = item.tag
            )
        is WidgetNowOnlineDto ->
            getRowItem(
                id = item.projectId,
                images = null,
                title = item.title,
                subTitle = item.episodeName,
                timeStart = item.timeStart
            )
        else -> null
    }

    /**
     * Returns null when the id is null or empty, which is why PageRowItemImpl can declare id as
     * non-null. An empty badge is stored as null, so "" and null end up the same.
     */
    private fun getRowItem(
        id: String?,
        images: List<Image>?,
        title: String? = null,
        subTitle: String? = null,
        duration: String? = null,
        badge: String? = null,
        playerConfig: String? = null,
        timeStart: Long? = null
    ): PageRowItemImpl? =
        if (id.isNullOrEmpty()) null
        else PageRowItemImpl(
            id = id,
            images = images,
            title = title,
            subTitle = subTitle,
            duration = duration,
            badge = if (badge.isNullOrEmpty()) null else badge,
            playerConfig = playerConfig,
            timeStart = timeStart
        )

    /**
     * invoke never sets pagination, so it stays null for pages built here.
     */
    data class PageDataImpl(
        override val data: List<PageRow>,
        override val pagination: Pagination? = null
    ) : PageData

    data class PageRowImpl(
        override val rowTypes: RowTypes,
        override val title: String?,
        override val backgroundUrl: String?,
        override val items: List<PageRowItem>
    ) : PageRow

    data class PageRowItemImpl(
        override val id: String,
        override val images: List<Image>?,
        override val title: String? = null,
        override val subTitle: String? = null,
        override val duration: String? = null,
        override val badge: String? = null,
        override val playerConfig: String? = null,
        override val timeStart: Long? = null
    ) : PageRowItem
}
