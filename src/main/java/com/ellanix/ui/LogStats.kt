/*
 * Shows one day's log statistics for a field, with a date picker to change the day and a detail
 * overlay for a tapped entry. fetchLogStats loads up to 1000 rows for selectedDate from
 * Engine.apiService into logStats, and the list composes only the first page * 10 of them.
 * Scrolling to the last shown item raises page by one. Confirming a new date clears logStats,
 * resets page and fetches again. Back first closes the detail overlay before leaving the screen.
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
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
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

/**
 * Builds the workon_date request value as eight digits with no separators, unlike the dotted
 * on-screen format.
 */
val apiDateFormatter: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyyMMdd")

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LogStats(modifier: Modifier = Modifier, title: String = "") {
    // This is recomputed on every recomposition, but it only seeds selectedDate the first time, so
    // the screen opens on the device's current local day.
    val date = LocalDate.now(ZoneId.systemDefault())
    val showCalendar = remember { mutableStateOf(false) }
    val defaultFormatter = DateTimeFormatter.ofPattern("yyyy.MM.dd")
    var selectedDate by remember { mutableStateOf<LocalDate>(date) }

    val coroutineScope = rememberCoroutineScope()
    val logStats = remember { mutableStateListOf<LogStat>() }
    // This is the number of ten-item pages to show, not the server page, which is always requested
    // as start_page 0.
    var page by remember { mutableIntStateOf(1) }

    val selectedLogStat = remember { mutableStateOf<LogStat?>(null) }
    val showDetail = remember { mutableStateOf(false) }

    // The detail overlay is closed first, clearing both flags together. Only when no detail is
    // open does back leave the screen through the nav controller.
    BackPressHandler {
        if (showDetail.value) {
            showDetail.value = false
            selectedLogStat.value = null
        } else Engine.activity?.navController?.popBackStack()
    }

    // Sets the loading flag, then sends the request in a coroutine. The finally block, or one of
    // the early returns, always clears the flag again.
    fun fetchLogStats(
        coroutineScope: CoroutineScope,
        TAG: String
    ) {
        Engine.isLoading = true
        // Super admins query the selected field, which must be non-null here or this throws before
        // any request. Other users query their own field, and with no field code the fetch returns
        // without a request. Each early return clears the loading flag.
        val fieldCode =
            if (Engine.isSuperAdmin) Engine.selectedFieldCode!! else Engine.user?.field_code ?: run { Engine.isLoading = false; return }
        coroutineScope.launch {
            val apiService = Engine.apiService
            if (apiService == null) {
                Engine.showMsg("API 서비스 없음")
                Engine.isLoading = false
                return@launch
            }
            try {
                // selectedDate is read inside the coroutine, so the request uses the date current
                // when the coroutine runs. After the date picker it has already been set to the
                // new value.
                val date = selectedDate.format(apiDateFormatter)
                val response = apiService.logStatList(
                    field_code = fieldCode, workon_date = date, max_row = 1000, start_page = 0
                )


                if (response.isSuccessful) {
                    val logStatListResponse = response.body()
                    Log.d(TAG, "서버 원본 data: ${logStatListResponse?.data.toString()}")
                    if (logStatListResponse != null) {
                        // The list is replaced only on a "0" code with non-null data. Any other
                        // reply leaves logStats unchanged, so after a date change it stays empty.
                        if (logStatListResponse.data != null && logStatListResponse.code == "0") {
                            logStats.clear()
                            logStats.addAll(logStatListResponse.data)
                            // Resets paging so a fresh list again starts with ten items shown.
                            page = 1

                            Log.d(TAG, "서버에서 받아온 데이터: ${logStatListResponse.data}")
                            Log.d(
                                TAG,
                                "서버에서 받아온 개수: ${logStatListResponse.data.size}"
                            )
                        } else {
                            // A "9999" code is silently ignored. Any other failure code shows the
                            // server's message.
                            if (logStatListResponse.code != "9999") {
                                Engine.showMsg(logStatListResponse.message)
                            }
                        }
                    }
                } else {
                    // An HTTP error shows the response message. Network or parsing exceptions are
                    // caught below and shown the same way.
                    Engine.showMsg("응답 실패: ${response.message()}")
                }

            } catch (e: Exception) {
                Engine.showMsg("예외: " + e.localizedMessage)
            } finally {
                Engine.isLoading = false
            }
        }
    }

    // Keyed on Unit, so the first fetch runs once when the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        fetchLogStats(coroutineScope, "LOG_STATS")
    }
    // take caps at the list size. With 35 stats, page 1 shows 10, page 3 shows 30, and page 4
    // shows all 35.
    val visibleStats = logStats.take(page * 10)


    Box() {

        Column(
            modifier = modifier
                .fillMaxSize()
                .background(Color.White),
            verticalArrangement = Arrangement.spacedBy(space = 16.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // The toolbar back button calls Engine.pop() directly, separately from the system back
            // handling above.
            NavBar(title = title, showBack = true,
                onBack = {
                    Engine.pop()
                }
            )

            /* ────────────────── [ 날짜 선택 버튼 ] ────────────────── */
            Row(
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = selectedDate.format(defaultFormatter),
                    modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
                    style = TextStyle(
                        fontSize = 24.sp,
                        fontWeight = FontWeight.SemiBold,
                        fontFamily = pretendard
                    )
                )

                Spacer(Modifier.weight(1f))
                // This only opens the dialog. Nothing is fetched until a date is confirmed.
                Button(
                    onClick = {
                        showCalendar.value = true
                    },
                    modifier = Modifier
                        .widthIn(min = 80.dp)
                        .height(30.dp)
                        .padding(horizontal = 24.dp, vertical = 0.dp),
                    shape = RoundedCornerShape(8.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = ellanix),
                ) {
                    Text(
                        text = "날짜 변경",
                    )
                }
            }
            // The empty message also shows while the first fetch is still loading, and after a
            // failed fetch.
            if (visibleStats.isNotEmpty()) {
                val listState = rememberLazyListState()
                LazyColumn(
                    state = listState,
                    verticalArrangement = Arrangement.spacedBy(16.dp)
                ) {
                    items(visibleStats.size) { idx ->
                        val logStat = visibleStats[idx]
                        LogStatCell(logStat = logStat) {
                            selectedLogStat.value = logStat
                            showDetail.value = true
                        }
                        // Advance to the next page once the last visible item is composed
                        LaunchedEffect(Unit) {
                            // Each item's effect runs once, when that index is first composed.
                            // With 35 stats, composing index 9 raises page to 2 and index 19
                            // raises it to 3. Once 35 items are visible the size check stops
                            // further growth.
                            if (idx >= visibleStats.size - 1 && visibleStats.size < logStats.size) {
                                page++
                                Log.d("LOG_STATS", "페이지 증가: $page")
                            }
                        }
                    }


                }
            } else {
                // fillMaxSize inside the column centres the message in the space left below the
                // date row.
                Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    Text(text = "데이터가 없습니다.", style = typography.bodyLarge)
                }
            }

            // This pushes nothing visible but takes the leftover height of the column.
            Spacer(Modifier.weight(1f))
        }
        /* ── Date-Picker Dialog 구현 ── */
        if (showCalendar.value) {
            // The initial selection is taken at noon local time. The picker works in UTC millis,
            // and noon keeps the same calendar day for offsets within twelve hours, where local
            // midnight could fall on the previous UTC day.
            val pickerState =
                androidx.compose.material3.rememberDatePickerState(
                    initialSelectedDateMillis = selectedDate
                        .atTime(12, 0)                           // 정오 기준으로 변환
                        .atZone(ZoneId.systemDefault())
                        .toInstant()
                        .toEpochMilli()
                )

            // Dismissing or cancelling only hides the dialog. The date and the list are left
            // unchanged.
            DatePickerDialog(
                onDismissRequest = { showCalendar.value = false },
                confirmButton = {
                    Button(onClick = {
                        showCalendar.value = false
                        pickerState.selectedDateMillis?.let { ms ->
                            // The picker gives UTC midnight of the picked day.
                            selectedDate = Instant.ofEpochMilli(ms)
                                .atZone(ZoneOffset.UTC)
                                .toLocalDate()
                            Log.d(
                                "LOG_STATS",
                                "Dashboard: Selected Date is ${
                                    selectedDate.format(defaultFormatter)
                                }"
                            )
                            // The old day's rows are cleared before the fetch, so they never show
                            // under the new date. If the fetch fails, the empty message stays.
                            logStats.clear()
                            page = 1
                            fetchLogStats(
                                coroutineScope,
                                "LOG_STATS"
                            )
                        }
                    }) {
                        // Confirming with no date picked closes the dialog without changing the
                        // date or fetching.
                        Text("확인")
                    }
                },
                dismissButton = {
                    TextButton(onClick = { showCalendar.value = false }) {
                        Text("취소")
                    }
                }
            ) {
                DatePicker(state = pickerState)
            }
        }
        // Declared after the column inside the Box, so the detail view draws on top of the list
        // rather than replacing it.
        AnimatedVisibility(
            visible = showDetail.value,
            enter = fadeIn(),
            exit = fadeOut()
        ) {
            selectedLogStat.value?.let {
                // The detail gets the screen's currently selected date along with the tapped
                // entry. Its back button clears the same two flags as system back.
                LogStatDetailList(
                    selectedLogStat = it, selectedDate = selectedDate, onBack = {
                        showDetail.value = false
                        selectedLogStat.value = null
                    }
                )
            }
        }

    }
}
