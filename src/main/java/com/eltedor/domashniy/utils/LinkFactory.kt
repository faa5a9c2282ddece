/*
 * Turns a caller-supplied Uri.Builder setup into a finished link string.
 */
package com.eltedor.domashniy.utils

import android.net.Uri

interface LinkFactory {

    fun createLink(builder: (Uri.Builder) -> Uri.Builder): String
}
