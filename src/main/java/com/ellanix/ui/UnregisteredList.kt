/*
 * Shows a screen listing unregistered entries for one chosen day, with a date picker and a detail
 * overlay. The selected date drives a LaunchedEffect that calls fetchUnregistered, which picks a
 * field code from Engine, asks the API for that day and fills the shared snapshot list on the main
 * thread. Tapping a row stores it in Engine.selectedUnregistered and fades in UnregisteredDetail,
 * whose back action hides it and clears that field again. Engine.isLoading is set true before a
 * fetch and reset on every exit path.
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
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ellanix.Engine
import com.ellanix.Unregistered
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

@Composable
fun UnregisteredList(modifier: Modifier = Modifier) {
    // This is recomputed on every recomposition, but it only seeds selectedDate, so only the first
    // composition's value is used.
    val today = LocalDate.now(ZoneId.systemDefault())
    var showCalendar by remember { mutableStateOf(false) }
    // The pattern gives a four-digit year, two-digit month and two-digit day joined by dots; it is
    // used for the header text and the log line.
    val formatter = DateTimeFormatter.ofPattern("yyyy.MM.dd")

    // The list is remembered snapshot state, so changes made by fetchUnregistered recompose the
    // LazyColumn.
    val list = remember { mutableStateListOf<Unregistered>() }
    var showDetail by remember { mutableStateOf(false) }
    var selectedDate by remember { mutableStateOf(today) }
    val tag = "Unregistered"

    // Runs on first composition and again each time selectedDate changes. The list is cleared
    // first so the previous day's rows never show while the new request runs, and the request runs
    // in this effect's scope, so a new date cancels the one before.
    LaunchedEffect(selectedDate) {
        Log.d("Unregistered", "Unregisterd: Selected Date is ${selectedDate.format(formatter)}")
        list.clear()
        fetchUnregistered(
            this,
            tag,
            selectedDate,
            list
        )
    }

    Box {
        Column(
            modifier = modifier
                .fillMaxSize()
                .background(Color.White),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {

            NavBar(
                title = "",
                showBack = true,
                onBack =  { Engine.pop() }
            )

            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    selectedDate.format(formatter),
                    modifier = Modifier
                        .padding(horizontal = 16.dp, vertical = 8.dp),
                    style = TextStyle(
                        fontSize = 24.sp,
                        fontWeight = FontWeight.SemiBold,
                        fontFamily = pretendard
                    )
                )
                // The weighted spacer takes the free width, which pushes the date button to the
                // row's right end.
                Spacer(modifier = Modifier.weight(1f))
                Button(
                    onClick = { showCalendar = true },
                    modifier = Modifier
                        .widthIn(min = 80.dp)
                        .height(30.dp)
                        .padding(horizontal = 24.dp, vertical = 0.dp),
                    shape = RoundedCornerShape(8.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = ellanix
                    ),
                ) {
                    Text("날짜선택")
                }
            }
            Text(
                "상세 조회할 사람을 선택해 주세요.",
                modifier = Modifier.padding(horizontal = 16.dp),
                style = typography.titleMedium
            )

            // The list state is remembered inside this branch, so when the list empties (as on
            // each date change) it leaves composition and the next list starts scrolled to the
            // top.
            if(!list.isEmpty()) {
                val listState = rememberLazyListState()

                LazyColumn(state = listState, verticalArrangement = Arrangement.spacedBy(16.dp)) {

                    // Rows have no key, so they are identified by position only.
                    items(list.size) { index ->

                        val item = list[index]
                        Log.d(tag, "UnregisteredList: $item")

                        // The lambda is remembered per item and writes the captured item to
                        // Engine.selectedUnregistered rather than its own argument.
                        val onClick = remember(item) {
                            { _item: Unregistered ->
                                Engine.selectedUnregistered = item
                                // This flips the AnimatedVisibility below, which draws the detail
                                // over the list.
                                showDetail = true
                            }
                        }

                        UnregisteredCell(Modifier, item, onClick)
                    }
                }
            }

            // The weighted spacer takes the leftover height, so a short list stays at the top.
            Spacer(modifier = Modifier.weight(1f))
        }

        // The dialog and its picker state exist only while showCalendar is true, so each opening
        // starts again from the current selectedDate.
        if (showCalendar) {
            // Local noon is used so the picker, which reads millis as UTC, still lands on the same
            // day; at UTC+9, noon local is 03:00 UTC of that day, and any offset within twelve
            // hours stays on the same day.
            val initialMillis = selectedDate.atTime(12, 0)      // 정오로 설정
                .atZone(ZoneId.systemDefault())
                .toInstant()
                .toEpochMilli()

            val datePickerState = rememberDatePickerState(
                initialSelectedDateMillis = initialMillis
            )

            // Dismissing or cancelling only hides the dialog; confirming with no picked day also
            // keeps the old date.
            DatePickerDialog(
                onDismissRequest = { showCalendar = false },
                confirmButton = {
                    Button(onClick = {
                        showCalendar = false
                        datePickerState.selectedDateMillis?.let { millis ->
                            // The picker gives UTC midnight of the picked day.
                            selectedDate = Instant.ofEpochMilli(millis)
                                .atZone(ZoneOffset.UTC)
                                .toLocalDate()
                        }
                    }) { Text("확인") }
                },
                dismissButton = {
                    TextButton(onClick = { showCalendar = false }) { Text("취소") }
                }
            ) {
                DatePicker(state = datePickerState)
            }
        }

        // The overlay comes after the Column inside the Box, so it is drawn on top of the list.
        AnimatedVisibility(
            visible = showDetail,
            enter = fadeIn(), // 나타날 때 (페이드인)
            exit = fadeOut()  // 사라질 때 (페이드아웃)
        ) {
            // Clearing Engine.selectedUnregistered on back undoes what a row tap set.
            UnregisteredDetail(
                onBack = { showDetail = false; Engine.selectedUnregistered = null },
            )
        }
    }

}

@Preview(
    showBackground = true,
    showSystemUi = false,
    device = "spec:width=1920px,height=1080px,dpi=440"
)
/**
 * Renders the whole screen on a wide landscape spec for the layout preview.
 */
@Composable
fun UnregisteredListPreview(modifier: Modifier = Modifier) {
    UnregisteredList()

}

/**
 * Starts one request in the caller's scope and writes the result into list, so cancelling that
 * scope (a new date in the LaunchedEffect) cancels the request too.
 */
private fun fetchUnregistered(
    coroutineScope: CoroutineScope,
    tag: String,
    selectedDate: LocalDate,
    list: MutableList<Unregistered>

) {
    // Loading is raised before any check, so each early return below must lower it again.
    Engine.isLoading = true
    // A super admin uses the selected field code. Other users fall back to their own field_code.
    val fieldCode = if (Engine.isSuperAdmin)
        Engine.selectedFieldCode
    else
        Engine.user?.field_code
    // With no field code, no request is made and the list stays as the caller left it, which is
    // empty after the effect's clear.
    if (fieldCode == null) {
        Engine.isLoading = false
        return
    }


    // The checks above run synchronously; the network call and the list update happen in this
    // coroutine.
    coroutineScope.launch {
        val api = Engine.apiService
        // With no API service the user gets a message and loading is lowered here, since this
        // return comes before the try and its finally.
        if (api == null) {
            Engine.showMsg("API 서비스 없음")
            Engine.isLoading = false
            return@launch
        }

        try {
            val date = selectedDate.format(apiDateFormatter)
            val response = api.unregisteredList(fieldCode, date)
            // A non-success HTTP status shows the response message; the finally still lowers
            // loading.
            if (!response.isSuccessful) {
                Engine.showMsg(response.message())
                return@launch
            }
            val body = response.body()
            Log.d(tag, "code: ${response.body()}")
            Log.d(tag, "code: ${body?.message}")
            Log.d(tag, "data: ${body?.data}")

            body?.let {
                // Only a body with code "0" and non-null data replaces the rows; any other code
                // leaves the list empty with no message.
                if (it.data != null && it.code == "0") {
                    // The snapshot list backs the LazyColumn, so it is changed on the main thread,
                    // in a child that a newer date cancels too. Clearing again makes the response
                    // replace the rows rather than add to them.
                    launch(Dispatchers.Main) {
                        list.clear()
                        list.addAll(it.data!!)
                    }
                }
            }
        } catch (e: Exception) {
            // A newer date cancelling this request is no failure.
            if (e !is CancellationException) Engine.showMsg("예외: " + e.localizedMessage)
        } finally {
            // The finally runs after success, failure, early return and cancellation, so loading
            // is always lowered once a request starts.
            Engine.isLoading = false
        }
    }
}
