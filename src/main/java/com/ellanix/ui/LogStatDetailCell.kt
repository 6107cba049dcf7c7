/*
 * Renders one LogStatDetail record as a tappable list row: a rounded photo thumbnail, the name
 * with its id, a label for the record type and its creation time, followed by a divider. Record
 * fields are copied into remembered state by a one-time effect, so the first frame shows empty
 * text until that effect runs. A tap anywhere on the row calls the caller's onClick.
 */
package com.ellanix.ui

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
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.ellanix.LogStatDetail
import com.ellanix.workon_admins_new1.ui.theme.typography

@Composable
fun LogStatDetailCell(
    modifier: Modifier = Modifier,
    logStatDetail: LogStatDetail,
    onClick: () -> Unit = {}
) {
    // Each field starts empty and is filled by the effect below, and a null record field also ends
    // up as an empty string.
    var sawonName by remember { mutableStateOf("") }

    var workonId by remember { mutableStateOf("") }
    // Stays empty when workon_type matches none of the codes below, because the when has no else
    // branch.
    var kind by remember { mutableStateOf("") }
    var date by remember { mutableStateOf("") }
    var dateTime by remember { mutableStateOf("") }
    // Keyed on Unit, this runs once when the cell enters composition, so a different logStatDetail
    // passed to the same cell instance does not re-run it.
    LaunchedEffect(Unit) {
        sawonName = logStatDetail.sawon_name ?: ""
        workonId = logStatDetail.workon_id ?: ""
        // Map the record type code to its display label
        when (logStatDetail.workon_type) {
            "10" -> kind = "출근"
            "11" -> kind = "퇴근"
            "MO" -> kind = "조식"
            "MS" -> kind = "야식"
            "DI" -> kind = "석식"
            "LU" -> kind = "중식"
        }
        date = logStatDetail.workon_date ?: ""
        dateTime = logStatDetail.create_date ?: ""
    }
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ){
        // The minimum height is 70dp, but the 117dp thumbnail box makes the row at least 117dp
        // tall.
        Row(
            modifier = Modifier.fillMaxWidth()
                .heightIn(70.dp)
                .clickable {
                    onClick()
                },
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Box(
                modifier = Modifier
                    .padding(start = 16.dp)
                    .size(117.dp)
                    .clip(RoundedCornerShape(8.dp)),
                contentAlignment = Alignment.TopStart
            ){

                // With a null photo_path nothing is drawn, but the 117dp box still takes its
                // space, so the text starts at the same place in every row.
                if (logStatDetail.photo_path != null){
                    // The base comes from the workon.photos_url system property, or else the
                    // built-in default. For example, base B and photo_path a/1.jpg give B/a/1.jpg.
                    val photoURL = (System.getProperty("workon.photos_url") ?: "https://photos.example") + "/${logStatDetail.photo_path}"

                    // FillBounds stretches the image to the square box, whatever its aspect ratio.
                    AsyncImage(
                        model = photoURL,
                        contentDescription = null,
                        modifier = Modifier
                            .size(117.dp)
                            .clip(RoundedCornerShape(8.dp)),
                        onSuccess = {

                        },
                        contentScale = ContentScale.FillBounds)
                }

            }
            Spacer (modifier = Modifier.width(36.dp))
            Column(
                modifier = Modifier.padding( horizontal = 16.dp),
                verticalArrangement = Arrangement.spacedBy(24.dp)
            ){
                Text(
                    text = "${sawonName}(${workonId})",
                    style = typography.bodyMedium,
                )
                Text(
                    text = kind,
                    style = typography.titleMedium,
                )
                // Shows the create_date string as it is stored, with no formatting.
                Text(
                    text = dateTime,
                    style = typography.displaySmall,
                )
            }
            // Takes up the leftover row width, so the content stays packed at the start.
            Spacer(modifier = Modifier.weight(1F))

        }
        Spacer(modifier = Modifier.height(16.dp))
        // The 16dp start indent lines up with the thumbnail's start padding.
        HorizontalDivider(
            modifier = Modifier.padding(start = 16.dp)
        )
    }
}
