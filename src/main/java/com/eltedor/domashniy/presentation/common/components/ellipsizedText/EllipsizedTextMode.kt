package com.eltedor.domashniy.presentation.common.components.ellipsizedText

/**
 * Private at top level, so only code in this file can use these modes.
 */
private enum class EllipsizedTextMode { Measuring, Plain, Truncated }
