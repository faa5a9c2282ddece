/*
 * Shows a web page inside a widget row. A Compose AndroidView hosts a WebView wrapped in a
 * NestedScrollView, and the URL comes from linkState. The factory builds the views once, update
 * loads linkState.value each time it runs, and onRelease detaches and destroys the WebView.
 */
package com.eltedor.domashniy.presentation.common

import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.widget.NestedScrollView
import com.eltedor.domashniy.navigation.OnClickItem
import com.eltedor.domashniy.presentation.base.BaseViewModel
import com.eltedor.domashniy.presentation.common.base.BaseWidgetRow

data class UiWidgetWebViewItem(
    val linkState: MutableState<String>,
) : BaseWidgetRow() {


    @Composable
    override fun ApplyWidgetDefaultRowCompose(
        viewModel: BaseViewModel,
        isPhone: Boolean,
        onClickItem: OnClickItem
    ) {


        var webView: WebView? = null
        val scrollState = rememberScrollState()
        val modifier = Modifier
            .clipToBounds()
            .verticalScroll(scrollState)

        // Because update reads linkState.value, Compose runs it again when that state changes, so
        // assigning a new URL calls loadUrl with it.
        AndroidView(
            factory = {context ->

                webView = WebView(context).apply {
                    // WRAP_CONTENT height lets the page grow inside the NestedScrollView, which
                    // provides the scrolling.
                    layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    // Setting a WebViewClient keeps followed links loading inside this WebView
                    // instead of passing them to another app.
                    webViewClient = WebViewClient()
                    isHorizontalScrollBarEnabled = true
                    isVerticalScrollBarEnabled = true
                }

                NestedScrollView(context).apply {
                    addView(webView!!)
                }
            },
            modifier = modifier,
            update = { view ->
                (view.getChildAt(0) as? WebView)?.loadUrl(linkState.value)
            },
            onRelease = { view ->
                val child = view.getChildAt(0) as? WebView
                view.removeAllViews()
                child?.destroy()
            }
        )


    }


}
