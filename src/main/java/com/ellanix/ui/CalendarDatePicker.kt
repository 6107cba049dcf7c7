/*
 * Shows a Material 3 DatePicker bound to the caller's state; it can only be called inside a Column
 * scope.
 */
package com.ellanix.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerState
import androidx.compose.runtime.Composable

@Composable
internal fun ColumnScope.CalendarDatePicker(state: DatePickerState) {
    DatePicker(
        state = state,
    )
}
