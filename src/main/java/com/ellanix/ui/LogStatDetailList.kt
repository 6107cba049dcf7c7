/*
 * Shows a full-screen list of detail entries for one log stat on one date, loaded from the API
 * when the screen enters composition. The composable owns a snapshot state list and hands it to
 * fetchLogStatDetails, which fills it from a coroutine in the composable's scope, so the list
 * recomposes when filled. Engine supplies the shared loading flag, field code, API service and
 * message display, and the fetch sets the loading flag at its start and clears it on each exit
 * path.
 */
package com.ellanix.ui

import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.ellanix.Engine
import com.ellanix.LogStat
import com.ellanix.LogStatDetail
import java.time.LocalDate
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@Composable
fun LogStatDetailList(modifier: Modifier = Modifier, selectedLogStat: LogStat, selectedDate: LocalDate, onBack: () -> Unit) {
    val scope = rememberCoroutineScope()
    // remember keeps the same list across recompositions, so data filled in by the fetch survives
    // redraws.
    val logStatDetails = remember { mutableStateListOf<LogStatDetail>() }

    // Keyed on Unit, the fetch runs once per entry into composition, and a new selectedLogStat or
    // selectedDate passed while shown does not refetch.
    LaunchedEffect(Unit) {
        fetchLogStatDetails(scope, selectedLogStat, selectedDate, "LOG_STATS_DETAIL", logStatDetails)
    }

    // The empty click handler with no indication takes taps so they do not reach content beneath
    // this screen.
    Column(
        modifier = modifier.fillMaxSize().background(Color.White).clickable(interactionSource = remember { MutableInteractionSource() }, indication = null) { },
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        NavBar(title = "", showBack = true, onBack = { onBack() })

        // While the list is empty, only the nav bar and spacer are drawn.
        if (logStatDetails.isNotEmpty()) {
            LazyColumn(
                state = rememberLazyListState(),
                verticalArrangement = Arrangement.spacedBy(16.dp)
            ) {
                items(logStatDetails.size) { idx ->
                    val item = logStatDetails[idx]

                    LogStatDetailCell(logStatDetail = item)
                }
            }
        }

        Spacer(Modifier.weight(1f, false))
    }
}

/**
 * Picks the endpoint by whether the stat has a non-empty sawon_name: the registered call also
 * sends workon_seq and the name, the unregistered one only workon_id. A successful body with code
 * "0" and non-null data replaces the list, newest create_date first, and other codes except "9999"
 * show the server message.
 */
private fun fetchLogStatDetails(scope: CoroutineScope, stat: LogStat, date: LocalDate, tagName: String, logStatDetails: SnapshotStateList<LogStatDetail>) {
    Engine.isLoading = true
    // Super admins query the selected field code and others their own user's, and with neither set
    // it returns before any request.
    val field_code = if(Engine.isSuperAdmin) Engine.selectedFieldCode else Engine.user?.field_code

    if(field_code == null) {
        Engine.isLoading = false
        return
    }
    scope.launch {
        val apiService = Engine.apiService
        if(apiService == null) {
            Engine.showMsg("API 서비스 없음")
            Engine.isLoading = false
            return@launch
        }
        try {
            val response = if(!stat.sawon_name.isNullOrEmpty()) {
                apiService.logStatDetailList(
                    field_code,
                    date.format(apiDateFormatter),
                    stat.workon_id,
                    stat.workon_seq,
                    stat.sawon_name
                )
            } else {
                apiService.logStatDetailList_unRegistered(
                    field_code,
                    date.format(apiDateFormatter),
                    stat.workon_id
                )
            }

            if (response.isSuccessful) {
                val detailResponse = response.body()
                Log.d(tagName, "data: ${detailResponse?.data}")
                detailResponse?.let {
                    if (it.data != null && it.code == "0") {
                        // The list change is launched on the Main dispatcher, so the state list is
                        // mutated on the main thread.
                        CoroutineScope(Dispatchers.Main).launch {
                            logStatDetails.clear() // 기존 데이터 초기화
                            logStatDetails.addAll(it.data.sortedByDescending { it.create_date })
                        }
                    } else if(it.code != "9999") {
                        Engine.showMsg(it.message)
                    }
                }
            }
        } catch (e: Exception) {
            // Closing the detail cancels the request; that is no failure to report.
            if (e !is CancellationException) Engine.showMsg("예외: " + e.localizedMessage)
        } finally {
            Engine.isLoading = false
        }
    }
}
