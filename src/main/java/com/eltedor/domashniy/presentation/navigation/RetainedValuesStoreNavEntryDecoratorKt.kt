/*
 * Creates one RetainedValuesStoreNavEntryDecorator for the given registry and keeps it across
 * recompositions, so every entry keeps the same store mapping.
 */
package com.eltedor.domashniy.presentation.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.retain.RetainedValuesStoreRegistry
import androidx.compose.runtime.retain.retainRetainedValuesStoreRegistry

@Composable
fun <T : Any> rememberRetainedValuesStoreNavEntryDecorator(
    registry: RetainedValuesStoreRegistry = retainRetainedValuesStoreRegistry()
): RetainedValuesStoreNavEntryDecorator<T> {
    // Keyed on the registry: a new registry builds a new decorator, otherwise the cached one is
    // returned.
    return remember(registry) {
        RetainedValuesStoreNavEntryDecorator<T>(registry)
    }
}
