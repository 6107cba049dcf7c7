/*
 * Emits one menu entry for each oil (code, name) pair. Picking an entry stores both values in the
 * shared states and closes the menu.
 */
package com.ellanix.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

@Composable
internal fun ColumnScope.OilDropdownItems(
    oilCodeList: MutableState<List<Pair<String, String>>>,
    selectedOilCode: MutableState<String>,
    selectedOilName: MutableState<String>,
    oilExpanded: MutableState<Boolean>,
) {
    // An empty list yields no entries; remember is keyed on code and name, so each entry's click
    // lambda is rebuilt only when its pair changes.
    oilCodeList.value.forEach { (code, name) ->

        val onClick = remember(code, name) {
            {
                selectedOilCode.value = code
                selectedOilName.value = name
                // Resetting the flag here hides the menu right after a pick.
                oilExpanded.value = false
            }
        }

        DropdownMenuItem(
            text = {
                OilItemLabel(name)
            },
            onClick = onClick,
        )
    }
}
