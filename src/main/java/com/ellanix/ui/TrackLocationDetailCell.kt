/*
 * Renders one clickable list row for a LogStatDetail record: a rounded photo thumbnail loaded
 * asynchronously, a text column with name and ID, a work-type label and the creation timestamp,
 * then a trailing chevron, followed by a divider. Values are copied from the record into
 * remembered state by a one-time effect after the first composition, so the texts start empty and
 * fill in on the next recomposition.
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
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.unit.dp

import coil.compose.AsyncImage

import com.ellanix.LogStatDetail
import com.ellanix.workon_admins_new1.R
import com.ellanix.workon_admins_new1.ui.theme.typography

@Composable
fun TrackLocationDetailCell(modifier: Modifier = Modifier, logStatDetail: LogStatDetail, onClick: () -> Unit = {}) {
    // Each holder starts as an empty string, and null record fields also end up as empty strings.
    val sawonName = remember { mutableStateOf("") }
    val workonId = remember { mutableStateOf("") }
    val kind = remember { mutableStateOf("") }
    val date = remember { mutableStateOf("") }
    val dateTime = remember { mutableStateOf("") }

    // Keyed on Unit, this block runs once when the cell enters composition; a workon_type outside
    // the six listed codes leaves kind empty, so the label line renders blank.
    LaunchedEffect(Unit) {
        sawonName.value = logStatDetail.sawon_name ?: ""
        workonId.value = logStatDetail.workon_id ?: ""
        // Map the work type code to its display label
        when (logStatDetail.workon_type) {
            "10" -> kind.value = "출근"
            "11" -> kind.value = "퇴근"
            "DI" -> kind.value = "석식"
            "LU" -> kind.value = "중식"
            "MO" -> kind.value = "조식"
            "MS" -> kind.value = "야식"
        }
        date.value = logStatDetail.workon_date ?: ""
        dateTime.value = logStatDetail.create_date
    }
    Column{
        // The whole row is the click target; it is at least 70dp tall, and in practice at least
        // 117dp because the thumbnail box always takes that size.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = 70.dp)
                .clickable { onClick() },
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The box keeps its 117dp square even when photo_path is null, so the text column
            // stays aligned from row to row.
            Box(modifier = Modifier.padding(start = 16.dp).size(117.dp).clip(RoundedCornerShape(8.dp)), contentAlignment = Alignment.TopStart) {
                logStatDetail.photo_path?.let {
                    // The URL is the workon.photos_url system property, or a fixed default base
                    // when that is unset, plus a slash and photo_path; for example, path "x/1.jpg"
                    // gives base + "/x/1.jpg". FillBounds stretches the image to fill the square
                    // without keeping its aspect ratio.
                    AsyncImage(
                        model = (System.getProperty("workon.photos_url") ?: "https://photos.example") + "/$it", // a setting points it at stubs/
                        contentDescription = null,
                        modifier = Modifier.size(117.dp).clip(RoundedCornerShape(8.dp)),
                        onSuccess = {
                        },
                        contentScale = ContentScale.FillBounds

                    )
                }
            }
            Spacer(Modifier.width(36.dp))
            Column(modifier = Modifier.padding(horizontal = 16.dp), verticalArrangement = Arrangement.spacedBy(24.dp)) {
                // Formats as name(id), for example "A(7)"; when both values are empty it shows
                // "()".
                Text(text = "${sawonName.value}(${workonId.value})", style = typography.bodyMedium)
                Text(text = kind.value, style = typography.titleMedium)
                Text(text = dateTime.value, style = typography.displaySmall)
            }
            // The weighted spacer takes up the remaining width, pushing the chevron to the end of
            // the row.
            Spacer(Modifier.weight(1f))
            Image(
                modifier = Modifier.padding(16.dp),
                imageVector = ImageVector.vectorResource(R.drawable.chevron),
                contentDescription = null
            )
        }
        // Adds a gap below the row; the divider is inset by 16dp to line up with the thumbnail's
        // start padding.
        Spacer(modifier = Modifier.height(16.dp))
        HorizontalDivider(modifier = Modifier.padding(start = 16.dp))
    }

}
