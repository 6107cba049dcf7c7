/*
 * Lists the fuel equipment as full-width buttons. Tapping one stores it as selectedEquipment and
 * closes the equipment dialog. When a field code is known, it then calls fetchOilPrice with the
 * selected date and that equipment's number to fill unitPrice. Super admins use
 * Engine.selectedFieldCode, and other users use their own field_code.
 */
package com.ellanix.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.ellanix.Engine
import com.ellanix.FuelEquipment
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.CoroutineScope

@Composable
internal fun EquipmentButtonsContent(
    equipmentList: MutableState<List<FuelEquipment>>,
    apiFormatter: DateTimeFormatter,
    coroutineScope: CoroutineScope,
    selectedEquipment: MutableState<FuelEquipment?>,
    showEquipDialog: MutableState<Boolean>,
    equipNo: MutableState<String>,
    tag: String,
    selectedDate: MutableState<LocalDate>,
    unitPrice: MutableState<String>
) {
    Column {
        // An empty list renders an empty column with no buttons.
        for (equipment in equipmentList.value) {
            // Remembered per equipment so the handler is not rebuilt on each recomposition; the
            // price is asked for the tapped equipment's own number.
            val onClick = remember(equipment, apiFormatter, coroutineScope) {
                {
                    selectedEquipment.value = equipment
                    showEquipDialog.value = false

                    val fieldCode =
                        if (Engine.isSuperAdmin) Engine.selectedFieldCode else Engine.user?.field_code
                    // Without a field code the selection still changes and the dialog closes, but
                    // no price is fetched, so unitPrice keeps its previous value.
                    if (fieldCode != null) {
                        fetchOilPrice(
                            apiFormatter,
                            tag,
                            coroutineScope,
                            selectedDate,
                            unitPrice,
                            fieldCode,
                            equipment.equipment_no
                        )
                    }

                }
            }

            // Each button's label is drawn by EquipNameLabel from that equipment.
            TextButton(
                onClick = onClick,
                modifier = Modifier.fillMaxWidth(),
                content = {
                    EquipNameLabel(equipment)
                }
            )
        }
    }
}
