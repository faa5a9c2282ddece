package com.eltedor.domashniy.presentation.navigation

import androidx.compose.runtime.retain.RetainedValuesStoreRegistry
import androidx.navigation3.runtime.NavEntryDecorator

/**
 * Gives each entry its own retained values store, keyed by the entry's content key,
 * and clears that store when the entry is popped.
 */
class RetainedValuesStoreNavEntryDecorator<T : Any>(registry: RetainedValuesStoreRegistry) :
    NavEntryDecorator<T>(
        onPop = { registry.clearChild(it) },
        decorate = { entry ->
            registry.LocalRetainedValuesStoreProvider(entry.contentKey) {
                // Content runs inside the provider, so anything it retains goes into the store for
                // contentKey, which onPop clears.
                entry.Content()
            }
        }
    )
