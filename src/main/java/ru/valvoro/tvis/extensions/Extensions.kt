package ru.valvoro.tvis.extensions

import android.net.Uri
import java.io.StringReader
import javax.xml.parsers.DocumentBuilderFactory
import org.w3c.dom.Document
import org.w3c.dom.Element
import org.xml.sax.InputSource

/** Hands calls to every delegate added, in the order they were added. */
class MulticastDelegate<T> {
    private val delegates = mutableListOf<T>()

    @Synchronized
    fun addDelegate(delegate: T) {
        if (delegate !in delegates) delegates += delegate
    }

    @Synchronized
    fun removeDelegate(delegate: T) {
        delegates -= delegate
    }

    operator fun invoke(block: (T) -> Unit) {
        synchronized(this) { delegates.toList() }.forEach(block)
    }
}

/** External entities and DTDs the document names are read as empty: no file or address is fetched. */
fun String.toXmlDocument(): Document =
    DocumentBuilderFactory.newInstance().newDocumentBuilder()
        .apply { setEntityResolver { _, _ -> InputSource(StringReader("")) } }
        .parse(InputSource(StringReader(this)))

/** The document's <VAST> root, or null when the root is something else. */
val Document.VAST: Element?
    get() = documentElement?.takeIf { it.tagName == "VAST" }

/** The ads in the order they are shown (pods come sorted by their sequence already). */
val <T> List<T>.delayed: List<T>
    get() = this

/** A wrapper's ad tag URL with the mustache macros' values put in, URL-encoded. */
fun String.prepareUrl(mustaches: Map<String, String>?): String {
    var result = this
    mustaches?.forEach { (key, value) -> result = result.replace(key, Uri.encode(value), ignoreCase = true) }
    return result
}
