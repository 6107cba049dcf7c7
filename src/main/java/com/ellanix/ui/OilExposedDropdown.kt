/*
 * Builds the oil selector inside an exposed dropdown box: a read-only field that shows the chosen
 * oil name, and a menu filled by OilDropdownItems. The oilExpanded state drives both whether the
 * menu is open and the trailing icon. Dismissing the menu or picking an item sets it back to
 * false.
 */
package com.ellanix.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.ExposedDropdownMenuBoxScope
import androidx.compose.material3.MenuAnchorType
import androidx.compose.material3.OutlinedTextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier

@Composable
internal fun ExposedDropdownMenuBoxScope.OilExposedDropdown(
    selectedOilName: MutableState<String>,
    oilExpanded: MutableState<Boolean>,
    oilCodeList: MutableState<List<Pair<String, String>>>,
    selectedOilCode: MutableState<String>,
) {

    // With readOnly and an empty onValueChange, the shown text changes only when a menu item
    // writes selectedOilName. menuAnchor ties the menu's position to this field.
    OutlinedTextField(
        value = selectedOilName.value,
        onValueChange = {},
        readOnly = true,
        placeholder = {
            OilPlaceholder()
        },
        trailingIcon = {
            OilExpandedIcon(oilExpanded)
        },
        modifier = Modifier
            .menuAnchor(
                MenuAnchorType.PrimaryNotEditable
            )
            .fillMaxWidth(),
    )

    // A dismiss request, such as a tap outside the menu, closes it without changing the selected
    // code or name.
    ExposedDropdownMenu(
        expanded = oilExpanded.value,
        onDismissRequest = {
            oilExpanded.value = false
        },
    ) {
        OilDropdownItems(
            oilCodeList = oilCodeList,
            selectedOilCode = selectedOilCode,
            selectedOilName = selectedOilName,
            oilExpanded = oilExpanded,
        )
    }
}
