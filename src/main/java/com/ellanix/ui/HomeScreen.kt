/*
 * Builds the admin home menu and starts its background work. A lifecycle observer restarts
 * geofencing on every resume, and a one-time effect fetches the notice list so checkNotice can
 * raise the notice dot. Every cell navigates through the local open helper. The re-send cell runs
 * repost in this composition's scope, guarded by isReposting.
 */
package com.ellanix.ui

import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.ellanix.Engine
import com.ellanix.GeofenceViewModel
import com.ellanix.workon_admins_new1.R
import com.ellanix.workon_admins_new1.ui.theme.lightBackground
import com.ellanix.workon_admins_new1.ui.theme.typography
import kotlinx.coroutines.launch

/** The home menu: one cell for each screen, a red dot on a new notice, and the re-send of failed uploads. */
@Composable
fun HomeScreen(geoModel: GeofenceViewModel) {
    // Coroutines launched here are cancelled when HomeScreen leaves composition, so a re-send in
    // progress stops with the screen.
    val scope = rememberCoroutineScope()
    // Set by checkNotice and cleared on tapping the notice cell; being remembered, it starts false
    // again on each new entry.
    val newNotice = remember { mutableStateOf(false) }
    val isReposting = remember { mutableStateOf(false) }
    // Falls back to an empty field code when no user is set; the same value goes to the notice
    // query and the notice route.
    val noticeType = Engine.user?.field_code ?: ""

    // Location updates run while the home screen is shown; the last position stays for the uploads.
    val lifecycleOwner = LocalLifecycleOwner.current
    DisposableEffect(lifecycleOwner) {
        // A lifecycle that is already resumed replays ON_RESUME to a newly added observer, so
        // geofencing also starts at once on first composition.
        val observer = LifecycleEventObserver { _, event -> if (event == Lifecycle.Event.ON_RESUME) geoModel.startGeofencing() }
        lifecycleOwner.lifecycle.addObserver(observer)
        // The block's last expression is its dispose result, supplied here by GeofenceDisposable.
        GeofenceDisposable(geoModel, lifecycleOwner, observer)
    }

    LaunchedEffect(Unit) {
        // Without an API service the check is skipped and the dot stays off.
        val api = Engine.apiService ?: return@LaunchedEffect
        try {
            val response = api.noticeList(noticeType)
            // A missing body leaves the dot unchanged; a missing NOTICE_DATE or prefs passes an
            // empty string.
            response.body()?.let { checkNotice(it, "HOME", Engine.prefs?.getString("NOTICE_DATE", "") ?: "", newNotice) }
        } catch (e: Exception) {
            Log.e("HOME", "공지 확인 실패: ${e.localizedMessage}")
        }
    }

    // A super admin works on no field of their own, so a field is chosen before each field screen.
    fun open(route: String, needsField: Boolean = true) =
        Engine.move(if (needsField && Engine.isSuperAdmin) "FIELD_SELECT?routeName=$route" else route)

    Column(
        Modifier.fillMaxSize().background(lightBackground).verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        // No back arrow, since home is reached with popUpTo(0) and is the root of the back stack.
        NavBar(title = "${Engine.user?.admin_name ?: ""} 님", showBack = false)
        Text(
            Engine.selectedField ?: Engine.user?.field_name ?: "",
            modifier = Modifier.padding(horizontal = 24.dp),
            style = typography.bodyMedium
        )
        // The dot is cleared before leaving; needsField is false, so even a super admin opens the
        // notices directly.
        HomeCell(icon = ImageVector.vectorResource(R.drawable.notice), title = "공지사항", showDot = newNotice.value,
            onClick = { newNotice.value = false; open("NOTICE?field_code=$noticeType", false) })
        // For a super admin this goes to "FIELD_SELECT?routeName=ADMIN_LOG"; otherwise it goes
        // straight to "ADMIN_LOG".
        HomeCell(icon = ImageVector.vectorResource(R.drawable.log), title = "출입 기록", onClick = { open("ADMIN_LOG") })
        HomeCell(icon = ImageVector.vectorResource(R.drawable.register), title = "퇴실 기록", onClick = { open("LOG_LEAVE") })
        HomeCell(icon = ImageVector.vectorResource(R.drawable.stats), title = "근태 현황", onClick = { open("LOG_STATS") })
        HomeCell(icon = ImageVector.vectorResource(R.drawable.dashboard), title = "대시보드", onClick = { open("DASHBOARD") })
        HomeCell(icon = ImageVector.vectorResource(R.drawable.location), title = "위치 추적", onClick = { open("TRACK_LOCATION") })
        HomeCell(icon = ImageVector.vectorResource(R.drawable.equipment_route), title = "장비 경로", onClick = { open("EQUIPMENT_ROUTE") })
        HomeCell(icon = ImageVector.vectorResource(R.drawable.fuel_delivery), title = "유류 납품", onClick = { open("FUEL_DELIVERY") })
        HomeCell(icon = ImageVector.vectorResource(R.drawable.draft_fill), title = "미등록자", onClick = { open("UNREGISTERED") })
        HomeCell(icon = ImageVector.vectorResource(R.drawable.idcard), title = "모바일 신분증", onClick = { open("ID_CARD", false) })
        // Disabling the cell while isReposting is true keeps a second tap from launching a second
        // repost.
        HomeCell(
            icon = ImageVector.vectorResource(R.drawable.arrow), title = "미전송 자료 재전송",
            showDot = Engine.hasFailedReport, disabled = isReposting.value,
            onClick = { isReposting.value = true; scope.launch { repost(isReposting) } }
        )
        HomeCell(icon = ImageVector.vectorResource(R.drawable.sample), title = "설정", onClick = { open("SETTINGS", false) })
    }
}
