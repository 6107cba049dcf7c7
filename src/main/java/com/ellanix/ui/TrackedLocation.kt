/*
 * Shows one tracked work record as a full screen: a header bar titled with the employee name and
 * id, a row holding the record photo, its type label and date, and a map with a marker when
 * coordinates are present. A one-time effect copies the record fields into remembered string
 * states after the first composition. The first frame therefore renders with empty strings and
 * recomposes once they are set. The map branch also waits on that effect, since it needs both
 * coordinate strings to be non-empty.
 */
package com.ellanix.ui

import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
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
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.compose.GoogleMap
import com.google.maps.android.compose.Marker
import com.google.maps.android.compose.rememberCameraPositionState
import com.google.maps.android.compose.rememberUpdatedMarkerState
import com.ellanix.LogStatDetail
import com.ellanix.workon_admins_new1.BackPressHandler
import com.ellanix.workon_admins_new1.ui.theme.typography

@Composable
fun TrackedLocation(modifier: Modifier = Modifier, logStatDetail: LogStatDetail, onBack: () -> Unit) {
    // Each state starts empty and is filled by the effect below; null record fields stay as empty
    // strings.
    val sawonName = remember { mutableStateOf("") }
    val workonId = remember { mutableStateOf("") }
    val workonType = remember { mutableStateOf("") }
    val workonDate = remember { mutableStateOf("") }
    val lat = remember { mutableStateOf("") }
    val lon = remember { mutableStateOf("") }

    // Keyed on Unit, so it runs once while this composable stays in composition; a different
    // logStatDetail passed later is not copied in.
    LaunchedEffect(Unit) {
        Log.d("TRACKED_LOCATION", "TrackedLocation: ${logStatDetail}")
        sawonName.value = logStatDetail.sawon_name ?: ""
        workonId.value = logStatDetail.workon_id ?: ""
        // A code not listed here leaves the type label empty, so an unknown code shows a blank
        // title line.
        when (logStatDetail.workon_type) {
            "MO" -> workonType.value = "조식"
            "MS" -> workonType.value = "야식"
            "LU" -> workonType.value = "중식"
            "DI" -> workonType.value = "석식"

            "10" -> workonType.value = "출근"
            "11" -> workonType.value = "퇴근"
        }
        workonDate.value = logStatDetail.workon_date ?: ""
        lat.value = logStatDetail.lat ?: ""
        lon.value = logStatDetail.lon ?: ""
    }
    // Sends the system back press to the same callback the nav bar's back button uses.
    BackPressHandler { onBack() }
    
    // Remembered so the clickable modifier keeps one source across recompositions.
    val interactionSource = remember { MutableInteractionSource() }
    Column(
        // Consumes clicks without any visual feedback
        modifier = modifier.fillMaxSize()
            .background(color = Color.White)
            .clickable(
                interactionSource = interactionSource,
                indication = null
            ) {},
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        // For a name N and id 42 the title reads N(42); before the effect has run it reads ().
        NavBar(
            title = "${sawonName.value}(${workonId.value})",
            showBack = true,
            onBack = onBack
        )

        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                modifier = Modifier.fillMaxWidth()
                    .heightIn(min = 70.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Box(
                    modifier = Modifier
                        .padding(start = 16.dp)
                        .size(117.dp)
                        .clip(shape = RoundedCornerShape(8.dp))
                    ,
                    contentAlignment = Alignment.TopStart,
                ) {
                    // Without a photo path the 117 dp box still reserves its space, so the texts
                    // beside it keep their position.
                    if (logStatDetail.photo_path != null) {
                        // The URL is the workon.files_url system property, or a built-in default
                        // when that property is unset, joined with a slash to the photo path.
                        AsyncImage(
                            model = (System.getProperty("workon.files_url") ?: "https://files.example") + "/${logStatDetail.photo_path}",
                            contentDescription = null,
                            modifier = Modifier.size(117.dp)
                                .clip(shape = RoundedCornerShape(8.dp)),
                            contentScale = ContentScale.FillBounds,
                            onSuccess = {
                            }
                        )
                    }
                }

                Spacer(modifier = Modifier.width(36.dp))

                Column(
                    modifier = Modifier.padding(
                        horizontal = 16.dp
                    ),
                    verticalArrangement = Arrangement.spacedBy(24.dp),
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(
                        text = workonType.value,
                        style = typography.titleMedium
                    )
                    Text(
                        text = workonDate.value,
                        style = typography.displaySmall
                    )
                }

                // Takes any width left after the photo and texts, keeping them packed at the start
                // of the row.
                Spacer(modifier = Modifier.weight(1f))
            }
            Spacer(modifier = Modifier.height(16.dp))
            HorizontalDivider(
                modifier = Modifier.padding(start=16.dp)
            )
        }

        if (lat.value.length > 0 && lon.value.length > 0) {
            val location = LatLng(lat.value.toDouble(), lon.value.toDouble())
            Log.d("TRACKED_LOCATION", "TrackedLocation: ${location}")
            val zoom = 15f
            // The initial position is applied only when this state is first created, so a later
            // location does not move the camera, while the marker follows it through its updated
            // state.
            val cameraPositionState = rememberCameraPositionState {
                position = CameraPosition.fromLatLngZoom(
                    location,
                    zoom
                )
            }
            GoogleMap(
                modifier = Modifier
                    .fillMaxSize(),
                cameraPositionState = cameraPositionState
            ) {
                Marker(
                    state = rememberUpdatedMarkerState(position = location),
                )
            }
        }
    }
}
