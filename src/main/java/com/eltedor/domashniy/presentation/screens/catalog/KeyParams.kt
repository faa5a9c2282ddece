/*
 * Holds a scroll position and the params it was saved under.
 */
package com.eltedor.domashniy.presentation.screens.catalog

internal data class KeyParams(val params:String = "",
                              val index:Int,
                              val scrollOffset:Int)
