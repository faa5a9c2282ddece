/*
 * A single shared function that ignores its item and always returns null.
 */
package com.eltedor.domashniy.tv_program.presentation

object ProjectListNullLambda : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? {
        return null
    }
}
