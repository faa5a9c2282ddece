package com.eltedor.domashniy.utils

object AppVersionComparator {

    /**
     * True when v2 is at least v1, so the argument order matters.
     */
    fun isVersionGreaterOrEqual(v1: String, v2: String): Boolean {
        val parts1 = v1.split(".")
        val parts2 = v2.split(".")

        val maxLength = maxOf(parts1.size, parts2.size)

        for (i in 0 until maxLength) {

            // Missing or non-numeric segments count as 0, so "1.2" equals "1.2.0".
            val num1 = parts1.getOrNull(i)?.toIntOrNull() ?: 0
            val num2 = parts2.getOrNull(i)?.toIntOrNull() ?: 0

            // Сравниваем числа
            if (num2 > num1) return true   // v2 > v1
            if (num2 < num1) return false  // v2 < v1
        }

        return true  // Если все равны → v2 == v1 → условие "больше либо равна" выполнено
    }
}
