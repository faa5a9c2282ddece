package pro.sollarex.kodable.core.types

import pro.sollarex.kodable.core.json.JsonReader

/**
 * A path into a JSON document: keys separated by dots, with `[n]` for the n-th element of an
 * array, e.g. `data.items[0].title`.
 */
class KodablePath(private val path: String) {

    private sealed class Step {
        class Key(val name: String) : Step()
        class Index(val index: Int) : Step()
    }

    private val steps: List<Step> = path.split('.').filter { it.isNotEmpty() }.flatMap { part ->
        val name = part.substringBefore('[')
        val indexes = INDEX.findAll(part).map { Step.Index(it.groupValues[1].toInt()) }.toList()
        (if (name.isEmpty()) emptyList<Step>() else listOf(Step.Key(name))) + indexes
    }

    /** Moves the reader to the value the path leads to; throws KodableException when there is none. */
    fun go(reader: JsonReader) {
        for (step in steps) {
            when (step) {
                is Step.Key -> {
                    reader.beginObject()
                    var found = false
                    while (reader.hasNext()) {
                        if (reader.nextName() == step.name) {
                            found = true
                            break
                        }
                        reader.skipValue()
                    }
                    if (!found) throw KodableException("No key '${step.name}' on path '$path'")
                }
                is Step.Index -> {
                    reader.beginArray()
                    repeat(step.index) {
                        if (!reader.hasNext()) throw KodableException("No index ${step.index} on path '$path'")
                        reader.skipValue()
                    }
                    if (!reader.hasNext()) throw KodableException("No index ${step.index} on path '$path'")
                }
            }
        }
    }

    override fun toString(): String = path

    private companion object {
        val INDEX = Regex("""\[(\d+)]""")
    }
}
