/*
 * Loads one person's positions for a day and draws them on a Google map. A LaunchedEffect fetches
 * the route, keeps the entries whose lat and lon parse as numbers, orders them by create_date and
 * refills a snapshot list. The screen draws a count, a polyline and numbered markers from that
 * list.
 */
package com.ellanix.ui

import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.ellanix.Engine
import com.ellanix.workon_admins_new1.ui.theme.ellanix
import com.ellanix.workon_admins_new1.ui.theme.typography
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.compose.GoogleMap
import com.google.maps.android.compose.Marker
import com.google.maps.android.compose.Polyline
import com.google.maps.android.compose.rememberCameraPositionState
import com.google.maps.android.compose.rememberUpdatedMarkerState

/** One person's route on [date]: the positions of that day's uploads, in time order, on a map. */
@Composable
fun EquipmentRouteMap(
    sawonName: String,
    workonId: String,
    workonSeq: String,
    fieldCode: String,
    date: String,
    onBack: () -> Unit
) {
    val route = remember { mutableStateListOf<LatLng>() }
    // Keyed on workonId, workonSeq and date only, so a change of fieldCode on its own does not
    // refetch.
    LaunchedEffect(workonId, workonSeq, date) {
        val api = Engine.apiService ?: return@LaunchedEffect
        try {
            val response = api.getEquipmentRoute(workonId, workonSeq, fieldCode, date)
            val body = response.body()
            if (response.isSuccessful && body?.code == "0") {
                // Entries are sorted by create_date first. Any entry whose lat or lon is null or
                // not a number, such as lon "abc", is then dropped.
                val positions = body.data.orEmpty().sortedBy { it.create_date }.mapNotNull { p ->
                    val lat = p.lat?.toDoubleOrNull()
                    val lon = p.lon?.toDoubleOrNull()
                    if (lat != null && lon != null) LatLng(lat, lon) else null
                }
                Log.d("EQUIPMENT_ROUTE", "경로: $positions")
                // Clearing first makes a refetch replace the old route instead of appending to it.
                route.clear()
                route.addAll(positions)
            } else if (body?.code != "9999") {
                Engine.showMsg(body?.message ?: "응답 실패: ${response.message()}")
            }
        } catch (e: Exception) {
            // Errors go only to the log, which leaves the earlier route, or an empty one, on
            // screen.
            Log.e("EQUIPMENT_ROUTE", "경로 조회 실패: ${e.localizedMessage}")
        }
    }

    Column(Modifier.fillMaxSize().background(Color.White)) {
        NavBar(title = "$sawonName($workonId)", onBack = onBack)
        Text("경로 ${route.size}곳", modifier = Modifier.padding(horizontal = 24.dp, vertical = 8.dp), style = typography.bodyMedium)
        if (route.isNotEmpty()) {
            // The camera is centered on the first point at zoom 15. The initializer runs only when
            // this state is first remembered.
            val cameraPositionState = rememberCameraPositionState {
                position = CameraPosition.fromLatLngZoom(route.first(), 15f)
            }
            GoogleMap(modifier = Modifier.fillMaxSize(), cameraPositionState = cameraPositionState) {
                Polyline(points = route, color = ellanix)
                // Marker titles count from 1 in time order, so each title gives that marker's
                // place in the route.
                route.forEachIndexed { i, position ->
                    Marker(state = rememberUpdatedMarkerState(position = position), title = "${i + 1}")
                }
            }
        }
    }
}
