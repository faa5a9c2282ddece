package com.eltedor.domashniy.presentation.common.components.ellipsizedText

/**
 * Internal, so the composable in the file beside it can use these modes.
 */
internal enum class EllipsizedTextMode { Measuring, Plain, Truncated }
