/*
 * Renders a text button that closes the equipment dialog by setting the shared showEquipDialog
 * flag to false.
 */
package com.ellanix.ui

import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

@Composable
internal fun EquipDialogDismissButton(
    showEquipDialog: MutableState<Boolean>
) {
    // remember keeps one click lambda across recompositions, bound to the first state passed in.
    val onClick = remember { { showEquipDialog.value = false } }
    TextButton(
        onClick = onClick,
        content = { EquipDialogDismissLabel() }
    )
}
