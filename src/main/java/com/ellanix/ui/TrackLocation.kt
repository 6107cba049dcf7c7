/*
 * Shows a location-tracking log screen for one selected day. On first composition and after each
 * date pick, fetchLogStats loads that day's LogStat rows into a shared snapshot list. The screen
 * then reveals the rows ten at a time as the user scrolls to the end. Tapping a row opens
 * TrackLocationDetailList over the list. Back first closes that detail view and only then leaves
 * the screen.
 */
package com.ellanix.ui

import android.util.Log
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ellanix.Engine
import com.ellanix.LogStat
import com.ellanix.workon_admins_new1.BackPressHandler
import com.ellanix.workon_admins_new1.ui.theme.pretendard
import com.ellanix.workon_admins_new1.ui.theme.typography
import com.ellanix.workon_admins_new1.ui.theme.ellanix
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TrackLocation(
    modifier: Modifier = Modifier,
    title: String = ""
) {
    // The default date is today in the device's time zone.
    val today = LocalDate.now(ZoneId.systemDefault())
    val calendarVisible = remember { mutableStateOf(false) }
    // Used only for the on-screen date and log lines; the request date uses apiDateFormatter
    // instead.
    val dateFormatter = DateTimeFormatter.ofPattern("yyyy.MM.dd")
    val selectedDate = remember { mutableStateOf(today) }
    val scope = rememberCoroutineScope()
    val logStats = remember { mutableStateListOf<LogStat>() }
    // Counts client-side pages of ten rows, starting at 1; the server returns all rows in one
    // response.
    val currentPage = remember { mutableIntStateOf(1) }
    val selectedLogStat = remember { mutableStateOf<LogStat?>(null) }
    val showDetail = remember { mutableStateOf(false) }

    // The hardware back press closes an open detail view first, clearing the selection too.
    // Otherwise it pops the nav back stack. The NavBar back arrow calls Engine.pop() instead.
    val onBack = {
        if (showDetail.value) {
            showDetail.value = false
            selectedLogStat.value = null
        } else {
            Engine.activity?.navController?.popBackStack()
        }
    }
    BackPressHandler { onBack() }

    // Keyed on Unit, so it runs once when the screen enters composition. Later loads come only
    // from the date picker's confirm button.
    LaunchedEffect(Unit) {
        fetchLogStats(scope, "TRACK_LOCATION", selectedDate, logStats, currentPage)
    }

    // This is recomputed on every recomposition because logStats and currentPage are snapshot
    // state. For example, with 25 rows, page 1 shows 10, page 2 shows 20 and page 3 shows all 25.
    val visibleLogStats = logStats.take(currentPage.intValue * 10)

    Box(contentAlignment = Alignment.TopStart) {
        Column(
            modifier = modifier
                .fillMaxSize()
                .background(Color.White),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.Start
        ) {
            NavBar(null, title, onBack = { Engine.pop() }, showTitle = true)
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = selectedDate.value.format(dateFormatter),
                    style = TextStyle(
                        fontSize = 24.sp,
                        fontWeight = FontWeight.SemiBold,
                        fontFamily = pretendard
                    ),
                    modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp)
                )
                Spacer(modifier = Modifier.weight(1f))
                Button(
                    onClick = { calendarVisible.value = true },
                    shape = RoundedCornerShape(8.dp),
                    modifier = Modifier
                        .widthIn(min = 80.dp)
                        .height(30.dp)
                        .padding(horizontal = 24.dp, vertical = 0.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = ellanix),
                ) { Text(text = "날짜 변경") }
            }
            if (visibleLogStats.isNotEmpty()) {
                // The state is remembered inside this branch only, so the scroll position is lost
                // whenever the list becomes empty.
                val listState = rememberLazyListState()
                LazyColumn(
                    state = listState,
                    verticalArrangement = Arrangement.spacedBy(16.dp)
                ) {
                    items(visibleLogStats.size) { idx ->
                        val stat = visibleLogStats[idx]
                        LogStatCell(
                            logStat = stat,
                            onClick = {
                                selectedLogStat.value = stat
                                showDetail.value = true
                            }
                        )
                        // Show the next page once the last visible item is composed
                        LaunchedEffect(Unit) {
                            // This runs when an item first enters composition, and LazyColumn
                            // composes only items near the viewport. With 25 rows on page 1,
                            // composing idx 9 finds 9 >= 9 and 10 < 25, so the page rises to 2.
                            // Idx 19 raises it to 3. At idx 24 the size check 25 < 25 fails, so
                            // paging stops.
                            if (idx >= visibleLogStats.size - 1 && visibleLogStats.size < logStats.size) {
                                currentPage.intValue++
                                Log.d("TRACK_LOCATION", "페이지 증가: ${currentPage.intValue}")
                            }
                        }
                    }
                }
            } else {
                Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    Text(text = "데이터가 없습니다.", style = typography.bodyLarge)
                }
            }
            Spacer(modifier = Modifier.weight(1f))
        }
        if (calendarVisible.value) {
            // Noon in local time is passed, not midnight, so that the UTC calendar day the picker
            // reads stays the same day for any offset between -12 and +12 hours.
            val datePickerState = rememberDatePickerState(
                initialSelectedDateMillis = selectedDate.value
                    .atTime(12, 0)
                    .atZone(ZoneId.systemDefault())
                    .toInstant()
                    .toEpochMilli()
            )
            DatePickerDialog(
                onDismissRequest = { calendarVisible.value = false },
                confirmButton = {
                    Button(onClick = {
                        calendarVisible.value = false
                        val selectedMillis = datePickerState.selectedDateMillis
                        if (selectedMillis != null) {
                            // The picker gives UTC midnight of the picked day.
                            selectedDate.value = Instant.ofEpochMilli(selectedMillis).atZone(ZoneOffset.UTC).toLocalDate()
                            Log.d("TRACK_LOCATION", "TrackLocation: Selected Date is ${selectedDate.value.format(dateFormatter)}")
                            // The old rows are cleared and the paging reset before the fetch
                            // starts, so the previous day's rows never show under the new date. If
                            // the fetch fails, the list stays empty.
                            logStats.clear()
                            currentPage.intValue = 1
                            fetchLogStats(scope, "TRACK_LOCATION", selectedDate, logStats, currentPage)
                        }
                    }) { Text("확인") }
                },
                dismissButton = {
                    TextButton(onClick = { calendarVisible.value = false }) { Text("취소") }
                }
            ) {
                DatePicker(state = datePickerState)
            }
        }
        AnimatedVisibility(
            visible = showDetail.value,
            enter = fadeIn(),
            exit = fadeOut()
        ) {
            // AnimatedVisibility keeps this content during the fade-out, while the selection is
            // already cleared. The null check keeps the !! from throwing during that time.
            if (selectedLogStat.value != null) {
                TrackLocationDetailList(
                    selectedLogStat = selectedLogStat.value!!,
                    selectedDate = selectedDate.value,
                    onBack = {
                        showDetail.value = false
                        selectedLogStat.value = null
                    }
                )
            }
        }
    }
}

/**
 * Fetches the rows for selectedDate and replaces the contents of logStats on success.
 * Engine.isLoading stays true until the request finishes, and the finally block clears it on every
 * path inside the coroutine. When there is no field code, nothing is launched and the flag is
 * cleared at once.
 */
private fun fetchLogStats(
    scope: CoroutineScope,
    LOGTAG: String,
    selectedDate: MutableState<LocalDate>,
    logStats: SnapshotStateList<LogStat>,
    currentPage: MutableIntState
) {
    Engine.isLoading = true
    // A super admin uses the field they picked, and any other user uses their own field_code.
    val fieldCode: String?
    if (Engine.isSuperAdmin) {
        fieldCode = Engine.selectedFieldCode
    } else {
        fieldCode = Engine.user?.field_code
    }
    if (fieldCode == null) {
        Engine.isLoading = false
        return
    }
    scope.launch {
        try {
            // A return here still passes through the finally block, so the loading flag is
            // cleared.
            val apiService = Engine.apiService ?: run {
                Engine.showMsg("API 서비스 없음")
                return@launch
            }
            val dateStr = selectedDate.value.format(apiDateFormatter)
            // Asks for page 0 with at most 1000 rows in one request. Paging by ten happens only in
            // the UI.
            val page = 0
            val maxRow = 1000
            val response = apiService.logStatList(fieldCode, dateStr, page, maxRow)
            if (response.isSuccessful) {
                val body = response.body()
                Log.d(LOGTAG, "서버 원본 data: ${body?.data}")
                if (body != null) {
                    val list = body.data
                    // Rows replace the list only when data is present and the code is "0". Any
                    // other code shows the server's message, except "9999", which shows nothing. A
                    // null body changes nothing.
                    if (list != null && body.code == "0") {
                        logStats.clear()
                        logStats.addAll(list)
                        // Resets paging so the new day starts with its first ten rows visible.
                        currentPage.intValue = 1
                        Log.d(LOGTAG, "서버에서 받아온 데이터: $list")
                        Log.d(LOGTAG, "서버에서 받아온 개수: ${list.size}")
                    } else if (body.code != "9999") {
                        Engine.showMsg(body.message)
                    }
                }
            } else {
                Engine.showMsg("응답 실패: ${response.message()}")
            }
        } catch (e: Exception) {
            // Network and parsing errors end up here as a message rather than a crash.
            Engine.showMsg("예외: ${e.localizedMessage}")
        } finally {
            Engine.isLoading = false
        }
    }
}

/**
 * Renders the screen with default arguments, so its title is the empty default.
 */
@Preview
@Composable
fun TrackLocationPreview(modifier: Modifier = Modifier) {
    TrackLocation()
}
