package com.eltedor.domashniy.domashniy_compose.extensions

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Key of a paged slot whose item is not loaded yet. Lazy layouts save their keys in a Bundle, so
 * it is Parcelable; two placeholders are equal when their indexes are.
 */
@Parcelize
data class PagingPlaceholderKey(val index: Int) : Parcelable
