/*
 * Draws one tappable list row with a name and kind stacked on the left, a date and a chevron
 * pushed to the right, and a divider underneath. Taps anywhere on the row area go to onClick,
 * which does nothing by default, and all text styles come from the shared typography object.
 */
package com.ellanix.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.unit.dp
import com.ellanix.workon_admins_new1.R
import com.ellanix.workon_admins_new1.ui.theme.typography

@Composable
fun TrackLocationCell(
    modifier: Modifier = Modifier,
    name: String,
    kind: String,
    date: String,
    onClick: () -> Unit = {}
) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The 70 dp minimum height lets the row grow taller when the stacked texts need more room.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = 70.dp)
                .clickable {
                    onClick()
                },
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // This 16 dp horizontal inset lines the texts up with the divider, which also starts
            // 16 dp in.
            Column(
                modifier = Modifier.padding(horizontal = 16.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = name,
                    style = typography.bodyMedium
                )
                Text(
                    text = kind,
                    style = typography.titleMedium
                )
            }

            // The weighted spacer takes all leftover width, so the date and chevron stay at the
            // right edge however short the name is.
            Spacer(modifier = Modifier.weight(1f))

            Text(
                text = date,
                style = typography.displaySmall
            )
            Image(
                imageVector = ImageVector.vectorResource(id = R.drawable.chevron),
                contentDescription = null,
                modifier = Modifier.padding(16.dp)
            )
        }
        // The divider sits outside the clickable row, so tapping it does not call onClick.
        HorizontalDivider(
            modifier = Modifier.padding(start = 16.dp)
        )
    }
}
