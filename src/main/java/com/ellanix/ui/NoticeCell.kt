/*
 * Draws one tappable notice row with the title over a gray writer name on the left, the date and a
 * chevron pushed to the right edge, and an inset divider underneath. The caller supplies all text
 * and the tap action.
 */
package com.ellanix.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.unit.dp
import com.ellanix.workon_admins_new1.R
import com.ellanix.workon_admins_new1.ui.theme.typography

@Composable
fun NoticeCell(
    modifier: Modifier = Modifier,
    title: String,
    writer: String,
    date: String,
    onClick: () -> Unit = {}
) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The 70 dp minimum keeps rows the same height when the text is short. Only this Row is
        // clickable, so the divider below is outside the tap area.
        Row(
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = 70.dp)
                .clickable { onClick() }
        ) {
            Column (
                verticalArrangement = Arrangement.spacedBy(8.dp),
                modifier = Modifier
                    .padding(horizontal = 16.dp)
            ){
                Text(
                    text = title,
                    style = typography.bodyMedium
                )
                Text(
                    text = writer,
                    color = Color.Gray,
                    style = typography.displaySmall
                )
            }
            // The weight takes all leftover width, pushing the date and chevron to the right end.
            // Long text shrinks it toward zero.
            Spacer(modifier = Modifier.weight(1f))
            Text(
                text = date,
                style = typography.displaySmall
            )
            // A null description marks the chevron as decorative. Its padding on all sides also
            // supplies the row's right margin.
            Image(
                imageVector = ImageVector.vectorResource(id = R.drawable.chevron),
                modifier = Modifier
                    .padding(all = 16.dp),
                contentDescription = null
            )
        }
        // The line starts 16 dp in, under the text, and runs to the right edge.
        HorizontalDivider(
            Modifier.padding(start = 16.dp)
        )
    }
}
