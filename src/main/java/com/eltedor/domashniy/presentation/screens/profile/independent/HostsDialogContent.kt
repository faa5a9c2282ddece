/*
 * Draws the host-selection dialog body as a composable callback, with one equal-width branded
 * button for each server URL value in a single row. A button tap passes its value to the view
 * model's setHost and then closes the dialog through the shared visibility state.
 */
package com.eltedor.domashniy.presentation.screens.profile.independent

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.eltedor.domashniy.domashniy_compose.theme.appColor
import com.eltedor.domashniy.domashniy_data_storage.UrlDataStorage
import com.eltedor.domashniy.presentation.base.BaseViewModel
import com.eltedor.domashniy.presentation.screens.profile.ProfileViewModel

internal class HostsDialogContent(private val viewModel: BaseViewModel, private val openDialog: MutableState<Boolean>) :
    @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Row(
            Modifier.padding(8.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.CenterHorizontally),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Buttons follow the enum's declaration order. If the view model is not a
            // ProfileViewModel, the safe cast skips setHost, but the dialog still closes.
            UrlDataStorage.ServerUrl.values().forEach { hostUrl ->
                Button(
                    onClick = {
                        (viewModel as? ProfileViewModel)?.setHost(hostUrl)
                        openDialog.value = false
                    },
                    modifier = Modifier.weight(1f),
                    colors = ButtonDefaults.buttonColors(backgroundColor = appColor.branding, contentColor = appColor.white)
                ) {
                    // The label is the enum constant's name, not its URL.
                    Text(text = hostUrl.name, color = appColor.white)
                }
            }
        }
    }
}
