package ru.valvoro.extensions

import android.net.Uri
import android.util.Xml
import org.xmlpull.v1.XmlPullParser
import ru.valvoro.models.Creative
import java.io.StringReader

private const val SLOT_LENGTH_PARAM = "slot_length"
private const val GAID_PARAM = "gaid"
private const val RUID_PARAM = "ruid"

/** Drops the query parameters that have no value ("a=1&b=&c" becomes "a=1"). */
fun String.clearEmptyParams(): String {
    val queryStart = indexOf('?')
    if (queryStart < 0) return this
    val fragmentStart = indexOf('#', queryStart).takeIf { it >= 0 } ?: length
    val kept = substring(queryStart + 1, fragmentStart).split("&").filter { param ->
        val value = param.substringAfter("=", "")
        param.isNotEmpty() && value.isNotEmpty()
    }
    val base = substring(0, queryStart)
    val fragment = substring(fragmentStart)
    return (if (kept.isEmpty()) base else base + "?" + kept.joinToString("&")) + fragment
}

/**
 * Adds the slot length, the advertising id and the user id to an ad request URL, each only when
 * known and not already in the URL.
 */
fun prepareUrlWithParams(url: String, slotLengthSec: Long?, gaid: String?, ruid: String?): String {
    if (url.isEmpty()) return url
    val uri = Uri.parse(url)
    val builder = uri.buildUpon()
    listOf(SLOT_LENGTH_PARAM to slotLengthSec?.toString(), GAID_PARAM to gaid, RUID_PARAM to ruid).forEach { (name, value) ->
        if (!value.isNullOrEmpty() && uri.getQueryParameter(name) == null) builder.appendQueryParameter(name, value)
    }
    return builder.build().toString()
}

@JvmName("prepareThisUrlWithParams")
fun String.prepareUrlWithParams(slotLengthSec: Long?, gaid: String?, ruid: String?): String =
    prepareUrlWithParams(this, slotLengthSec, gaid, ruid)

/** Puts the bracket macros' values ("[ERRORCODE]" and the like) into the URL, URL-encoded. */
fun String.processBrackets(values: Map<String, String>?): String = replaceMacros(values)

/** Puts the mustache macros' values ("{{UID}}" and the like) into the URL, URL-encoded. */
fun String.processMustaches(values: Map<String, String>?): String = replaceMacros(values)

private fun String.replaceMacros(values: Map<String, String>?): String {
    var result = this
    values?.forEach { (key, value) -> result = result.replace(key, Uri.encode(value), ignoreCase = true) }
    return result
}

/** A wrapper's ad tag URL with its macros filled in. */
fun prepareUrl(url: String, mustaches: Map<String, String>?, brackets: Map<String, String>?): String =
    url.processMustaches(mustaches).processBrackets(brackets).clearEmptyParams()

fun String.toXmlPullParser(): XmlPullParser =
    Xml.newPullParser().apply {
        setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
        setInput(StringReader(this@toXmlPullParser))
    }

/** Without multi-VAST processing an ad plays its first linear creative that has media files only. */
fun List<Creative.Linear>.mapToSingleCreativeList(): List<Creative.Linear> =
    listOfNotNull(firstOrNull { it.mediaFiles.isNotEmpty() })
