/*
 * Divides the value by the system display density: 300 at density 3.0 gives 100.0.
 */
package com.eltedor.domashniy.kotlinutils.extensions

import android.content.res.Resources

val Number.px: Double get() = (this.toFloat() / Resources.getSystem().displayMetrics.density).toDouble()
