/*
 * A search bar for the top of a screen: a single-line text field in a rounded pink box, a
 * placeholder over it, a trailing icon button, and a cancel button to the right. The caller owns
 * the text: the field shows `text`, and both typing and the clear button report the new value
 * through `textListener`. Focus lives in a remembered `focusState`, which `onFocusChanged`
 * updates. That state decides the end padding, whether the placeholder shows and whether the
 * cancel button appears. `shrinked` switches the bar height, the paddings and the text size
 * together.
 */
package com.eltedor.domashniy.domashniy_compose.components

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.eltedor.domashniy.domashniy_compose.R
import com.eltedor.domashniy.domashniy_compose.extensions.coloredShadow
import com.eltedor.domashniy.domashniy_compose.extensions.modifyIf
import com.eltedor.domashniy.domashniy_compose.theme.AppTheme
import com.eltedor.domashniy.domashniy_compose.theme.size14
import com.eltedor.domashniy.domashniy_compose.theme.size16

@Composable
fun TopSearchView(
    text: String,
    shrinked: Boolean,
    tapClearButton: Boolean,
    emptyShadow: Boolean,
    cancel: () -> Unit,
    onTapInputField: () -> Unit,
    textListener: (newText: String) -> Unit
){
    val focusState = remember { mutableStateOf(false) }
    val focusRequester = remember { FocusRequester() }
    val focusManager = LocalFocusManager.current

    // Runs during composition, so for as long as the caller passes true, every recomposition
    // clears focus from whatever holds it.
    if (tapClearButton) focusManager.clearFocus()

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(if (shrinked) 56.dp else 76.dp)
            .modifyIf(emptyShadow) {
                // The shadow is added to the chain only when `emptyShadow` is true, and it comes
                // before the white background.
                this.then(
                    Modifier.coloredShadow(
                        AppTheme.colors.pink100,
                        0.05f,
                        shadowRadius = 5.dp,
                        offsetY = 5.dp
                    )
                )
            }
            .background(AppTheme.colors.white),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Keyed on `shrinked`, so it is recomputed only when that flag changes. With the 40dp
        // inner row, 8 + 40 + 8 = 56 fills the shrinked bar exactly, and 16 + 40 + 16 = 72 fits
        // inside 76.
        val topBottomPadding = remember(shrinked) { if (shrinked) 8.dp else 16.dp }
        // When focused, the cancel button appears to the right and brings its own end padding, so
        // the box drops its own.
        val endPadding = if (focusState.value) 0.dp else 16.dp
        // `weight(1F)` lets this box take all the width left over after the cancel button, when
        // that button is shown.
        Row (
            modifier = Modifier
                .padding(
                    start = 16.dp,
                    top = topBottomPadding,
                    end = endPadding,
                    bottom = topBottomPadding
                )
                .height(40.dp)
                .background(AppTheme.colors.pinkBack, AppTheme.shapes.large)
                .weight(1F),
            verticalAlignment = Alignment.CenterVertically
        ){
            // The Box stacks the placeholder on top of the field. Its weight leaves room for the
            // trailing icon button.
            Box(modifier = Modifier.weight(1F)) {
                BasicTextField(
                    modifier = Modifier
                        .animateContentSize()
                        .fillMaxWidth()
                        .onFocusChanged {
                            // `onTapInputField` fires on each gain of focus, before `focusState`
                            // is updated. A loss of focus only updates the state.
                            if (it.isFocused) onTapInputField()
                            focusState.value = it.isFocused
                        }
                        .padding(start = 16.dp)
                        .wrapContentHeight(align = Alignment.CenterVertically)
                        .offset(y = (-2).dp)
                        .focusRequester(focusRequester),
                    value = text,
                    onValueChange = textListener,
                    textStyle = if (shrinked) size14(
                        AppTheme.typography.semiBold,
                        AppTheme.colors.darkTxt100
                    ) else size16(
                        AppTheme.typography.semiBold,
                        AppTheme.colors.darkTxt100
                    ),
                    singleLine = true
                )
                // `isBlank` also counts whitespace-only text as empty. So with only spaces typed
                // and no focus, the placeholder is drawn over them.
                if (text.isBlank() && !focusState.value) {
                    Text(
                        text = stringResource(id = R.string.enter_request),
                        modifier = Modifier
                            .padding(horizontal = 16.dp)
                            .offset(y = (-2).dp),
                        style = if (shrinked) size14(
                            AppTheme.typography.semiBold,
                            AppTheme.colors.darkTxt100
                        ) else size16(
                            AppTheme.typography.semiBold,
                            AppTheme.colors.darkTxt100
                        ),
                    )
                }
            }
            // Clearing only sends "" to the caller. The field empties once the caller passes that
            // value back as `text`.
            if (text.isNotBlank()){
                IconButton(onClick = { textListener("") }) {
                }
            }else{
                // With no text, this button focuses the field. That runs the `onFocusChanged`
                // block above and so calls `onTapInputField`.
                IconButton(onClick = { focusRequester.requestFocus() }) {
                }
            }
        }
        // Cancel first calls the caller's `cancel` and then drops focus, which hides the button
        // again once `text` is also blank.
        if (text.isNotBlank() || focusState.value){
            TextButton(
                onClick = { cancel(); focusManager.clearFocus() },
                modifier = Modifier.padding(end = 8.dp)
            ) {}
        }
    }
}

//region Previews
@Preview(showBackground = true)
@Composable
private fun PreviewTopSearchView(){
    // Shows the two layouts one above the other, 30dp apart: a shrinked bar with text and a
    // full-height empty bar.
    Column(
        verticalArrangement = Arrangement.spacedBy(30.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // Shrinked, with text, so the clear action and the cancel button both appear.
        // `tapClearButton` keeps the field unfocused.
        TopSearchView(
            text = "\u0432\u043a\u0443",
            shrinked = true,
            tapClearButton = true,
            emptyShadow = true,
            cancel = {

            },
            onTapInputField = {

            },
            textListener = {

            }
        )

        // Full height and empty, so the placeholder shows and the cancel button is hidden.
        TopSearchView(
            text = "",
            shrinked = false,
            tapClearButton = true,
            emptyShadow = true,
            cancel = {

            },
            onTapInputField = {

            },
            textListener = {

            }
        )

    }
}
//endregion
