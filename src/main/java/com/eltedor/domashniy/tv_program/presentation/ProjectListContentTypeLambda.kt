/*
 * Turns a content-type function that takes an item into one that takes an index, by looking that
 * index up in the held list.
 */
package com.eltedor.domashniy.tv_program.presentation

class ProjectListContentTypeLambda(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
