/*
 * Formats whole numbers without a fraction: 3.0 gives "3", while 2.5 stays "2.5".
 */
package com.eltedor.domashniy.kotlinutils.extensions

val Double.formatString: String
    get() {
        return if (this % 1 == 0.0) {
            this.toInt().toString()
        } else {
            this.toString()
        }
    }
