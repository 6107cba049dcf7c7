/*
 * Renders one list row for an Unregistered record: a 74dp thumbnail area, two text lines, and a
 * trailing chevron, followed by a gap and an indented divider. The whole row is clickable and
 * passes the same record back through onClick, so the caller decides what happens; the default
 * callback does nothing. Each image URL joins the workon.images_url system property, or a fixed
 * base when that property is unset, with the photo file name after a slash.
 */
package com.ellanix.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.ellanix.Unregistered
import com.ellanix.workon_admins_new1.R
import com.ellanix.workon_admins_new1.ui.theme.typography

@Composable
fun UnregisteredCell(
    modifier: Modifier = Modifier,
    unregistered: Unregistered,
    onClick: (Unregistered) -> Unit = {}
) {
    Column() {
        // The 70dp minimum rarely applies, because the 74dp thumbnail box already makes the row at
        // least 74dp tall.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(
                    min = 70.dp
                )
                .clickable {
                    onClick(unregistered)
                },
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Both photos share the same box; the second one is drawn over the first.
            Box(
                modifier = Modifier
                    .padding(start = 16.dp)
                    .size(74.dp)
                    .clip(RoundedCornerShape(8.dp)),
                contentAlignment = Alignment.TopStart,
            ) {
                // When photo_10 is null nothing is drawn for it; if both photos are null the
                // clipped 74dp box stays empty but still reserves space, so the text column keeps
                // its position.
                unregistered.photo_10?.let {
                    AsyncImage(
                        model = (System.getProperty("workon.images_url") ?: "https://images.example") + "/$it",
                        contentDescription = null,
                        modifier = Modifier
                            .size(74.dp)
                            .clip(RoundedCornerShape(8.dp)),
                        onSuccess = { },
                        contentScale = ContentScale.FillBounds
                    )
                }
                // Both images are 74dp with FillBounds, so a loaded photo_11 hides photo_10
                // completely; photo_10 shows only when photo_11 is null or has not been drawn.
                unregistered.photo_11?.let {
                    AsyncImage(
                        model = (System.getProperty("workon.images_url") ?: "https://images.example") + "/$it",
                        contentDescription = null,
                        modifier = Modifier
                            .size(74.dp)
                            .clip(RoundedCornerShape(8.dp)),
                        onSuccess = { },
                        contentScale = ContentScale.FillBounds
                    )
                }
            }
            Spacer(modifier = Modifier.width(22.dp))
            Column(
                modifier = Modifier
                    .padding(horizontal = 0.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // A null site name or workon_id falls back to a fixed label, so each line always
                // has text and the row height stays steady.
                Text(
                    text = unregistered.workon_field_name ?: "현장명 없음",
                    style = typography.displayLarge
                )
                Text(
                    text = unregistered.workon_id ?: "워크온 아이디 없음",
                    style = typography.displayMedium
                )
            }
            // The weighted spacer takes all leftover width, which pushes the chevron to the right
            // edge whatever the text length.
            Spacer(modifier = Modifier.weight(1f))
            Image(
                imageVector = ImageVector.vectorResource(R.drawable.chevron),
                contentDescription = null,
                modifier = Modifier
                    .padding(16.dp)
            )
        }
        // This gap sits below the Row, so it lies outside the clickable area. The divider starts
        // 16dp in, in line with the thumbnail's left edge.
        Spacer(modifier = Modifier.height(16.dp))
        HorizontalDivider(
            modifier = Modifier
                .padding(start = 16.dp)
        )
    }
}
