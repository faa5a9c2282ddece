/*
 * Composable lambdas are kept as singleton values so each is built once and reused across
 * recompositions. The preview column creates one snackbar state and passes the stored text lambdas
 * as slot content. The state receives the same copy(true) update from two places: a delayed effect
 * and a button click.
 */
package com.eltedor.domashniy.domashniy_compose.components.snackbar

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import com.eltedor.domashniy.domashniy_compose.extensions.update
import kotlinx.coroutines.delay

@Suppress("unused")
object ComposableSingletons {
    object DomSnackBarKt {
        internal val lambdaHelloWorld: @Composable() ((RowScope.() -> Unit)) = {
            Text("Hello World!")
        }
        internal val lambdaClickMe: @Composable() ((RowScope.() -> Unit)) = {
            Text("click me")
        }
        /**
         * Runs in ColumnScope, so the snackbar and the button are stacked vertically.
         */
        internal val lambdaPreviewColumn: @Composable() ((ColumnScope.() -> Unit)) = {

            val state = rememberDomSnackBarState()
            // Show the snackbar one second after the first composition
            LaunchedEffect(Unit) {
                // With a Unit key, the effect is not restarted by recomposition, so the one-second
                // delay runs once per entry into composition.
                delay(1000)
                state.update
                        {
                            copy(true)
                        }
            }

            DomSnackBar(
                state,
                content = lambdaHelloWorld
            )

            Button(
                onClick = {
                    state.update
                            {
                                copy(true)
                            }
                },
                content = lambdaClickMe
            )
        }
    }
}
