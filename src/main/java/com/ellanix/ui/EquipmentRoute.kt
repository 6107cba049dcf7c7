/*
 * Shows one day's equipment route log entries for the current field and opens a map of a chosen
 * entry's route. fetchLogStats loads the whole day's list from Engine.apiService into logStats,
 * and the screen reveals it ten rows at a time by growing page as the last row is composed.
 * Changing the date in the picker dialog clears the list, resets page and fetches again. Tapping a
 * row stores it in selectedLogStat and sets showMap, which fades EquipmentRouteMap in over the
 * list. Back press or the map's onBack clears both states again, and Engine.isLoading is raised
 * for each fetch and lowered on every exit path.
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
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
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
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun EquipmentRoute(
    modifier: Modifier = Modifier,
    title: String = ""
) {
    // Read on each recomposition, but it only seeds selectedDate's first value, because remember
    // keeps that state afterwards.
    val currentDate: LocalDate = LocalDate.now(ZoneId.systemDefault())
    val showCalendar = remember { mutableStateOf(false) }
    val formatter = DateTimeFormatter.ofPattern("yyyy.MM.dd")
    val selectedDate = remember { mutableStateOf(currentDate) }
    val coroutineScope = rememberCoroutineScope()
    // Holds the full result of the last successful fetch; visibleItems is always a prefix of it.
    val logStats = remember { mutableStateListOf<LogStat>() }
    // Number of ten-row pages revealed; it starts at 1 and is reset to 1 whenever logStats is
    // replaced.
    val page = remember { mutableIntStateOf(1) }
    val selectedLogStat = remember { mutableStateOf<LogStat?>(null) }
    val showMap = remember { mutableStateOf(false) }

    // Back first closes an open map and forgets the selected entry; only when no map is open does
    // it pop the navigation back stack.
    BackPressHandler {
        if (showMap.value) {
            showMap.value = false
            selectedLogStat.value = null
        } else {
            Engine.activity?.navController?.popBackStack()
        }
    }

    // Declared inside the composable so it captures the remembered states; it is called once by
    // LaunchedEffect on entry and again after each confirmed date change.
    fun fetchLogStats() {
        Engine.isLoading = true

        // A super admin works on the field picked in Engine.selectedFieldCode, and any other user
        // works on their own field_code.
        val fieldCode = if (Engine.isSuperAdmin) {
            Engine.selectedFieldCode
        } else {
            Engine.user?.field_code
        }
        // With no field there is nothing to request, so loading is cleared here, because the
        // finally block below is never reached.
        if (fieldCode == null) {
            Engine.isLoading = false
            return
        }
        coroutineScope.launch {
            // This early exit also sits outside try, so it has to lower isLoading itself.
            val apiService = Engine.apiService ?: run {
                Engine.showMsg("API 서비스 없음")
                Engine.isLoading = false
                return@launch
            }
            try {
                // Requests the selected day formatted with apiDateFormatter, passing 0 and 1000 as
                // the last two arguments.
                val response = apiService.logStatList(
                    fieldCode,
                    selectedDate.value.format(apiDateFormatter),
                    0,
                    1000
                )
                if (response.isSuccessful) {
                    val body = response.body()
                    Log.d("EQUIPMENT_ROUTE", "서버 원본 data: ${body?.data}")

                    if (body != null) {
                        val list = body.data
                        // Only code "0" with a non-null data list replaces the rows; any other
                        // outcome leaves the previous logStats in place.
                        if (list != null && body.code == "0") {
                            logStats.clear()
                            logStats.addAll(list)
                            page.intValue = 1
                            Log.d("EQUIPMENT_ROUTE", "서버에서 받아온 개수: ${list.size}")
                        } else if (body.code != "9999") {
                            Engine.showMsg(body.message)
                        }
                    }
                } else {
                    Engine.showMsg("응답 실패: ${response.message()}")
                }
            } catch (e: Exception) {
                Engine.showMsg("예외: ${e.localizedMessage}")
            } finally {
                // Runs after success, HTTP failure or exception, so the empty-state text never
                // stays hidden behind a stuck loading flag.
                Engine.isLoading = false
            }
        }
    }

    // 최초 진입 시 1회만 API 실행
    LaunchedEffect(Unit) { fetchLogStats() }

    // For example, with 25 entries, page 1 shows 10 rows, page 2 shows 20 and page 3 shows all 25,
    // since take stops at the list size.
    val visibleItems = logStats.take(page.intValue * 10)

    Box {
        Column(
            modifier = modifier
                .fillMaxSize()
                .background(Color.White),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.Start
        ) {
            NavBar(
                title = title,
                showBack = true
            ) { Engine.pop() }
            Row(
                modifier = Modifier,
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                Text(
                    text = selectedDate.value.format(formatter),
                    modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
                    style = TextStyle(
                        fontSize = 24.sp,
                        fontWeight = FontWeight.SemiBold,
                        fontFamily = pretendard
                    )
                )
                Spacer(Modifier.weight(1f))
                Button(
                    onClick = { showCalendar.value = true },
                    modifier = Modifier
                        .widthIn(min = 80.dp)
                        .height(30.dp)
                        .padding(horizontal = 24.dp, vertical = 0.dp),
                    shape = RoundedCornerShape(8.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = ellanix)
                ) {
                    Text(
                        "날짜변경",
                        style = TextStyle(
                            fontWeight = FontWeight.SemiBold,
                            fontSize = 14.sp,
                            fontFamily = pretendard,
                            lineHeight = 28.sp,
                            color = Color.White,
                            textAlign = TextAlign.Center
                        ),

                        )
                }
            }

            // rememberLazyListState sits inside this branch, so the scroll position is dropped
            // whenever the list becomes empty, for example after a date change.
            if (visibleItems.isNotEmpty()) {
                val listState = rememberLazyListState()
                LazyColumn(
                    state = listState,
                    verticalArrangement = Arrangement.spacedBy(0.dp)
                ) {
                    items(visibleItems.size) { index ->
                        val logStat = visibleItems[index]
                        LogStatCell(
                            logStat = logStat,
                            onClick = {
                                selectedLogStat.value = logStat
                                showMap.value = true
                            }
                        )
                        // Runs once for each row when it first enters composition. If that row is
                        // the last visible one and more entries remain, page grows, which
                        // recomputes visibleItems and appends the next ten rows. With 25 entries,
                        // row 9 raises page to 2 and row 19 raises it to 3. At row 24 both sizes
                        // are 25, so nothing changes.
                        LaunchedEffect(Unit) {
                            if (index >= visibleItems.size - 1 && visibleItems.size < logStats.size) {
                                page.intValue++
                                Log.d("EQUIPMENT_ROUTE", "페이지 증가: ${page.intValue}")
                            }
                        }
                    }
                }
            } else {
                // Hides the empty message while a fetch is running, so it does not flash before
                // the data arrives.
                if (!Engine.isLoading) {
                    Box(
                        modifier = Modifier.fillMaxSize(),
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            "데이터가 없습니다.",
                            style = typography.bodyLarge
                        )
                    }
                }
            }
            Spacer(Modifier.weight(1f))
        }
        if (showCalendar.value) {
            // Noon rather than midnight keeps the picker on the same day. At UTC+9, local noon is
            // 03:00 UTC of that day, while local midnight would be 15:00 UTC of the day before.
            val initialMillis = selectedDate.value
                .atTime(12, 0)
                .atZone(ZoneId.systemDefault())
                .toInstant()
                .toEpochMilli()
            // Created only while the dialog is shown, so each opening starts from the current
            // selectedDate.
            val datePickerState = rememberDatePickerState(initialSelectedDateMillis = initialMillis)

            DatePickerDialog(
                onDismissRequest = { showCalendar.value = false },
                confirmButton = {
                    Button(onClick = {
                        showCalendar.value = false
                        val millis = datePickerState.selectedDateMillis
                        if (millis != null) {
                            // The picker gives UTC midnight of the picked day.
                            val picked = Instant.ofEpochMilli(millis)
                                .atZone(ZoneOffset.UTC)
                                .toLocalDate()
                            // Reading the millis at UTC recovers the picked calendar day whatever
                            // the device zone is.
                            selectedDate.value = picked

                            Log.d("EQUIPMENT_ROUTE", "Selected Date: ${picked.format(formatter)}")
                            // 날짜 바뀌면 다시 조회
                            logStats.clear()
                            page.intValue = 1
                            fetchLogStats()
                        }
                    }) { Text("확인") }
                },
                dismissButton = { TextButton(onClick = { showCalendar.value = false }) { Text("취소") } }
            ) {
                DatePicker(state = datePickerState)
            }
        }

        // Declared after the Column inside the same Box, so the map draws over the list.
        AnimatedVisibility(
            visible = showMap.value,
            enter = fadeIn(),
            exit = fadeOut()
        ) {
            // If selectedLogStat is null, nothing is shown in the visible area; onBack clears both
            // states together.
            selectedLogStat.value?.let { logStat ->
                val fieldCode = if (Engine.isSuperAdmin) {
                    Engine.selectedFieldCode ?: ""
                } else {
                    Engine.user?.field_code ?: ""
                }
                EquipmentRouteMap(
                    sawonName = logStat.sawon_name,
                    workonId = logStat.workon_id,
                    workonSeq = logStat.workon_seq,
                fieldCode = fieldCode,
                date = selectedDate.value.format(apiDateFormatter),
                    onBack = {
                        showMap.value = false
                        selectedLogStat.value = null
                    }
                )
            }
        }
    }
}
