/*
 * Holds only visibility, and value equality decides when the hide timer restarts.
 */
package com.eltedor.domashniy.domashniy_compose.components.snackbar

data class DomSnackBarState(val isShow: Boolean)
