/*
 * Draws a row of uppercase tab titles with a pill indicator underneath that moves to the selected
 * title. Each tab measures its title after layout and reports the title's width and horizontal
 * window center, both in dp, into two snapshot lists held by AppTopTabs. AppTopTabs subtracts its
 * own window left edge and half the width to place the indicator. It animates offset and width
 * only once a click has been recorded, so the first placement snaps into place. Custom tab content
 * receives the same lists, click flag and callback to fill in.
 */
package com.eltedor.domashniy.domashniy_compose.components.tabs

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.snap
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInWindow
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.eltedor.domashniy.data.R
import com.eltedor.domashniy.domashniy_compose.extensions.rippleClickable
import com.eltedor.domashniy.domashniy_compose.models.toptabs.CommonTabData
import com.eltedor.domashniy.domashniy_compose.theme.AppTheme
import com.eltedor.domashniy.domashniy_compose.theme.size14

/**
 * Draws a 3dp-high pill in the given color; its width and horizontal position come entirely from
 * the caller's modifier.
 */
@Composable
private fun MyTabIndicator(
    color : Color,
    modifier : Modifier
){
    Box(
        modifier = modifier
            .height(3.dp)
            .background(
                color = color,
                shape = CircleShape
            )
    )
}


/**
 * Shows one tab title centered in a full-height clickable box, colored by isSelected. The passed
 * modifier goes to the Text, not the box, so the measured size is that of the title alone.
 */
@Composable
fun AppTabItem(
    tabCategoryItem : CommonTabData,
    modifier: Modifier = Modifier,
    selectedColor : Color = AppTheme.colors.pink100,
    unselectedColor : Color = AppTheme.colors.black,
    onWidthChange : (Dp)-> Unit,
    onOffset : (Offset)-> Unit,
    onClick : (CommonTabData) -> Unit,
    ){

    val density = LocalDensity.current

    Box(
        Modifier
            .rippleClickable{
                onClick(tabCategoryItem)
            }
            .fillMaxHeight(),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = stringResource(id = tabCategoryItem.titleResId).uppercase(),
            modifier = modifier
                .wrapContentWidth()
                .onGloballyPositioned { coordinates ->
                    val centerX =
                        coordinates.size.width.toFloat().div(2)
                            .plus(coordinates.positionInWindow().x)
                    // Runs after each layout or move, so the parent's width slot tracks the
                    // title's current size; pixels are converted to dp with the screen density.
                    onWidthChange(with(density) { coordinates.size.width.toFloat().toDp() })

                    // The center is sent as a dp value stored in Offset.x, which the parent turns
                    // back into Dp with .dp. Example: an 80px title at window x 200px with density
                    // 2 gives width 40dp and center 40 + 200 = 240px, sent as 120.
                    onOffset(
                        Offset(with(density) { centerX.toDp() }.value, 0f)
                    )

                },
            textAlign = TextAlign.Center,
            color = if(tabCategoryItem.isSelected) selectedColor else unselectedColor,
            style = AppTheme.typography.bold.size14()
        )
    }
}

/**
 * Pixel-to-dp helpers for code that holds a Density rather than running inside a density scope;
 * AppTopTabs uses the Float one for its window position.
 */
fun Int.toDp(density: Density): Dp {
    return with(density) { this@toDp.toDp() }
}

fun Float.toDp(density: Density): Dp {
    return with(density) { this@toDp.toDp() }
}

@Composable
fun AppTopTabs(
    tabs: List<CommonTabData>,
    modifier: Modifier = Modifier,
    tabContent: @Composable (
        (
            index : Int,
            tabData : CommonTabData,
            hasClicked : MutableState<Boolean>,
            widths : SnapshotStateList<Dp>,
            offsets : SnapshotStateList<Dp>,
            onClick : (Int, CommonTabData) -> Unit
        ) -> Unit
    )? = null,
    indicatorColor : @Composable (index : Int) -> Color = {
        AppTheme.colors.pink100
    },
    onClick: (Int, data: CommonTabData) -> Unit,
){

    // Nothing is drawn for an empty list, which also keeps the index lookups below from running on
    // empty lists.
    if(tabs.isEmpty()) return

    // The first tab with isSelected drives the indicator; the lists below are indexed with this
    // value, so one tab has to be selected.
    val selectedIndex = tabs.indexOfFirst {
        it.isSelected
    }

    // One slot per tab, 0dp until that tab is first laid out; keyed on the tab count, so a
    // different number of tabs gets fresh lists of the right size.
    val widths = remember(tabs.size) {
        mutableStateListOf(*Array(tabs.size){0.dp})
    }

    val offsets = remember(tabs.size) {
        mutableStateListOf(*Array(tabs.size){0.dp})
    }

    // False until a click is recorded, so the initial and measurement-driven moves snap instead of
    // animating; once it is true, every later change animates.
    val hasClicked = remember {
        mutableStateOf(false)
    }

    val density = LocalDensity.current

    // Window x of the column in pixels, updated on each layout, so the indicator is placed
    // relative to the column rather than the window.
    val titleRowLeft = remember {
        mutableFloatStateOf(0f)
    }

    Column(
        modifier = modifier
            .fillMaxWidth()
            .height(41.dp)
            .onGloballyPositioned {
                titleRowLeft.floatValue = it.positionInWindow().x
            },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ){
        // Titles are centered with 32dp gaps; weight without fill lets the row use the height left
        // above the indicator inside the 41dp column.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f, false),
            horizontalArrangement = Arrangement.spacedBy(32.dp, Alignment.CenterHorizontally),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            tabs.forEachIndexed { index, data ->
                if (tabContent != null) {
                    // Custom content gets the shared lists and flag; the indicator reads only what
                    // it writes there, so slots it never sets stay 0dp.
                    tabContent(index, data, hasClicked, widths, offsets, onClick)
                } else {
                    AppTabItem(
                        tabCategoryItem = data,
                        onWidthChange = {
                            widths[index] = it
                        },
                        onOffset = {
                            offsets[index] = it.x.dp
                        },
                        onClick = {
                            hasClicked.value = true
                            onClick(index, it)
                        }
                    )
                }
            }
        }

        // Indicator color animates toward the color returned for the selected index. Example for
        // the offset below: center 120dp, column left 10dp and width 40dp give 120 - 10 - 20 =
        // 90dp.
        val color = animateColorAsState(indicatorColor(selectedIndex))

        // Left edge of the selected tab, relative to the column's position in the window
        val offset = animateDpAsState(
            targetValue = offsets[selectedIndex] - titleRowLeft.floatValue.toDp(density) - (widths[selectedIndex]/2),
            animationSpec = if(hasClicked.value) tween(
                easing = LinearEasing
            ) else snap(),
            label = ""
        )

        // Width follows the selected title's measured width, with the same snap-until-clicked rule
        // as the offset.
        val width = animateDpAsState(
            targetValue = widths[selectedIndex],
            animationSpec = if(hasClicked.value) tween(
                easing = LinearEasing
            ) else snap()
        )

        MyTabIndicator(
            color = color.value,
            modifier = Modifier
                .offset(offset.value, 0.dp)
                .width(width.value)
        )

    }
}

/**
 * Preview with three identical tabs, the first selected, behind a 50dp spacer so the column's
 * window left edge is not zero; the trailing lambda is the onClick callback and does nothing.
 */
@Composable
@Preview(showBackground = true)
private fun TabsPreview(){
    Box(
        Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Box(Modifier.width(50.dp))
            AppTopTabs(
                tabs = List(3) {
                    object : CommonTabData {
                        override val titleResId: Int
                            get() = R.string.same_day
                        override val isSelected: Boolean
                            get() = it == 0

                    }
                },
            ) { _: Int, _: CommonTabData ->

            }
        }
    }
}
