/*
 * A title and a link bundled as one argument value.
 */
package com.eltedor.domashniy.models

data class WebViewArgument(
    val title: String,
    val link: String,
)
