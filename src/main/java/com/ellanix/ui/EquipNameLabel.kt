/*
 * Shows one fuel equipment entry as a full-width line of text: its name followed by its number in
 * parentheses.
 */
package com.ellanix.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.ellanix.FuelEquipment

@Composable
internal fun RowScope.EquipNameLabel(
    equip: FuelEquipment
) {
    // For example, name Loader with number 12 reads "Loader (12)".
    Text(
        text = "${equip.equipment_name} (${equip.equipment_no})",
        modifier = Modifier.fillMaxWidth()
    )
}
