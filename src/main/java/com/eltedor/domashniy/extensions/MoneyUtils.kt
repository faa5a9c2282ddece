/*
 * Number helpers for null defaults, zero tests, flooring and money formatting. formatMoney rounds
 * to the requested places, groups integer digits in threes, pads or cuts the fraction, then
 * appends the currency sign.
 */
package com.eltedor.domashniy.extensions

import com.eltedor.domashniy.data.common.Currency
import kotlin.math.floor
import kotlin.math.pow

// Returns the original [Double] if it's not `null`, otherwise returns 0.
fun Double?.orZero(): Double {
	return this ?: 0.0
}

// Returns the original [Int] if it's not `null`, otherwise returns 0.
fun Int?.orZero(): Int {
	return this ?: 0
}

fun Number.formatMoney(
	currency: Currency,
	decimalPlaces: Int = 0,
	decimalSeparator: Char = '.',
	roundingMode: RoundingMode = RoundingMode.HALF_UP,
	forceDecimal: Boolean = false
): String {
	val multiplier = 10.0.pow(decimalPlaces)
	val roundedValue = when (roundingMode) {
		RoundingMode.UP -> Math.ceil(this.toDouble() * multiplier) / multiplier
		RoundingMode.DOWN -> Math.floor(this.toDouble() * multiplier) / multiplier
		// HALF_UP rounds the magnitude and then restores the sign, so -2.5 with zero places gives
		// -3, not -2.
		RoundingMode.HALF_UP -> Math.signum(this.toDouble()) * Math.floor(Math.abs(this.toDouble()) * multiplier + 0.5) / multiplier
	}

	// The plain decimal string drops trailing zeros, so 12.5 gives decimal part 5.
	val (integerPart, decimalPart) = roundedValue.toBigDecimal().toPlainString().split('.').let {
		Pair(it[0], it.getOrNull(1) ?: "")
	}

	// Reversing before chunking groups digits from the right, so 1234567 becomes 1 234 567, and
	// the minus sign stays outside the grouping.
	val integerFormatted = (if (integerPart.startsWith('-')) "-" else "") + integerPart.removePrefix("-").reversed().chunked(3).joinToString(" ").reversed()
	val decimalFormatted = StringBuilder().apply {
		if (decimalPlaces > 0 || forceDecimal) {
			append(decimalSeparator)
			// With two places a decimal part of 5 pads to 50, while forceDecimal with zero places
			// emits only the separator.
			append(decimalPart.padEnd(decimalPlaces, '0').take(decimalPlaces))
		}
	}.toString()

	return "$integerFormatted$decimalFormatted ${currency.sign}"
}

fun Number.toMoneyString(currency: Currency, decimalPlaces: Int = 2): String {
	return formatMoney(
		currency = currency,
		decimalPlaces = decimalPlaces
	)
}


fun Number.toIntFloor(): Int =
	floor(this.toDouble()).toInt()

fun Number?.orZero(): Double =
	when (this) {
		is Double -> this
		else -> this?.toDouble() ?: 0.0
	}

val Number?.isZero: Boolean
	get() = this?.toDouble() == 0.0

val Number?.isZeroOrNull: Boolean
	get() = this?.toDouble() == 0.0 || this == null
