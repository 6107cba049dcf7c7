/*
 * Shows a one-day dashboard screen: a date header with a picker, four filter buttons, six summary
 * values and a list of DashBoard entries. Dashboard keeps all screen state in remembered Compose
 * state. A LaunchedEffect keyed on the selected date clears that state and hands the holders to
 * fetchDashBoard. fetchDashBoard raises Engine.isLoading, requests the day through
 * Engine.apiService on the effect's scope and, on a valid response, passes the holders to
 * applyDashBoardResponse on the main thread, which fills them. The filter only picks which list
 * the LazyColumn renders, so switching it never starts a request.
 */
package com.ellanix.ui

import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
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
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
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
import com.ellanix.DashBoard
import com.ellanix.workon_admins_new1.ui.theme.Dashboard as DashboardColor
import com.ellanix.workon_admins_new1.ui.theme.pretendard
import com.ellanix.workon_admins_new1.ui.theme.typography
import com.ellanix.workon_admins_new1.ui.theme.ellanix
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun Dashboard(
    modifier: Modifier = Modifier,
    tag: String = "",
) {
    // Used both for the Log call in the effect and as the log tag handed to fetchDashBoard and
    // applyDashBoardResponse.
    val TAG = "DASHBOARD"

    // Recomputed on every recomposition, but only the value from the first composition matters,
    // because remember below keeps the first initial value of selectedDate.
    val date = LocalDate.now(ZoneId.systemDefault())
    val showCalendar = remember { mutableStateOf(false) }
    // Display pattern only; the request formats the date with apiDateFormatter, so changing this
    // pattern does not change what is sent.
    val formatter = DateTimeFormatter.ofPattern("yyyy.MM.dd")
    // The single source of truth for the shown day; it is the LaunchedEffect key, and the header
    // text and picker initial value both read it.
    val selectedDate = remember { mutableStateOf(date) }

    // Summary strings shown in the three two-column rows; they stay empty until
    // applyDashBoardResponse writes them for the current date.
    val mClockIn = remember { mutableStateOf("") }
    val mBreakfast = remember { mutableStateOf("") }
    val mLunch = remember { mutableStateOf("") }
    val mDinner = remember { mutableStateOf("") }
    val mLateNight = remember { mutableStateOf("") }
    val mClockOut = remember { mutableStateOf("") }


    // The four lists are filled independently by applyDashBoardResponse; this one backs the ALL
    // filter and also decides whether the list is shown at all.
    val mDashboardList = remember { mutableStateListOf<DashBoard>() }
    val mDashboardWorkList = remember { mutableStateListOf<DashBoard>() }
    val mDashboardEqList = remember { mutableStateListOf<DashBoard>() }
    val mDashboardNewList = remember { mutableStateListOf<DashBoard>() }


    // Changing this only swaps which list the LazyColumn iterates; none of the lists are
    // refiltered or refetched.
    val filter = remember { mutableStateOf(DashBoardFilter.ALL) }


    // This reruns whenever the selected date changes. The four lists and the six summary strings
    // are emptied first, so values from the previous date are not shown while the request runs.
    LaunchedEffect(selectedDate.value) {
        // Runs again only when selectedDate changes to an unequal LocalDate, since both the state
        // and the effect key compare by equality.
        Log.d(TAG, "Dashboard: Selected Date is ${selectedDate.value.format(formatter)}")
        mDashboardList.clear()
        mDashboardWorkList.clear()
        mDashboardEqList.clear()
        mDashboardNewList.clear()

        mClockIn.value = ""
        mClockOut.value = ""
        mDinner.value = ""
        mLunch.value = ""
        mBreakfast.value = ""
        mLateNight.value = ""



        // The request runs in this effect's scope, so changing the date again cancels an earlier
        // request that is still in flight, as does Dashboard leaving composition.
        fetchDashBoard(
            scope = this,
            selectedDate = selectedDate,
            list = mDashboardList,
            tag = TAG,
            clockIn = mClockIn,
            clockOut = mClockOut,
            dinner = mDinner,
            lunch = mLunch,
            breakfast = mBreakfast,
            lateNight = mLateNight,
            newList = mDashboardNewList,
            workerList = mDashboardWorkList,
            equipmentList = mDashboardEqList
        )
    }

    Box {
        Column (
            modifier = modifier
                .fillMaxSize()
                .background(Color.White),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            // The title comes from the tag parameter, so the default empty tag gives an empty
            // title; back delegates to Engine.pop().
            NavBar(title = tag, showBack = true, onBack = { Engine.pop() })
            Row(
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = selectedDate.value.format(formatter),
                    modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
                    style = TextStyle(
                        fontWeight = FontWeight.SemiBold,
                        fontSize = 24.sp,
                        fontFamily = pretendard
                    )
                )

                Spacer(
                    modifier = Modifier.weight(1f)
                )

                // Only opens the dialog; the date itself changes when the dialog's confirm button
                // writes selectedDate.
                Button(
                    modifier = Modifier
                        .widthIn(min = 80.dp)
                        .height(30.dp)
                        .padding(horizontal = 24.dp, vertical = 0.dp),
                    onClick = {
                        showCalendar.value = true
                    },
                    shape = RoundedCornerShape(8.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = ellanix,
                    )
                ) {
                    Text(
                        text = "일자선택"
                    )
                }
            }


            // Filter Button Row
            Row (
                modifier = Modifier.padding(horizontal = 16.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Each filter button shows its selected state by the same rule: ellanix background
                // with white text when filter matches, white background with black text otherwise,
                // while the ellanix border stays either way.
                Button(
                    modifier = Modifier
                        .border(1.dp, ellanix, RoundedCornerShape(8.dp))
                        .height(30.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = if (filter.value == DashBoardFilter.ALL) ellanix else Color.White,
                    ),
                    shape = RoundedCornerShape(8.dp),
                    onClick = { filter.value = DashBoardFilter.ALL }
                ) {
                    Text(
                        text = "전체",
                        style = typography.labelMedium,
                        color = if (filter.value == DashBoardFilter.ALL) Color.White else Color.Black
                    )
                }
                Button(
                    modifier = Modifier
                        .border(1.dp, ellanix, RoundedCornerShape(8.dp))
                        .height(30.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = if (filter.value == DashBoardFilter.WORKER) ellanix else Color.White,
                    ),
                    shape = RoundedCornerShape(8.dp),
                    onClick = { filter.value = DashBoardFilter.WORKER }
                ) {
                    Text(
                        text = "근로자",
                        style = typography.labelMedium,
                        color = if (filter.value == DashBoardFilter.WORKER) Color.White else Color.Black
                    )
                }
                Button(
                    modifier = Modifier
                        .border(1.dp, ellanix, RoundedCornerShape(8.dp))
                        .height(30.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = if (filter.value == DashBoardFilter.EQUIPMENT) ellanix else Color.White,
                    ),
                    shape = RoundedCornerShape(8.dp),
                    onClick = { filter.value = DashBoardFilter.EQUIPMENT }
                ) {
                    Text(
                        text = "장비",
                        style = typography.labelMedium,
                        color = if (filter.value == DashBoardFilter.EQUIPMENT) Color.White else Color.Black
                    )
                }
                Button(
                    modifier = Modifier
                        .border(1.dp, ellanix, RoundedCornerShape(8.dp))
                        .height(30.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = if (filter.value == DashBoardFilter.NEW) ellanix else Color.White,
                    ),
                    shape = RoundedCornerShape(8.dp),
                    onClick = { filter.value = DashBoardFilter.NEW }
                ) {
                    Text(
                        text = "신규",
                        style = typography.labelMedium,
                        color = if (filter.value == DashBoardFilter.NEW) Color.White else Color.Black
                    )
                }
            }

            Column(){
                // Each summary row splits into a left half (fillMaxWidth(0.5f)) and a right part
                // that takes the remaining width; the 1.dp spacers between rows leave a thin line
                // of the white column background between the colored rows.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(DashboardColor),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Row(
                        modifier = Modifier
                            .padding(start = 8.dp)
                            .fillMaxWidth(0.5f)
                            .padding(16.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            text = "출근",
                            style = typography.bodyMedium
                        )
                        Spacer(
                            modifier = Modifier.width(44.dp)
                        )
                        // Empty while a request is pending or after one fails, so only the label
                        // is visible then.
                        Text(
                            text = mClockIn.value,
                            fontWeight = FontWeight.Bold
                        )
                    }
                    Row(
                        modifier = Modifier
                            .padding(start = 24.dp)
                            .fillMaxWidth(),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            text = "퇴근",
                            style = typography.bodyMedium
                        )
                        Spacer(
                            modifier = Modifier.width(44.dp)
                        )
                        Text(
                            text = mClockOut.value,
                            fontWeight = FontWeight.Bold
                        )
                    }
                }

                // Gap between colored rows that shows as a divider line.
                Spacer(modifier = Modifier.height(1.dp))
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(DashboardColor),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Row(
                        modifier = Modifier
                            .padding(start = 8.dp)
                            .fillMaxWidth(0.5f)
                            .padding(16.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            text = "조식",
                            style = typography.bodyMedium
                        )
                        Spacer(modifier = Modifier.width(44.dp))
                        // Written from the totCountMo argument of applyDashBoardResponse.
                        Text(
                            text = mBreakfast.value,
                            fontWeight = FontWeight.Bold
                        )
                    }

                    Row(
                        modifier = Modifier
                            .padding(start = 24.dp)
                            .fillMaxWidth(),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(text = "중식", style = typography.bodyMedium
                        )
                        Spacer(modifier = Modifier.width(44.dp))
                        // Written from the totCountLu argument of applyDashBoardResponse.
                        Text(
                            text = mLunch.value,
                            fontWeight = FontWeight.Bold
                        )
                    }
                }

                Spacer(modifier = Modifier.height(1.dp))
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(DashboardColor),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Row(
                        modifier = Modifier
                            .padding(start = 8.dp)
                            .fillMaxWidth(0.5f)
                            .padding(16.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            text = "석식",
                            style = typography.bodyMedium
                        )
                        Spacer(modifier = Modifier.width(44.dp))
                        // Written from the totCountDi argument of applyDashBoardResponse.
                        Text(
                            text = mDinner.value,
                            fontWeight = FontWeight.Bold
                        )
                    }

                    Row(
                        modifier = Modifier
                            .padding(start = 24.dp)
                            .fillMaxWidth(),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            text = "야식",
                            style = typography.bodyMedium
                        )
                        Spacer(modifier = Modifier.width(44.dp))
                        // Written from the totCountMs argument of applyDashBoardResponse.
                        Text(
                            text = mLateNight.value,
                            fontWeight = FontWeight.Bold
                        )
                    }
                }

                Spacer(modifier = Modifier.height(1.dp))
            }



            // Dashboard List
            if (mDashboardList.isNotEmpty()) {
                // Only composed when the ALL list has items, so if it is empty, the WORKER,
                // EQUIPMENT and NEW lists are not rendered even if they hold entries.
                LazyColumn(
                    state = rememberLazyListState(),
                    verticalArrangement = Arrangement.spacedBy(16.dp)
                ) {
                    // Each branch emits one item per index of its own list and hands the whole
                    // list plus the index to the matching item composable.
                    when(filter.value) {
                        DashBoardFilter.ALL -> {
                            items(mDashboardList.size) { idx ->
                                allDashBoardItem(mDashboardList, idx)
                            }
                        }

                        DashBoardFilter.WORKER -> {
                            items(mDashboardWorkList.size) { idx ->
                                workerDashBoardItem(mDashboardWorkList, idx)
                            }
                        }

                        DashBoardFilter.EQUIPMENT -> {
                            items(mDashboardEqList.size) { idx ->
                                equipmentDashBoardItem(mDashboardEqList, idx)
                            }
                        }

                        DashBoardFilter.NEW -> {
                            items(mDashboardNewList.size) { idx ->
                                newDashBoardItem(mDashboardNewList, idx)
                            }
                        }
                    }

                }
            }
            // Takes the leftover height of the column below the list.
            Spacer(
                modifier = Modifier.weight(1f)
            )
        }

        // The picker state below is created inside this branch, so it is discarded when the dialog
        // closes and starts again from the current selectedDate on each opening.
        if(showCalendar.value) {

            // Local noon is used so the instant stays on the same UTC calendar day, which the
            // picker shows; in UTC+9, noon is 03:00 UTC that day, while local midnight would be
            // 15:00 UTC of the previous day and highlight the wrong date.
            val datePickerState = rememberDatePickerState(initialSelectedDateMillis = selectedDate.value.atTime(12,0)
                .atZone(ZoneId.systemDefault()).toInstant().toEpochMilli())

            DatePickerDialog(
                onDismissRequest = {
                    showCalendar.value = false
                },
                confirmButton = {
                    Button(
                        onClick = {
                            showCalendar.value = false

                            datePickerState.selectedDateMillis?.let { millis ->
                                val instant = Instant.ofEpochMilli(millis)
                                // The picker gives UTC midnight of the picked day.
                                val zoneId = ZoneOffset.UTC
                                // Reading with UTC keeps the picked calendar day; reading the UTC
                                // midnight instant in a UTC-5 zone would give 19:00 of the day
                                // before.
                                val localDate = instant.atZone(zoneId).toLocalDate()

                                // If no day is selected, this is skipped and only the dialog
                                // closes; picking the day already shown sets an equal value, so no
                                // new request starts.
                                selectedDate.value = localDate
                            }
                        }
                    ) {
                        Text(text = "확인")
                    }
                },
                dismissButton = {
                    TextButton(
                        onClick = {
                            showCalendar.value = false
                        }
                    ) {
                        Text(text = "취소")
                    }
                }
            ) {
                // Seeded by the remembered datePickerState above, so it opens on the currently
                // shown day.
                DatePicker(state = datePickerState)
            }
        }

    }
}


/**
 * Returns at once. Results arrive later by writing into the given state holders, which the
 * caller's composition observes. The clock and meal strings and the four lists are filled by
 * applyDashBoardResponse from a single response.
 */
private fun fetchDashBoard(
    scope: CoroutineScope,
    selectedDate: MutableState<LocalDate>,
    list: SnapshotStateList<DashBoard>,
    tag: String,
    clockIn: MutableState<String>,
    clockOut: MutableState<String>,
    dinner: MutableState<String>,
    lunch: MutableState<String>,
    breakfast: MutableState<String>,
    lateNight: MutableState<String>,
    newList: SnapshotStateList<DashBoard>,
    workerList: SnapshotStateList<DashBoard>,
    equipmentList: SnapshotStateList<DashBoard>,
) {
    // Set before the field code check, so each early exit below must clear it again.
    Engine.isLoading = true

    // Read once here, so the request uses the field code current at launch even if it changes
    // while the call is in flight.
    val fCode = Engine.selectedFieldCode

    // Without a field code nothing is requested and no message is shown; the screen keeps the
    // empty values the effect just set.
    if (fCode == null) {
        Engine.isLoading = false
        return
    }


    // Launched in the caller's scope, so the whole request, including the nested main-thread
    // child, is cancelled together when that scope is cancelled.
    scope.launch {
        // Checked inside the coroutine; when absent the user gets a message and the loading flag
        // is cleared here because this exit is outside the try block.
        val apiService = Engine.apiService

        if (apiService == null) {
            Engine.showMsg("API 서비스 없음")
            Engine.isLoading = false
            return@launch
        }

        try {
            // The same formatted day goes into both date arguments, so the request covers just the
            // selected day.
            val response = apiService.dashboard(
                fCode,
                selectedDate.value.format(apiDateFormatter),
                selectedDate.value.format(apiDateFormatter)
            )


            // A non-successful HTTP status shows the response's status message; the finally block
            // still clears the loading flag.
            if (!response.isSuccessful) {
                Engine.showMsg(response.message())
                return@launch
            }

            val data = response.body()

            // Logged before the null check, so a missing body logs the text null.
            Log.d(tag, "data: ${data?.data.toString()}")

            // A successful status with no body ends quietly, with no message and the state left
            // empty.
            if (data == null) {
                return@launch
            }


            // A usable result needs both a non-null data field and code equal to "0"; either
            // failing shows the server's message instead of filling the screen.
            if (data.data == null || data.code != "0") {
                Engine.showMsg(data.message)
                return@launch
            }

            // Population is sent to the main thread because it writes Compose state, in a child
            // that a newer date cancels too.
            launch(Dispatchers.Main) {
                // Arguments are matched by name, so each summary state ends up under its label
                // only through this mapping, for example clockIn to totCount10 and lateNight to
                // totCountMs; swapping a pair here would swap the values shown on screen.
                applyDashBoardResponse(
                    response = data,
                    list = list,
                    tag = tag,
                    totCount10 = clockIn,
                    totCount11 = clockOut,
                    totCountDi = dinner,
                    totCountLu = lunch,
                    totCountMo = breakfast,
                    totCountMs = lateNight,
                    newList = newList,
                    workerList = workerList,
                    equipmentList = equipmentList,
                )
            }
        } catch (e: Exception) {
            // A newer date cancelling this request is no failure; the loading flag is reset in finally.
            if (e !is CancellationException) Engine.showMsg("예외: " + e.localizedMessage)
        } finally {
            // Runs on every exit from the try block, including the early returns for an
            // unsuccessful status or bad body, and after cancellation.
            Engine.isLoading = false
        }
    }
}

/**
 * Renders the screen with its defaults, giving an empty title and today's date.
 */
@Preview(showBackground = true)
@Composable
fun DashboardPreview(modifier: Modifier = Modifier) {
    // Called with no arguments, so the preview's own modifier parameter does not reach Dashboard.
    Dashboard()
}
