/*
 * Fluent builder. setDevices and setOnItemSelect only store state, and build reads it into an
 * AlertDialog, so both must be called before build to take effect.
 */
package ru.welsavia.channelone.tv1player.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import ru.welsavia.channelone.tv1player.cast.ChromeCastDeviceViewModel

/**
 * The list of cast receivers; a tap picks one.
 */
class SelectCafDeviceDialogBuilder(val context: Context) {

    private var devices: List<ChromeCastDeviceViewModel> = emptyList()
    private var onItemSelect: ((ChromeCastDeviceViewModel) -> Unit)? = null

    fun setDevices(devices: List<ChromeCastDeviceViewModel>): SelectCafDeviceDialogBuilder {
        this.devices = devices
        return this
    }

    fun setOnItemSelect(onItemSelect: (ChromeCastDeviceViewModel) -> Unit): SelectCafDeviceDialogBuilder {
        this.onItemSelect = onItemSelect
        return this
    }

    /**
     * Rows show each device's title. The tapped row index picks from the same list, so rows and
     * devices stay in the same order, and selection dismisses the dialog.
     */
    fun build(): Dialog = AlertDialog.Builder(context)
        .setItems(devices.map { it.title }.toTypedArray()) { dialog, which ->
            onItemSelect?.invoke(devices[which])
            dialog.dismiss()
        }
        .setNegativeButton(android.R.string.cancel) { dialog, _ -> dialog.dismiss() }
        .create()
}
