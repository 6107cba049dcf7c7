/*
 * Draws one row of a lazy list of FieldMaster entries and lets the user pick one. The caller owns
 * the fields list and both states. A tap writes the tapped entry into selected and sets showSheet
 * to false. The check mark reads selected, so it follows the last tap when the row recomposes.
 */
package com.ellanix.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.ellanix.FieldMaster
import com.ellanix.workon_admins_new1.ui.theme.typography
import com.ellanix.workon_admins_new1.ui.theme.ellanix

/**
 * Keeps no state of its own; every change goes into the caller's MutableState objects.
 */
class FieldItemContent(
    private val fields: List<FieldMaster>,
    private val selected: MutableState<FieldMaster?>,
    private val showSheet: MutableState<Boolean>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        with(scope) {
            // index must be within 0 until fields.size, or this lookup throws.
            val item = fields[index]
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable {
                        selected.value = item
                        showSheet.value = false
                    }
                    .padding(horizontal = 24.dp, vertical = 14.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(item.field_name, style = typography.bodyMedium)
                // Mark the currently selected field
                if (selected.value?.field_code == item.field_code) {
                    Icon(imageVector = Icons.Default.Check, contentDescription = "선택됨", tint = ellanix)
                }
            }
            // A divider follows every row, including the last one.
            HorizontalDivider(Modifier.padding(horizontal = 24.dp))
        }
    }
}
