/*
 * A confirm button for the date picker. A click closes the calendar and turns the picked day into
 * a LocalDate stored in selectedDate. It then formats that date with apiFormatter and passes the
 * result to fetchTuipYm, which updates serverTuipYm.
 */
package com.ellanix.ui

import androidx.compose.material3.Button
import androidx.compose.material3.DatePickerState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.CoroutineScope

@Composable
internal fun DatePickerCalendarButton(
    state: DatePickerState,
    coroutineScope: CoroutineScope,
    apiFormatter: DateTimeFormatter,
    showCalendar: MutableState<Boolean>,
    selectedDate: MutableState<LocalDate>,
    tag: String,
    serverTuipYm: MutableState<String>
) {
    val onClick = remember(state, coroutineScope, apiFormatter) {
        {
            // The calendar closes before the null check, so it hides even when no day was picked.
            showCalendar.value = false
            val selectedDateMillis = state.selectedDateMillis
            // With no day picked, selectedDate and serverTuipYm keep their earlier values.
            if (selectedDateMillis != null) {
                // Picker millis are UTC midnight of the picked day, so they are read in UTC.
                val date =
                    Instant.ofEpochMilli(selectedDateMillis).atZone(ZoneOffset.UTC)
                        .toLocalDate()
                selectedDate.value = date
                val tuipYm = date.format(apiFormatter)
                fetchTuipYm(coroutineScope, tag, serverTuipYm, tuipYm)
            }
        }
    }

    Button(
        onClick = onClick,
        content = { Text("확인") }
    )
}
