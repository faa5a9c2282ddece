/*
 * Turns a key function that takes an item into one that takes an index, by reading the held list.
 */
package com.eltedor.domashniy.tv_program.presentation

class ProjectListKeyLambda(
    private val key: (Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
