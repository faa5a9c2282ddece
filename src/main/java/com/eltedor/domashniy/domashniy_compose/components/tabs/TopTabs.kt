/*
 * Material 3 tab rows for the top of a screen, with each title uppercased using Locale.ROOT and
 * the selected tab marked by pink text and a short pink indicator. Selection lives in the caller's
 * CommonTabData list through isSelected. A click only reports the tab through tabClicked, so the
 * caller must supply a list with the new flags before the highlight moves. TopTabsWithContent
 * works out the selected index itself and passes it to a content slot. Both TopTabsRow overloads
 * take the index from the caller, which must match the isSelected flags.
 */
package com.eltedor.domashniy.domashniy_compose.components.tabs

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.requiredWidth
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Tab
import androidx.compose.material3.TabPosition
import androidx.compose.material3.TabRow
import androidx.compose.material3.TabRowDefaults
import androidx.compose.material3.TabRowDefaults.tabIndicatorOffset
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.eltedor.domashniy.domashniy_compose.R
import com.eltedor.domashniy.domashniy_compose.extensions.coloredShadow
import com.eltedor.domashniy.domashniy_compose.extensions.modifyIf
import com.eltedor.domashniy.domashniy_compose.models.toptabs.CommonTabData
import com.eltedor.domashniy.domashniy_compose.models.toptabs.tvPage.TvScreenTab
import com.eltedor.domashniy.domashniy_compose.models.toptabs.tvPage.TvScreenTabData
import com.eltedor.domashniy.domashniy_compose.theme.AppTheme
import com.eltedor.domashniy.domashniy_compose.theme.size14
import com.eltedor.domashniy.domashniy_compose.utils.isTablet

import java.util.Locale

/**
 * Top tabs with the content for the selected tab below them
 */

@Composable
fun TopTabsWithContent(
    tabs: List<CommonTabData>,
    tabClicked: (CommonTabData) -> Unit,
    content: @Composable ColumnScope.(Int) -> Unit,
) {
    // indexOfFirst already yields -1 when no tab is flagged, so the fallback gives the same value.
    // If several tabs are flagged, the first one wins; for example, flags [false, true, true] give
    // 1.
    val selectedIndex = tabs
        .indexOfFirst { it.isSelected }
        .takeIf { it >= 0 } ?: -1

    Column(
        modifier = Modifier
            .fillMaxSize()
            .statusBarsPadding(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The indicator uses getOrNull, so an index of -1 or one past the end draws no indicator
        // instead of throwing.
        TabRow(
            selectedTabIndex = selectedIndex,
            modifier = Modifier
                .fillMaxWidth()
                .height(48.dp),
            containerColor = AppTheme.colors.transparent,
            contentColor = AppTheme.colors.darkTxt100,
            indicator = indicator@{ tabPositions: List<TabPosition> ->
                val position = tabPositions.getOrNull(selectedIndex) ?: return@indicator
                // tabIndicatorOffset places the bar over the whole tab slot. requiredWidth then
                // narrows it to the title's content width, centred in that slot, at 3dp high.
                Box(
                    modifier = Modifier
                        .tabIndicatorOffset(position)
                        .requiredWidth(position.contentWidth)
                        .height(3.dp)
                        .background(AppTheme.colors.pink100, AppTheme.shapes.extraSmall)
                )
            },
            divider = {
                HorizontalDivider()
            },
        ) {
            // The tabs are emitted in list order, so tabPositions indices line up with list
            // indices and with selectedIndex.
            tabs.forEach { tab ->
                Tab(
                    selected = tab.isSelected,
                    onClick = { tabClicked(tab) },
                    text = {
                        Text(
                            text = stringResource(tab.titleResId).uppercase(Locale.ROOT),
                            style = AppTheme.typography.bold.size14(
                                if (tab.isSelected) {
                                    // Here the title colour goes in through the size14 style,
                                    // while the TopTabsRow overloads pass it as Text's color
                                    // argument.
                                    AppTheme.colors.pink100
                                } else {
                                    AppTheme.colors.darkTxt100
                                }
                            )
                        )
                    }
                )
            }
        }
        // The content sits below the tab row in the same Column and receives the derived index,
        // which can be -1 when no tab is selected.
        content(selectedIndex)
    }
}

/**
 * Shared top tabs row
 */

@Composable
fun TopTabsRow(
    modifier: Modifier,
    selectedIndex: Int,
    tabs: List<CommonTabData>,
    tabClicked: (CommonTabData) -> Unit,
) {
    // This indicator reads tabPositions[selectedIndex] directly, so selectedIndex must lie in 0
    // until tabs.size.
    TabRow(
        selectedTabIndex = selectedIndex,
        modifier = modifier
            .height(48.dp),
        containerColor = AppTheme.colors.transparent,
        contentColor = AppTheme.colors.darkTxt100,
        indicator = { tabPositions: List<TabPosition> ->
            val position = tabPositions[selectedIndex]
            Box(
                modifier = Modifier
                    .tabIndicatorOffset(position)
                    .requiredWidth(position.contentWidth)
                    .height(3.dp)
                    .background(AppTheme.colors.pink100, RoundedCornerShape(2.dp))
            )
        },
        divider = {
            HorizontalDivider()
        },
    ) {
        tabs.forEach { tab ->
            Tab(
                selected = tab.isSelected,
                onClick = { tabClicked(tab) },
                text = {
                    Text(
                        text = stringResource(tab.titleResId).uppercase(Locale.ROOT),
                        color = if (tab.isSelected) {
                            AppTheme.colors.pink100
                        } else {
                            AppTheme.colors.darkTxt100
                        },
                        style = AppTheme.typography.bold.size14()
                    )
                }
            )
        }
    }
}

/**
 * This variant has a fixed 48dp strip with an optional pink shadow and a background layer, and a
 * white tab row centred on top of them. The caller's modifier is applied to both the outer Box and
 * the TabRow. As in the other overload, selectedIndex must be a valid index into tabs.
 */
@Composable
fun TopTabsRow(
    modifier: Modifier = Modifier,
    selectedIndex: Int,
    withShadow: Boolean,
    tabs: List<CommonTabData>,
    tabClicked: (CommonTabData) -> Unit,
) {
    // isTablet() is read once per composition and decides whether the row gets a fixed width or
    // the full width.
    val isTablet = isTablet()
    Box(
        modifier = modifier
            .height(48.dp)
            .fillMaxWidth()
            .modifyIf(withShadow) {
                // modifyIf appends the faint pink shadow (alpha 0.1, 5dp blur) only when
                // withShadow is true.
                then(
                    Modifier.coloredShadow(
                        color = AppTheme.colors.pink100,
                        alpha = 0.1f,
                        blurRadius = 5.dp,
                        shadowRadius = 5.dp
                    )
                )
            },
        contentAlignment = Alignment.Center
    ) {
        // Box stacks its children in order, so this full-size background is drawn first and sits
        // behind the tab row.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(AppTheme.colors.lightTxt100)
        )
        // contentAlignment Center keeps a narrower tablet row centred in the strip. The empty
        // divider lambda draws no line under the tabs.
        TabRow(
            selectedTabIndex = selectedIndex,
            modifier = modifier
                .height(48.dp)
                .modifyIf(isTablet) {
                    // isTablet and !isTablet are complementary, so exactly one of these two width
                    // modifiers applies.
                    width(400.dp)
                }
                .modifyIf(!isTablet) {
                    fillMaxWidth()
                },
            containerColor = AppTheme.colors.white,
            contentColor = AppTheme.colors.darkTxt100,
            indicator = { tabPositions: List<TabPosition> ->
                val position = tabPositions[selectedIndex]
                Box(
                    modifier = Modifier
                        .tabIndicatorOffset(position)
                        .requiredWidth(position.contentWidth)
                        .height(3.dp)
                        .background(AppTheme.colors.pink100, RoundedCornerShape(2.dp))
                )
            },
            divider = {
            },
        ) {
            tabs.forEach { tab ->
                Tab(
                    selected = tab.isSelected,
                    onClick = { tabClicked(tab) },
                    text = {
                        Text(
                            text = stringResource(tab.titleResId).uppercase(Locale.ROOT),
                            color = if (tab.isSelected) {
                                AppTheme.colors.pink100
                            } else {
                                AppTheme.colors.darkTxt100
                            },
                            style = AppTheme.typography.bold.size14()
                        )
                    },
                )
            }
        }
    }
}

@Composable
@Preview(device = "id:pixel_3", showBackground = true)
private fun TabPreview() {
    // Two TV tabs with only the first flagged selected, so the derived index is 0.
    val tabs = listOf(
        TvScreenTabData(TvScreenTab.TV_IS_LIVE_TAB, R.string.tv_program_title_tab_name_live, true),
        TvScreenTabData(TvScreenTab.TV_PROGRAM_TAB, R.string.tv_program_title_tab_name_teleprogram, false),
    )

    TopTabsWithContent(tabs, {}, content = {
        Column(
            modifier = Modifier
                .fillMaxSize(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // it is the selected index, so adding 1 gives a one-based label; the preview data
            // shows "CONTENT FOR TAB 1".
            Text(text = "CONTENT FOR TAB ${it + 1}")
        }
    })
}
