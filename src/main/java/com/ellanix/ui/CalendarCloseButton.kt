/*
 * A text button that hides the calendar by setting the shared showCalendar flag to false, with its
 * click handler remembered across recompositions.
 */
package com.ellanix.ui

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

@Composable
internal fun CalendarCloseButton(showCalendar: MutableState<Boolean>) {
    val onClick = remember {
        { showCalendar.value = false }
    }

    TextButton(
        onClick = onClick,
        content = { Text("닫기") }
    )
}
