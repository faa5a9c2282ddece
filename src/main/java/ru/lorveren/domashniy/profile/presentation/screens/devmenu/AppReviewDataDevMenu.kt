/*
 * Edits the app review timestamps held in AppReviewDataStorage from a dialog. The values are read
 * once into local data state, and each row opens a date picker whose result replaces one field
 * through withValue. Nothing reaches storage until save, which writes in a coroutine and then
 * calls onChangeAppReviewState. valueOf and withValue are the one mapping from Fields entries to
 * AppReviewData properties, and both the rows and the picker use it.
 */
package ru.lorveren.domashniy.profile.presentation.screens.devmenu

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import com.eltedor.domashniy.domashniy_compose.extensions.rippleClickable
import com.eltedor.domashniy.domashniy_compose.theme.AppTheme
import com.eltedor.domashniy.domashniy_data_storage.AppReviewDataStorage
import com.eltedor.domashniy.utils.DateTimeUtils
import kotlinx.coroutines.launch
import org.koin.compose.koinInject

/**
 * Dev menu of the app review timestamps: shows the three stored values, a tap on one picks a new
 * date, "Сохранить" writes the set ones to AppReviewDataStorage. Both buttons end with
 * onChangeAppReviewState.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AppReviewDataDevMenu(modifier: Modifier, onChangeAppReviewState: () -> Unit) {
    val dataStorage = koinInject<AppReviewDataStorage>()
    val coroutineScope = rememberCoroutineScope()
    // Holds the values of AppReviewData() until the effect below has run and replaced them with
    // what storage holds.
    var data by remember { mutableStateOf(AppReviewData()) }
    var editedField by remember { mutableStateOf<Fields?>(null) }

    // Keyed on Unit, so storage is read on the first composition only. A null first-session or
    // last-review value becomes 0, and a negative next-review value is raised to 0; both then show
    // as "-".
    LaunchedEffect(Unit) {
        data = AppReviewData(
            firstSessionTimeStamp = dataStorage.getFirstSessionTimeStamp() ?: 0L,
            nextReviewTimeStamp = dataStorage.getNextReviewTimeStamp().coerceAtLeast(0L),
            lastAppReviewTimeStamp = dataStorage.getLastAppReviewTs() ?: 0L,
        )
    }

    // Dismissing the dialog acts like the close button: it calls onChangeAppReviewState without
    // saving anything.
    Dialog(onDismissRequest = onChangeAppReviewState) {
        Column(
            modifier = modifier
                .clip(AppTheme.shapes.large)
                .background(AppTheme.colors.white)
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            Fields.entries.forEach { field ->
                val value = data.valueOf(field)
                // Only a value above 0 is formatted as a date; 0 means the value is unset.
                Text(
                    text = "${field.name}: " + if (value > 0) DateTimeUtils.formatDateToString(value) else "-",
                    modifier = Modifier
                        .fillMaxWidth()
                        .rippleClickable { editedField = field },
                )
            }
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                TextButton(
                    onClick = onChangeAppReviewState,
                    content = AppReviewDataDevMenuLambdas.closeLabel,
                )
                // The writes run in the composition's coroutine scope, and onChangeAppReviewState
                // is called only after the last set call has returned.
                TextButton(
                    onClick = {
                        coroutineScope.launch {
                            // A value never set stays 0 and is not written.
                            if (data.firstSessionTimeStamp > 0) dataStorage.setFirstSessionTimeStamp(data.firstSessionTimeStamp)
                            if (data.nextReviewTimeStamp > 0) dataStorage.setNextReviewTimeStamp(data.nextReviewTimeStamp)
                            if (data.lastAppReviewTimeStamp > 0) dataStorage.setLastAppReviewTs(data.lastAppReviewTimeStamp)
                            onChangeAppReviewState()
                        }
                    },
                    content = AppReviewDataDevMenuLambdas.saveLabel,
                )
            }
        }
    }

    // The picker is composed only while a field is being edited. When editedField goes back to
    // null its state leaves composition, so the next edit starts from that field's current value.
    editedField?.let { field ->
        val pickerState = rememberDatePickerState(initialSelectedDateMillis = data.valueOf(field).takeIf { it > 0 })
        // Confirming with no date chosen puts 0 in the field. The row then shows "-", save skips
        // the field, and the stored value stays as it was.
        DatePickerDialog(
            onDismissRequest = { editedField = null },
            confirmButton = {
                TextButton(
                    onClick = {
                        data = data.withValue(field, pickerState.selectedDateMillis ?: 0L)
                        editedField = null
                    },
                    content = AppReviewDataDevMenuLambdas.okLabel,
                )
            },
            dismissButton = {
                TextButton(
                    onClick = { editedField = null },
                    content = AppReviewDataDevMenuLambdas.cancelLabel,
                )
            },
        ) {
            DatePicker(state = pickerState)
        }
    }
}

/**
 * A when over every Fields entry, so a new entry will not compile until it is mapped here and in
 * withValue.
 */
private fun AppReviewData.valueOf(field: Fields): Long = when (field) {
    Fields.SESSION -> firstSessionTimeStamp
    Fields.NEXT_REVIEW -> nextReviewTimeStamp
    Fields.LAST_REVIEW -> lastAppReviewTimeStamp
}

private fun AppReviewData.withValue(field: Fields, value: Long): AppReviewData = when (field) {
    Fields.SESSION -> copy(firstSessionTimeStamp = value)
    Fields.NEXT_REVIEW -> copy(nextReviewTimeStamp = value)
    Fields.LAST_REVIEW -> copy(lastAppReviewTimeStamp = value)
}
