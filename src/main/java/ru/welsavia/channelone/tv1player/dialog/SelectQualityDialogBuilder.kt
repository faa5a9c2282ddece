/*
 * Chained setters store the current quality and the two callbacks, and build reads them into a
 * single-choice AlertDialog. Setting them after build has no effect on that dialog. Both buttons
 * dismiss the dialog after their callback runs.
 */
package ru.welsavia.channelone.tv1player.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import ru.welsavia.channelone.tv1player.entities.Quality
import ru.welsavia.channelone.tv1player.entities.VideoProperties
import ru.welsavia.channelone.tv1player.util.QualityUtils

/**
 * The qualities of the stream's tracks (Auto first) as a single choice; OK hands the choice on.
 */
class SelectQualityDialogBuilder(
    val context: Context,
    availableProperties: List<VideoProperties>,
) {
    /**
     * With no track properties, the fixed list from Quality.getList is offered; otherwise
     * QualityUtils maps the tracks.
     */
    private val qualities = if (availableProperties.isEmpty()) Quality.getList() else QualityUtils.qualityMapper(availableProperties)
    private var selected: Quality = Quality.Auto
    private var onClickOkButton: ((Quality) -> Unit)? = null
    private var onClickCancelButton: (() -> Unit)? = null

    fun setSelectedQuality(quality: Quality): SelectQualityDialogBuilder {
        selected = quality
        return this
    }

    fun setOnClickOkButton(onClick: (Quality) -> Unit): SelectQualityDialogBuilder {
        onClickOkButton = onClick
        return this
    }

    fun setOnClickCancelButton(onClick: () -> Unit): SelectQualityDialogBuilder {
        onClickCancelButton = onClick
        return this
    }

    fun build(): Dialog {
        // The preselected row is the first quality whose height equals the selected one. No match
        // gives -1, which is raised to 0, the first row. Example: in the default list, 720 gives
        // row 2 and Auto gives row 0.
        var choice = qualities.indexOfFirst { it.height == selected.height }.coerceAtLeast(0)
        return AlertDialog.Builder(context)
            .setSingleChoiceItems(qualities.map { it.title }.toTypedArray(), choice) { _, which -> choice = which }
            .setPositiveButton(android.R.string.ok) { dialog, _ ->
                onClickOkButton?.invoke(qualities[choice])
                dialog.dismiss()
            }
            .setNegativeButton(android.R.string.cancel) { dialog, _ ->
                onClickCancelButton?.invoke()
                dialog.dismiss()
            }
            .create()
    }
}
