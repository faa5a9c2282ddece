/*
 * Renders a project's about sheet as a row widget: a title, a subtitle built from whichever of
 * year, country, genre and age are non-null, and an optional description. The data class carries
 * the values, and ApplyWidgetDefaultRowCompose draws them in a LazyColumn with 16dp horizontal
 * padding. The subtitle picks one of four string resources by the count of present details, and
 * the description is drawn by a platform TextView embedded through AndroidView. The viewModel,
 * isPhone and onClickItem parameters are not read here.
 */
package com.eltedor.domashniy.presentation.screens.project.independent

import android.util.TypedValue
import android.widget.TextView
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.res.ResourcesCompat
import com.eltedor.domashniy.R
import com.eltedor.domashniy.domashniy_compose.theme.baseFont
import com.eltedor.domashniy.navigation.OnClickItem
import com.eltedor.domashniy.presentation.base.BaseViewModel
import com.eltedor.domashniy.presentation.common.base.BaseWidgetRow

/**
 * Only title is required; each nullable field that is null is left out of the subtitle or body.
 */
data class UiProjectAboutInfoSheetItem(
    val title: String,
    val year: String?,
    val country: String?,
    val genre: String?,
    val age: String?,
    val description: String?,
) : BaseWidgetRow() {

    @Composable
    override fun ApplyWidgetDefaultRowCompose(
        viewModel: BaseViewModel,
        isPhone: Boolean,
        onClickItem: OnClickItem
    ) {
        LazyColumn(
            modifier = Modifier.padding(
                horizontal = 16.dp,
            )
        ) {
            // Everything sits in one item, so the whole sheet is composed and scrolls as a single
            // block.
            item {
                Text(
                    text = title,
                    style = MaterialTheme.typography.titleLarge
                )
                Spacer(modifier = Modifier.height(16.dp))
                // The subtitle format is picked by how many of the details are present
                val allSubtitleItems = listOfNotNull(year, country, genre, age)
                // The count picks a resource with that many format arguments. For example, year
                // "2020" and genre "Drama" with country and age null give size 2, so subtitle_2 is
                // filled with those two values in that order. An empty list yields null.
                val resId = when (allSubtitleItems.size) {
                    1 -> R.string.about_project_subtitle_1
                    2 -> R.string.about_project_subtitle_2
                    3 -> R.string.about_project_subtitle_3
                    4 -> R.string.about_project_subtitle_4
                    else -> null
                }
                // With no details the Text is still emitted with empty text, so the spacing below
                // stays the same.
                Text(
                    text = if (resId != null) stringResource(
                        resId,
                        *(allSubtitleItems.toTypedArray())
                    ) else "",
                    style = TextStyle(
                        color = Color.Black,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.SemiBold,
                        fontFamily = baseFont,
                    )
                )
                Spacer(Modifier.height(14.dp))
                if (description != null) {
                    // factory creates the TextView once, while update reapplies size, color, font
                    // and text on recomposition, so a changed description is shown.
                    AndroidView(
                        factory = { context -> TextView(context) },
                        update = {
                            it.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
                            it.setTextColor(it.context.getColor(R.color.black))
                            it.typeface = ResourcesCompat.getFont(
                                it.context,
                                R.font.raleway_medium
                            )
                            it.text = description
                        }
                    )
                    // This bottom gap appears only when a description is shown.
                    Spacer(Modifier.height(49.dp))
                }
            }
        }
    }
}
