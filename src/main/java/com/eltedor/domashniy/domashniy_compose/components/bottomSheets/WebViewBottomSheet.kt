/*
 * Shows a web page inside a modal bottom sheet whose visibility the caller controls through
 * sheetState and onDismissRequest. Inside the sheet, AndroidView embeds a WebView wrapped in a
 * NestedScrollView. The factory builds the views and stores the WebView in Compose state, and the
 * update block loads link into it.
 */
package com.eltedor.domashniy.domashniy_compose.components.bottomSheets

import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.widget.NestedScrollView
import com.eltedor.domashniy.domashniy_compose.extensions.isPhoneDevice
import com.eltedor.domashniy.domashniy_compose.extensions.modifyIf
import com.eltedor.domashniy.domashniy_compose.theme.appColor

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun WebViewBottomSheet(
    link: String,
    sheetState: SheetState,
    onDismissRequest: () -> Unit
) {
    // On phones the sheet fills the width, and on other devices it is 640 by 640 dp. In both cases
    // it starts 60 dp below the top.
    val sheetMode = Modifier
        .padding(top = 60.dp)
        .modifyIf(isPhoneDevice(),
            { then(Modifier.fillMaxWidth()) }
        )
        .modifyIf(!isPhoneDevice(),
            { then(Modifier.size(640.dp, 640.dp)) }
        )
    // All four content insets are zero, so the sheet adds no inset padding around the page.
    ModalBottomSheet(
        onDismissRequest = onDismissRequest,
        modifier = sheetMode,
        sheetState = sheetState,
        shape = RoundedCornerShape(16.dp),
        containerColor = appColor.white,
        contentWindowInsets = { WindowInsets(left = 0, top = 0, right = 0, bottom = 0) }
    ) {

        val scrollState = rememberScrollState()
        // Kept in state so that update, a separate lambda from factory, can reach the WebView that
        // factory created.
        var webView by remember { mutableStateOf<WebView?>(null) }
        AndroidView(
            modifier = Modifier
                .clipToBounds()
                .verticalScroll(scrollState),
            factory = { context ->
                webView = WebView(context).apply {
                    // The height wraps the page content, so scrolling is left to the
                    // NestedScrollView and verticalScroll around it.
                    layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    // With a WebViewClient set, links open inside this WebView rather than being
                    // handed to another app.
                    webViewClient = WebViewClient()
                    isHorizontalScrollBarEnabled = true
                    isVerticalScrollBarEnabled = true
                }
                NestedScrollView(context).apply {
                    // The !! cannot fail, because webView was assigned just above in this same
                    // factory call.
                    addView(webView!!)
                }
            },
            update = {
                webView?.loadUrl(link)
            }
        )

    }
}
