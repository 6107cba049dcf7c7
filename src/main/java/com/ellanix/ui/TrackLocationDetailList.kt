/*
 * Shows the detail records of one selected LogStat for a chosen date as a list, largest
 * create_date first, and opens a fading TrackedLocation overlay over the list when a row is
 * tapped. On first composition, fetchLogStatDetails requests the records on this screen's
 * coroutine scope and fills the remembered SnapshotStateList, which redraws the list. The overlay
 * is driven by two pieces of state: the tapped record and the showMap flag. The overlay's close
 * callback clears both. Engine.isLoading is set before the request and cleared on each early
 * return and in the finally block.
 */
package com.ellanix.ui

import android.util.Log
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.ellanix.Engine
import com.ellanix.LogStat
import com.ellanix.LogStatDetail
import com.ellanix.workon_admins_new1.BackPressHandler
import java.time.LocalDate
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@Composable
fun TrackLocationDetailList(
    modifier: Modifier = Modifier,
    selectedLogStat: LogStat,
    selectedDate: LocalDate,
    onBack: () -> Unit,
) {
    val TAG = "TRACK_LOCATION_DETAIL"
    val coroutineScope = rememberCoroutineScope()
    // Remembered so the fetched records survive recomposition; fetchLogStatDetails gets this same
    // list and replaces its contents in place.
    val logStatDetails = remember { mutableStateListOf<LogStatDetail>() }
    var selectedLogStatDetail by remember { mutableStateOf<LogStatDetail?>(null) }
    var showMap by remember { mutableStateOf(false) }

    BackPressHandler { onBack() }

    // Keyed on Unit, so the fetch runs once when the screen enters composition and does not run
    // again if selectedLogStat or selectedDate changes later.
    LaunchedEffect(Unit){
        // 위치추적 상세 리스트 조회
        fetchLogStatDetails(coroutineScope, selectedLogStat, selectedDate, TAG, logStatDetails)
    }

    Box{
        // With an empty onClick and no indication, taps on the blank part of the column are
        // consumed silently instead of reaching whatever lies beneath this Box.
        Column(modifier = modifier
            .fillMaxSize()
            .background(Color.White)
            .clickable(
                // 터치 이벤트를 직접 처리하기 위해 clickable 사용
                indication = null, // ripple effect를 사용하지 않음 (ripple은 클릭 확인을 위한 애니메이션입니다. ripple effect=점이 퍼지는 효과 (만약 true면 클릭할 때도 터치 부분에 점이 보임))
                interactionSource = remember { MutableInteractionSource() },
                onClick = {}
            ),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            // NavBar >> active icon: back
            NavBar(
                title = "",
                showBack = true,
                onBack = onBack
            )

            // While nothing has loaded, or the result was empty, no list is drawn and the Spacer
            // takes the remaining height.
            if (logStatDetails.isNotEmpty()) {
                // list
                LazyColumn(
                    state = rememberLazyListState(),
                    verticalArrangement = Arrangement.spacedBy(16.dp)
                ) {
                    items(logStatDetails.size) { index ->
                        val logStatDetail = logStatDetails[index]
                        // A tap stores the record first and then sets showMap, so the overlay has
                        // content when it becomes visible.
                        TrackLocationDetailCell(logStatDetail = logStatDetail) {
                            selectedLogStatDetail = logStatDetail
                            showMap = true
                        }
                    }
                }
            }

            Spacer(modifier = Modifier.weight(1f))
        }
        // Overlay: Animation 적용
        AnimatedVisibility(
            visible = showMap,
            enter = fadeIn(),
            exit = fadeOut()
        ) {
            // The overlay draws only while a record is selected.
            selectedLogStatDetail?.let {
                TrackedLocation(
                    logStatDetail = it
                ) {
                    Log.d(TAG, "TrackLocationDetailList: $it")
                    showMap = false
                    selectedLogStatDetail = null
                }
            }
        }
    }
}

/** 위치추적 상세 리스트 조회 */
private fun fetchLogStatDetails(
    coroutineScope: CoroutineScope,
    selectedLogStat: LogStat,
    selectedDate: LocalDate,
    TAG: String,
    logStatDetails: SnapshotStateList<LogStatDetail>
){
    Engine.isLoading = true
    // Super admins query the field they have selected; other users query the field_code of their
    // own account. If there is no code, no request is made.
    val fieldCode: String? = if (Engine.isSuperAdmin) Engine.selectedFieldCode else Engine.user?.field_code
    if (fieldCode == null) {
        Engine.isLoading = false
        return
    }
    coroutineScope.launch {
        val apiService = Engine.apiService
        if(apiService == null){
            Engine.showMsg("API 서비스 없음")
            Engine.isLoading = false
            return@launch
        }
        try{
            // A null or empty sawon_name selects the unregistered endpoint, which takes only
            // workon_id. A named record also sends workon_seq and the name.
            val response = if(selectedLogStat.sawon_name.isNullOrEmpty()){
                apiService.logStatDetailList_unRegistered(
                    fieldCode,
                    selectedDate.format(apiDateFormatter),
                    selectedLogStat.workon_id
                )
            }else{
                apiService.logStatDetailList(
                    fieldCode,
                    selectedDate.format(apiDateFormatter),
                    selectedLogStat.workon_id,
                    selectedLogStat.workon_seq,
                    selectedLogStat.sawon_name
                )
            }
            // A non-2xx HTTP status ends the request without a message; the finally block still
            // clears the loading flag.
            if (!response.isSuccessful) return@launch
            val data = response.body()
            Log.d(TAG, "data: ${data?.data}")
            data?.let {
                // If code is "0" and data is present, the list is replaced. If code is "9999",
                // nothing is shown. Any other case shows the server message, including code "0"
                // with null data.
                if(data.data != null && data.code == "0"){
                    // Clearing and refilling happen together on the main dispatcher, so the list
                    // the LazyColumn reads changes on the UI thread.
                    CoroutineScope(Dispatchers.Main).launch {
                        logStatDetails.clear()
                        logStatDetails.addAll(it.data!!.sortedByDescending { it.create_date })
                    }
                }
                else if (data.code == "9999") return@launch
                else Engine.showMsg(data.message)
            }
        }catch(e: Exception){
            // Closing the list cancels the request; that is no failure to report.
            if (e !is CancellationException) Engine.showMsg("예외: " + e.localizedMessage)
        }finally{
            Engine.isLoading = false
        }
    }
}
