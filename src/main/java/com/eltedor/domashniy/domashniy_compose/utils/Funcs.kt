/*
 * Passes an Android lifecycle's events into Compose, so a composable can react to events such as
 * ON_RESUME or ON_PAUSE while it stays in composition.
 */
package com.eltedor.domashniy.domashniy_compose.utils

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.compose.LocalLifecycleOwner

/**
 * Forwards lifecycle events of [lifeCycleOwner] to [onEvent] while in composition.
 */
@Composable
fun ComposableLifecycle(
    lifeCycleOwner: LifecycleOwner = LocalLifecycleOwner.current,
    onEvent: (LifecycleOwner, Lifecycle.Event) -> Unit
) {
    // The effect is keyed on the owner, so a new owner disposes the old observer and registers a
    // fresh one.
    DisposableEffect(lifeCycleOwner) {
        val observer = LifecycleEventObserver { source, event ->
            onEvent(source, event)
        }

        // A newly added observer is sent catch-up events up to the owner's current state, so
        // onEvent may get ON_CREATE, ON_START and ON_RESUME at once.
        lifeCycleOwner.lifecycle.addObserver(observer)

        onDispose {
            // Removing the observer on dispose stops onEvent from being called after the
            // composable leaves composition.
            lifeCycleOwner.lifecycle.removeObserver(observer)
        }
    }
}
