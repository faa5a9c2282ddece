/*
 * Shows a modal bottom sheet with a title, a row of optional metadata (year, country, genre, age
 * limit) and a scrollable description. Showing and hiding are controlled from outside through the
 * passed sheetState and onDismissRequest, and the only state the composable keeps itself is the
 * scroll position.
 */
package com.eltedor.domashniy.domashniy_compose.components.bottomSheets

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.eltedor.domashniy.domashniy_compose.extensions.isPhoneDevice
import com.eltedor.domashniy.domashniy_compose.extensions.modifyIf
import com.eltedor.domashniy.domashniy_compose.theme.AppTheme
import com.eltedor.domashniy.domashniy_compose.theme.size14
import com.eltedor.domashniy.domashniy_compose.theme.size16
import com.eltedor.domashniy.domashniy_compose.theme.size18

/**
 * Each text argument is shown as given; year, country, genre and ageLimit are left out when empty,
 * while title and description are always laid out.
 */
@Composable
fun DescriptionBottomSheet(
    title: String,
    year: String,
    country: String,
    genre: String,
    ageLimit: String,
    description: String,
    sheetState: SheetState,
    onDismissRequest: () -> Unit
) {
    // The two modifyIf calls use opposite isPhoneDevice() results, choosing full width on phones
    // and a fixed 640 by 640 dp sheet elsewhere. Zero contentWindowInsets means the sheet adds no
    // system bar insets around its content.
    ModalBottomSheet(
        onDismissRequest = onDismissRequest,
        modifier = Modifier
            .padding(top = 60.dp)
            .modifyIf(isPhoneDevice()) { fillMaxWidth() }
            .modifyIf(!isPhoneDevice()) { size(640.dp, 640.dp) },
        sheetState = sheetState,
        shape = AppTheme.shapes.extraLarge,
        containerColor = AppTheme.colors.white,
        contentWindowInsets = { WindowInsets(0, 0, 0, 0) },
    ) {
        // Padding comes before verticalScroll, so the 16 dp sides and 40 dp bottom frame the
        // scroll viewport rather than scrolling with the text.
        Column(
            verticalArrangement = Arrangement.spacedBy(16.dp),
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 16.dp)
                .padding(bottom = 40.dp)
                .verticalScroll(rememberScrollState())
        ) {
            Text(
                modifier = Modifier,
                text = title,
                style = size18(AppTheme.typography.semiBold, AppTheme.colors.darkTxt100)
            )
            // If all four metadata strings are empty, the Row is still a child of the Column, so
            // the title and description end up 32 dp apart (two 16 dp gaps) instead of 16.
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top
            ) {
                // Skipping empty values keeps spacedBy from leaving an 8 dp gap for a missing
                // item.
                if (year.isNotEmpty()) {
                    Text(
                        text = year,
                        style = size14(AppTheme.typography.semiBold, AppTheme.colors.darkTxt100)
                    )
                }

                if (country.isNotEmpty()) {
                    Text(
                        text = country,
                        style = size14(AppTheme.typography.semiBold, AppTheme.colors.darkTxt100)
                    )
                }

                if (genre.isNotEmpty()) {
                    Text(
                        text = genre,
                        style = size14(AppTheme.typography.semiBold, AppTheme.colors.darkTxt100)
                    )
                }

                if (ageLimit.isNotEmpty()) {
                    Text(
                        modifier = Modifier,
                        text = ageLimit,
                        style = size14(AppTheme.typography.semiBold, AppTheme.colors.darkTxt100)
                    )
                }
            }
            // This 80 dp is inside the scrolled content, so with the Column's 40 dp the last line
            // can scroll to 120 dp above the sheet's lower edge.
            Text(
                modifier = Modifier.padding(bottom = 80.dp),
                text = description,
                style = size16(AppTheme.typography.medium, AppTheme.colors.darkTxt100)
            )
        }
    }
}
