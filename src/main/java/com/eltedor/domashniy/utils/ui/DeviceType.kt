package com.eltedor.domashniy.utils.ui

import android.content.Context

/**
 * Outside composition, the same rule as the composable isPhoneDevice: a smallest width under
 * 600dp is a phone.
 */
fun Context.isPhoneDevice(): Boolean = resources.configuration.smallestScreenWidthDp < 600
