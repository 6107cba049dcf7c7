/*
 * Draws one site name as a full-width, rounded, white row that calls the given callback when
 * tapped.
 */
package com.ellanix.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.ellanix.workon_admins_new1.ui.theme.typography

/** One field (site) in the field list. */
@Composable
fun FieldCell(field_name: String, onClick: () -> Unit) {
    // The order of modifiers matters. The outer 24dp padding insets the row, clip rounds both the
    // background and the ripple, and the inner 20dp padding sits inside the clickable area.
    Text(
        field_name,
        style = typography.bodyMedium,
        modifier = Modifier.padding(horizontal = 24.dp).fillMaxWidth().clip(RoundedCornerShape(8.dp))
            .background(Color.White).clickable(onClick = onClick).padding(20.dp)
    )
}
