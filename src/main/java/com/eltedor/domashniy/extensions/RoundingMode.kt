/*
 * Rounding modes accepted by formatMoney; HALF_UP rounds halves away from zero.
 */
package com.eltedor.domashniy.extensions

enum class RoundingMode {
	UP,
	DOWN,
	HALF_UP
}
