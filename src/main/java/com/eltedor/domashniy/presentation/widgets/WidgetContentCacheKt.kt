/*
 * Keeps one widget cache across recomposition and builds its keys by joining content type,
 * priority, URL and title with "|". The indexed form adds the position, so identical widgets at
 * different indices stay separate.
 */
@file:JvmName("WidgetContentCacheKt")

package com.eltedor.domashniy.presentation.widgets

import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.retain.retain
import com.eltedor.domashniy.domain.models.widgets.WidgetEntity
import kotlinx.coroutines.CoroutineScope

@Composable
fun rememberWidgetContentCache(): WidgetContentCache =
    retain {
        WidgetContentCache()
    }

@Composable
fun rememberWidgetContentScope(): CoroutineScope = rememberCoroutineScope()

fun WidgetEntity.widgetCacheKey(index: Int): String =
    "$index|${contentType.name}|$priority|$widgetUrl|$title"

fun WidgetEntity.widgetCacheKey(): String =
    "${contentType.name}|$priority|$widgetUrl|$title"
