/*
 * Lists one day's fuel deliveries for the current site, optionally filtered by equipment number,
 * and blocks edits and deletes past a business-day deadline or after approval. The screen keeps
 * all its state in remembered Compose state. The search button calls fetchDeliveryList, which
 * replaces deliveryList and then starts checkApprovalBatch to fill approvalCache for each tuip_ym.
 * Each row's editable flag comes from canModifyItem, which reads holidaysSet (loaded once on
 * entry) and approvalCache; edit and delete clicks run it again and then ask the server again
 * before calling onEdit or the delete API. FuelDeliveryItemCell only draws one row and passes its
 * clicks back.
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
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.ellanix.Engine
import com.ellanix.FuelDeliveryItem
import com.ellanix.HolidayManager
import com.ellanix.workon_admins_new1.BackPressHandler
import com.ellanix.workon_admins_new1.ui.theme.pretendard
import com.ellanix.workon_admins_new1.ui.theme.typography
import com.ellanix.workon_admins_new1.ui.theme.ellanix

import java.text.DecimalFormat

import kotlinx.coroutines.launch

/**
 * 비즈니스 일수 기준 기한 내 여부 판별
 * @param workDateStr yyyyMMdd 형식의 작업일자 문자열
 * @param days 허용할 최대 비즈니스 일수 (기본 3일차까지 허용 -> 4일차부터 불가)
 * @param holidays 임시공휴일 등 추가된 휴일 문자열 세트 (yyyyMMdd 포맷)
 * @return 기한 내(true), 기한 초과(false)
 */
fun isWithinBusinessDays(
    workDateStr: String?,
    days: Int = 3,
    holidays: Set<String> = emptySet()
): Boolean {
    // Null, empty, or any string that is not exactly eight characters returns false, so such a row
    // counts as past its deadline.
    if (workDateStr.isNullOrEmpty() || workDateStr.length != 8) return false
    
    val formatter = java.time.format.DateTimeFormatter.ofPattern("yyyyMMdd")
    // An eight-character string that still fails yyyyMMdd parsing, such as one with month 13, also
    // returns false instead of throwing.
    val workDate = try {
        java.time.LocalDate.parse(workDateStr, formatter)
    } catch (e: Exception) {
        return false
    }
    
    // Today is read in the device's default zone, so the result can change if the device clock or
    // zone changes.
    val today = java.time.LocalDate.now(java.time.ZoneId.systemDefault())
    
    var currentDate = workDate
    // Counts weekdays not in holidays that fall after the work date, up to and including today;
    // the work date itself is never counted.
    var businessDaysCount = 0
    
    // 자정 도달 여부 판단이 아닌, "일"자 단위 (오프셋)
    while (currentDate.isBefore(today)) {
        // The date is advanced before it is tested, so the work date is skipped and today is
        // included. Example: work date on a Thursday and today the next Wednesday: Fri, Mon, Tue
        // and Wed count as 4 while Sat and Sun are skipped, so 4 > 3 returns false; on the Tuesday
        // the count is 3 and the result is true.
        currentDate = currentDate.plusDays(1)
        val dayOfWeek = currentDate.dayOfWeek
        val isWeekend = dayOfWeek == java.time.DayOfWeek.SATURDAY || dayOfWeek == java.time.DayOfWeek.SUNDAY
        // Holidays match only as yyyyMMdd strings. A work date on or after today never enters the
        // loop and gives 0, which passes for any non-negative days.
        val isHolidayAdded = holidays.contains(currentDate.format(formatter))
        
        if (!isWeekend && !isHolidayAdded) {
            businessDaysCount++
        }
    }
    
    // 비즈니스 일수가 days 이내면 가능 (기본 3일 허용 = 작업후 3비즈니스 데이 이내시 가능)
    return businessDaysCount <= days
}

/**
 * The opt-in covers DatePicker, DatePickerDialog and rememberDatePickerState, which are
 * experimental Material 3 APIs used by the calendar dialog.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun FuelDeliveryList(
    modifier: Modifier = Modifier,
    onBack: () -> Unit,
    onEdit: (FuelDeliveryItem) -> Unit = {}
) {
    // The scope is tied to this composable, so fetches, approval checks and deletes launched from
    // it are cancelled when the screen leaves composition.
    val coroutineScope = rememberCoroutineScope()
    // Recomputed on each recomposition but used only as the first selectedDate, because remember
    // keeps the initial value.
    val today = java.time.LocalDate.now(java.time.ZoneId.systemDefault())
    val dateFormatter = java.time.format.DateTimeFormatter.ofPattern("yyyy.MM.dd")
    // dateFormatter is for display only; apiFormatter builds the yyyyMMdd form sent to the server,
    // the same form isWithinBusinessDays parses.
    val apiFormatter = java.time.format.DateTimeFormatter.ofPattern("yyyyMMdd")
    val TAG = "FUEL_LIST"

    // Changed only by the calendar dialog and never reloaded on its own; a new date takes effect
    // on the next 조회 press.
    var selectedDate by remember { mutableStateOf(today) }
    var showCalendar by remember { mutableStateOf(false) }
    // Sent as support_equip_no; an empty filter is sent unchanged.
    var equipCodeFilter by remember { mutableStateOf("") }
    // Observable list, so rows and the summary card recompose when a fetch clears and refills it.
    val deliveryList = remember { mutableStateListOf<FuelDeliveryItem>() }
    // Stays false until the first fetch finishes, so the empty-state text is not shown before any
    // search.
    var hasSearched by remember { mutableStateOf(false) }
    // The row waiting for delete confirmation; set by the trash click, cleared on cancel, on
    // dismissal, or after a successful delete.
    var itemToDelete by remember { mutableStateOf<FuelDeliveryItem?>(null) }
    var showDeleteAlert by remember { mutableStateOf(false) }
    var showApprovalBlockAlert by remember { mutableStateOf(false) }
    var showBusinessDayBlockAlert by remember { mutableStateOf(false) }

    // 결재 확인 결과 캐시: tuip_ym (1일 1건) → 결재 존재 여부
    val approvalCache = remember { mutableStateMapOf<String, Boolean>() }

    // Extra holidays in yyyyMMdd form. Until the LaunchedEffect fills this set, deadline counting
    // skips only weekends.
    var holidaysSet by remember { mutableStateOf(emptySet<String>()) }
    // Remembered so the summary card and every row share one formatter.
    val commaFormat = remember { DecimalFormat("#,###") }

    /**
     * 수정/삭제 가능 여부 판별
     * @return (가능 여부, 불가 사유 라벨)
     */
    fun canModifyItem(item: FuelDeliveryItem): Pair<Boolean, String> {
        // 1. 작업 일자 기준 3비지니스데이 초과 검사
        val workDateStr = item.work_date
        // The deadline check runs first, so an item that is both late and approved reports 기한초과.
        if (!isWithinBusinessDays(workDateStr, holidays = holidaysSet)) {
            return false to "기한초과"
        }

        // 2. 결재 여부 검사
        val tuip = item.tuip_ym ?: ""
        // Only a cached true blocks. A missing entry (not yet checked, or the check failed) lets
        // the item through, and the edit and delete paths then ask the server again.
        if (tuip.isNotEmpty() && approvalCache[tuip] == true) {
            return false to "승인완료"
        }
        return true to ""
    }

    // 목록의 tuip_ym 별로 1건씩만 승인 API 호출 후 캐시에 저장
    fun checkApprovalBatch(deliveries: List<FuelDeliveryItem>) {
        // Duplicate tuip_ym values collapse into one set entry, so each distinct value costs at
        // most one request per call; null and empty values are dropped.
        val tuips = deliveries.mapNotNull { it.tuip_ym }.filter { it.isNotEmpty() }.toSet()
        // Runs in its own coroutine and the caller does not wait. Rows first render from whatever
        // the cache already holds and recompose as entries arrive.
        coroutineScope.launch {
            // With no API service nothing is checked and the cache is left as it was.
            val api = Engine.apiService ?: return@launch
            for (tuip in tuips) {
                // Values that already have a cached answer are skipped, so each one is asked for
                // at most once while the screen is alive.
                if (approvalCache.containsKey(tuip)) continue
                
                try {
                    // Super admins query the site they selected and others their own field_code; a
                    // null becomes an empty string.
                    val targetFieldCode = if (Engine.isSuperAdmin) {
                        Engine.selectedFieldCode
                    } else {
                        Engine.user?.field_code
                    }
                    val response = api.getEquipmentApprovalCheck(
                        field_code = targetFieldCode ?: "",
                        tuip_ym = tuip
                    )
                    
                    // A non-successful HTTP response writes nothing, so that value is tried again
                    // on the next batch. A code other than "0" is cached as false.
                    if (response.isSuccessful) {
                        val body = response.body()
                        // Approval means the first data row reports cnt of at least 1; a missing
                        // body, data row or cnt counts as 0.
                        val hasApproval = if (body?.code == "0") {
                            (body.data?.getOrNull(0)?.cnt ?: 0) >= 1
                        } else {
                            false
                        }
                        approvalCache[tuip] = hasApproval
                    }
                } catch (e: Exception) {
                    // An exception is only logged, and the loop moves on to the next value.
                    Log.e(TAG, "승인 체크 에러 tuip_ym=$tuip: ${e.localizedMessage}")
                }
            }
        }
    }

    // 서버 데이터 불러오기
    fun fetchDeliveryList() {
        // Same field-code choice as the approval batch. A null code shows a message and returns
        // before the loading flag is set.
        val targetFieldCode = (if (Engine.isSuperAdmin) {
            Engine.selectedFieldCode
        } else {
            Engine.user?.field_code
        }) ?: run {
            Engine.showMsg("현장이 없습니다.")
            return
        }

        // Set before launching so the spinner shows at once. The coroutine clears it on every
        // path: directly in the missing-API branch and in finally for the rest.
        Engine.isLoading = true
        
        coroutineScope.launch {
            val api = Engine.apiService
            if (api == null) {
                Engine.showMsg("API 서비스 없음")
                Engine.isLoading = false
                return@launch
            }

            try {
                val response = api.getFuelDeliveryList(
                    field_code = targetFieldCode,
                    work_date = selectedDate.format(apiFormatter),  // yyyyMMdd
                    support_equip_no = equipCodeFilter
                )

                if (response.isSuccessful) {
                    val data = response.body()
                    // A successful response with no body leaves the current list as it was.
                    if (data != null) {
                        // On code "0" with data the list is replaced as a whole and an approval
                        // batch starts for the new rows.
                        if (data.code == "0" && data.data != null) {
                            deliveryList.clear()
                            deliveryList.addAll(data.data)
                            checkApprovalBatch(data.data)
                        } else {
                            // Any other code empties the list; code "9999" does so silently, while
                            // other codes show the server message.
                            deliveryList.clear()
                            if (data.code != "9999") Engine.showMsg(data.message)
                        }
                    }
                } else {
                    // An HTTP failure also leaves the previous list on screen.
                    Engine.showMsg("응답 실패: ${response.message()}")
                }
            } catch (e: Exception) {
                Engine.showMsg("예외: ${e.localizedMessage}")
            } finally {
                Engine.isLoading = false
                // Set on every outcome, including failures, so the empty-state text appears
                // whenever the list ends up empty after a search.
                hasSearched = true
            }
        }
    }

    // 서버로 삭제 호출
    fun deleteDeliveryItem(item: FuelDeliveryItem) {
        // Unlike the fetch, a missing field code falls back to an empty string instead of
        // stopping; item.field_code takes priority where it is used.
        val targetFieldCode = (if (Engine.isSuperAdmin) {
            Engine.selectedFieldCode
        } else {
            Engine.user?.field_code
        }) ?: ""
        // admin_id is sent as operator_name, empty when there is no user.
        val adminId = Engine.user?.admin_id ?: ""

        // 즉시 로딩 표시 시작
        Engine.isLoading = true

        coroutineScope.launch {
            // There is no finally block here, so each early return and the catch clear isLoading
            // themselves.
            try {
                val api = Engine.apiService
                if (api == null) {
                    Engine.isLoading = false
                    Engine.showMsg("API 서비스 없음")
                    return@launch
                }

                // [서버 API 검증] 결재 완료 여부를 삭제 전 서버에 직접 재확인
                val tuipYm = item.tuip_ym ?: ""
                // The server is asked again instead of trusting approvalCache, so an approval made
                // after the list loaded still blocks the delete. Rows without tuip_ym skip this
                // check.
                if (tuipYm.isNotEmpty()) {
                    try {
                        val fc = item.field_code ?: targetFieldCode
                        val checkResp = api.getEquipmentApprovalCheck(fc, tuipYm)
                        // If the approval state cannot be confirmed, the delete is not attempted.
                        if (!checkResp.isSuccessful) {
                            Engine.isLoading = false
                            Engine.showMsg("승인 여부 확인 중 오류가 발생했습니다.")
                            return@launch
                        }
                        val b = checkResp.body()
                        val alreadyApproved =
                            if (b?.code == "0") (b.data?.getOrNull(0)?.cnt ?: 0) >= 1 else false

                        // An approved result is also cached as true, so on the next recomposition
                        // the row turns read-only with the 승인완료 label.
                        if (alreadyApproved) {
                            Engine.isLoading = false // 로딩 해제
                            approvalCache[tuipYm] = true
                            showApprovalBlockAlert = true
                            return@launch
                        }
                    } catch (e: Exception) {
                        Engine.isLoading = false
                        Engine.showMsg("승인 여부 확인 중 오류가 발생했습니다.")
                        Log.e(TAG, "승인 체크 에러: ${e.localizedMessage}")
                        return@launch
                    }
                }

                // 실제 삭제 API (type_tag = "0")
                val response = api.deleteFuelOilDay(
                    job_number = item.job_number ?: "",
                    field_code = item.field_code ?: targetFieldCode,
                    vendor_code = item.vendor_code ?: "",
                    equip_no = "0000",
                    equip_code = item.equip_code ?: "FU000",
                    tuip_ym = item.tuip_ym ?: "",
                    work_date = item.work_date ?: "",
                    support_vendor = item.support_vendor ?: "1000",
                    support_equip_vendor = item.support_equip_vendor ?: "",
                    support_equip_code = item.support_equip_code ?: "",
                    support_equip_no = item.support_equip_no ?: "",
                    support_qty = item.support_qty ?: "0",
                    rental_danka = item.rental_danka ?: "0",
                    operator_name = adminId,
                    supply_amt = item.supply_amt ?: "0",
                    supply_vat = item.supply_vat ?: "0",
                    residual_amt = item.residual_amt ?: item.fact_amt ?: "0",
                    fact_amt = item.fact_amt ?: "0",
                    input_kubun = "0"
                )

                // The HTTP status is not checked on its own: a failed response has no body,
                // data?.code is null, and the else branch shows the generic failure text.
                val data = response.body()
                if (data?.code == "0") {
                    Engine.isLoading = false
                    Engine.showMsg("삭제 완료")
                    itemToDelete = null
                    // On success the list is reloaded from the server, which sets and clears the
                    // loading flag again. itemToDelete is cleared only here; a failed delete keeps
                    // it.
                    fetchDeliveryList()
                } else {
                    Engine.isLoading = false
                    Engine.showMsg("삭제 실패: ${data?.message ?: "알 수 없는 오류"}")
                }
            } catch (e: Exception) {
                Engine.isLoading = false
                Engine.showMsg("삭제 중 오류: ${e.localizedMessage}")
                Log.e(TAG, "삭제 에러: ${e.localizedMessage}")
            }
        }
    }

    // 수정 클릭 / 결재 확인 후 수정 가능 여부 알림
    fun checkApprovalAndEdit(item: FuelDeliveryItem) {
        // Same fallback as deleteDeliveryItem; used only when the item has no field_code.
        val targetFieldCode = (if (Engine.isSuperAdmin) {
            Engine.selectedFieldCode
        } else {
            Engine.user?.field_code
        }) ?: ""
        
        // 즉시 로딩 표시
        Engine.isLoading = true

        coroutineScope.launch {
            val tuipYm = item.tuip_ym ?: ""
            // A row with no tuip_ym has nothing to be approved, so editing opens directly.
            if (tuipYm.isEmpty()) {
                Engine.isLoading = false
                onEdit(item)
                return@launch
            }

            val api = Engine.apiService
            // Without an API service the approval check is skipped and editing opens anyway.
            if (api == null) {
                Engine.isLoading = false
                onEdit(item)
                return@launch
            }

            try {
                val fc = item.field_code ?: targetFieldCode
                val response = api.getEquipmentApprovalCheck(fc, tuipYm)
                // A non-successful response counts as not approved, so editing proceeds. Only an
                // exception stops it, with a message.
                val hasApproval = if (response.isSuccessful) {
                    val b = response.body()
                    if (b?.code == "0") (b.data?.getOrNull(0)?.cnt ?: 0) >= 1 else false
                } else false

                if (hasApproval) {
                    Engine.isLoading = false
                    // As in the delete path, a positive answer is cached, so the row shows 승인완료
                    // afterward.
                    approvalCache[tuipYm] = true
                    showApprovalBlockAlert = true
                } else {
                    Engine.isLoading = false
                    onEdit(item)
                }
            } catch (e: Exception) {
                Engine.isLoading = false
                Engine.showMsg("승인 여부 확인 중 오류가 발생했습니다.")
            }
        }
    }

    // System back calls the same onBack as the nav bar's back button.
    BackPressHandler(onBackPressed = onBack)

    // 공휴일 목록 불러오기
    LaunchedEffect(Unit) {
        // Runs once when the screen enters composition. Rows drawn before it returns treat only
        // weekends as non-business days, then recompose when holidaysSet changes.
        holidaysSet = HolidayManager.fetchCurrentYearHolidays()
    }

    // 삭제 확인 알림
    if (showDeleteAlert) {
        // Confirming hides the dialog but keeps itemToDelete until the delete succeeds; dismissing
        // or cancelling clears it.
        AlertDialog(
            onDismissRequest = { showDeleteAlert = false; itemToDelete = null },
            confirmButton = {
                TextButton(onClick = {
                    showDeleteAlert = false
                    itemToDelete?.let { deleteDeliveryItem(it) }
                }) {
                    Text("삭제")
                }
            },
            dismissButton = {
                TextButton(onClick = {
                    showDeleteAlert = false
                    itemToDelete = null
                }) {
                    Text("취소")
                }
            },
            title = { Text("알림") },
            text = { Text("삭제하시겠습니까?") }
        )
    }

    // 결재 완료 차단 알림
    if (showApprovalBlockAlert) {
        // Opened from a row click when the cache already shows approval, or by the server re-check
        // in the edit or delete path. Closing it also drops any pending delete target.
        AlertDialog(
            onDismissRequest = { showApprovalBlockAlert = false; itemToDelete = null },
            title = { Text("알림") },
            text = { Text("승인완료된 항목은 수정/삭제할 수 없습니다.") },
            confirmButton = {
                TextButton(onClick = { showApprovalBlockAlert = false; itemToDelete = null }) {
                    Text("확인")
                }
            }
        )
    }

    // 기한 초과 차단 알림 (작업일자 기준 비즈니스 일수 3일간 초과)
    if (showBusinessDayBlockAlert) {
        // Raised only by row clicks when canModifyItem reports 기한초과; no server call is made in
        // that case.
        AlertDialog(
            onDismissRequest = { showBusinessDayBlockAlert = false },
            title = { Text("기한 초과") },
            text = { Text("기한초과") },
            confirmButton = {
                TextButton(onClick = { showBusinessDayBlockAlert = false }) {
                    Text("확인")
                }
            }
        )
    }
    
    // 달력 다이얼로그
    if (showCalendar) {
        // Local noon is used so that, for usual zone offsets, the epoch millis fall on the same
        // UTC calendar day as selectedDate, which matches the picker's UTC-midnight convention.
        val datePickerState = rememberDatePickerState(
            initialSelectedDateMillis = selectedDate.atTime(12, 0).atZone(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli()
        )
        
        // Cancelling or dismissing leaves selectedDate unchanged, and so does confirming with no
        // day selected.
        DatePickerDialog(
            onDismissRequest = { showCalendar = false },
            confirmButton = {
                Button(onClick = {
                    showCalendar = false
                    datePickerState.selectedDateMillis?.let { millis ->
                        // The picker gives UTC midnight of the picked day.
                        selectedDate = java.time.Instant.ofEpochMilli(millis)
                            .atZone(java.time.ZoneOffset.UTC)
                            .toLocalDate()
                    }
                }) { Text("확인") }
            },
            dismissButton = {
                TextButton(onClick = { showCalendar = false }) { Text("취소") }
            }
        ) { DatePicker(state = datePickerState) }
    }
    
    Column(
        modifier = modifier
            .fillMaxSize()
            .background(Color.White)
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null
            ) { /* 뒤쪽 클릭 방지 */ },
        horizontalAlignment = Alignment.Start
    ) {
        NavBar(
            title = "납품 내역",
            showBack = true,
            onBack = { onBack() }
        )

        // 검색 영역
        Column(
            modifier = Modifier.padding(horizontal = 24.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            Spacer(modifier = Modifier.height(4.dp))

            // ── 조회일자 레이블 ───────────────────────────
            Text(
                text = "조회일자",
                fontWeight = FontWeight.Bold,
                style = typography.bodyMedium
            )

            // ── 날짜 선택 행: 날짜 텍스트 + 달력 버튼 ──
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    text = selectedDate.format(dateFormatter),
                    style = TextStyle(fontFamily = pretendard, fontSize = 16.sp)
                )
                Spacer(modifier = Modifier.width(12.dp))
                Button(
                    onClick = { showCalendar = true },
                    modifier = Modifier.height(36.dp),
                    shape = RoundedCornerShape(8.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = ellanix)
                ) {
                    Text("날짜 선택")
                }
            }

            // ── 장비번호 레이블 ──────────────────────────
            Text(
                text = "장비번호",
                fontWeight = FontWeight.Bold,
                style = typography.bodyMedium
            )

            // ── 장비번호 입력 + 조회 버튼 ──────────────────────
            Row(verticalAlignment = Alignment.CenterVertically) {
                OutlinedTextField(
                    value = equipCodeFilter,
                    onValueChange = { equipCodeFilter = it },
                    modifier = Modifier.weight(1f),
                    placeholder = { Text("장비번호") },
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Text),
                    singleLine = true
                )
                Spacer(modifier = Modifier.width(8.dp))
                // This button is the only trigger for loading; the list is not fetched when the
                // screen first appears.
                Button(
                    onClick = { fetchDeliveryList() },
                    modifier = Modifier.height(52.dp),
                    shape = RoundedCornerShape(8.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = ellanix)
                ) {
                    Text("조회")
                }
            }

            HorizontalDivider(modifier = Modifier.padding(vertical = 4.dp))
        }
        
        // The summary and list show only when rows exist. Otherwise the empty-state text needs
        // both a finished search and no load in progress.
        if (deliveryList.isNotEmpty()) {
            // summary
            val totalQty = deliveryList.sumOf { it.support_qty?.toDoubleOrNull() ?: 0.0 }
            // Amounts that are not plain integers, such as text with commas or decimals, add 0.
            // Example: fact_amt "12000" and "3500" sum to 15500, shown as 15,500.
            val totalAmt = deliveryList.sumOf { it.fact_amt?.toLongOrNull() ?: 0L }
            
            // 합계 카드
            Card(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 24.dp, vertical = 4.dp),
                colors = CardDefaults.cardColors(
                    containerColor = Color(0xFFF5F5F5)
                )
            ) {
                // Quantity is summed as doubles and then truncated, so 1.5 and 2.7 give 4.2 and
                // print as 4.
                Text(
                    text = "summary   " +
                            totalQty.toLong().toString() +
                            "  " +
                            commaFormat.format(totalAmt)
                )
            }
            // list
            LazyColumn(
                modifier = Modifier.weight(1f),
                state = rememberLazyListState(),
                verticalArrangement = Arrangement.spacedBy(0.dp)
            ) {
                items(deliveryList.size) { index ->
                    val item = deliveryList[index]
                    // Evaluated during composition, so each row recomposes when approvalCache or
                    // holidaysSet changes.
                    val (canModify, statusLabel) = canModifyItem(item)

                    FuelDeliveryItemCell(
                        item = item,
                        commaFormat = commaFormat,
                        isEditable = canModify,
                        statusLabel = statusLabel,
                        onClick = {
                            // 기한/결재 확인 후 수정 진행
                            val (allowed, reason) = canModifyItem(item)
                            when {
                                // The check runs again at click time because the cache or the
                                // current day may have changed since the row was drawn. Allowed
                                // rows still get the server approval check before onEdit.
                                allowed -> checkApprovalAndEdit(item)
                                reason == "기한초과" -> showBusinessDayBlockAlert = true
                                else -> showApprovalBlockAlert = true
                            }
                        },
                        onTrashClick = { 
                            // 삭제 가능 시 삭제 확인 알림 표시
                            val (allowed, reason) = canModifyItem(item)
                            when {
                                // Only allowed rows reach the confirmation dialog; blocked rows
                                // get the alert that matches their reason.
                                allowed -> {
                                    itemToDelete = item
                                    showDeleteAlert = true
                                }
                                reason == "기한초과" -> showBusinessDayBlockAlert = true
                                else -> showApprovalBlockAlert = true
                            }
                        }
                    )
                }
            }
        } else if (hasSearched && !Engine.isLoading) {
            Box(
                modifier = Modifier.fillMaxWidth().weight(1f),
                contentAlignment = Alignment.Center
            ) {
                Text("데이터가 없습니다.", style = typography.bodyLarge)
            }
        } else {
            // Fills the remaining height so the layout is the same before the first search and
            // during loading.
            Spacer(modifier = Modifier.weight(1f))
        }
    }
}

/**
 * 단일 납품 내역 행
 * 수정 불가 항목은 회색 배경과 불가 사유 라벨로 표시.
 */
@Composable
fun FuelDeliveryItemCell(
    item: FuelDeliveryItem,
    commaFormat: DecimalFormat,
    isEditable: Boolean = true,
    statusLabel: String = "",
    onClick: () -> Unit = {},
    onTrashClick: () -> Unit = {}
) {
    // Keyed only on fact_amt. A missing or non-integer amount shows 0.
    val formattedAmt = remember(item.fact_amt) {
        val amount = item.fact_amt?.toLongOrNull() ?: 0L
        commaFormat.format(amount)
    }

    // Rows that cannot be modified get the grey background and bold date and tuip_ym text.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 24.dp, vertical = 4.dp),
        colors = CardDefaults.cardColors(
            containerColor = if (isEditable) Color.White else Color(0xFFF5F5F5)
        ),
        elevation = CardDefaults.cardElevation(defaultElevation = 1.dp)
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 24.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // 작업일자
            Text(
                text = item.work_date ?: "",
                style = TextStyle(fontWeight = if (isEditable) FontWeight.Normal else FontWeight.Bold, fontSize = 12.sp),
                modifier = Modifier.width(80.dp),
                textAlign = TextAlign.Start
            )
            // 구분
            Text(
                text = item.tuip_ym ?: "",
                style = TextStyle(fontWeight = if (isEditable) FontWeight.Normal else FontWeight.Bold, fontSize = 12.sp),
                modifier = Modifier.width(70.dp),
                textAlign = TextAlign.Start
            )

            Spacer(modifier = Modifier.width(16.dp))

            // 장비번호 + 수량 (두 줄)
            Column(
                modifier = Modifier.weight(1f),
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = item.support_equip_no ?: "",
                    style = TextStyle(fontWeight = FontWeight.Normal, fontSize = 12.sp),
                    textAlign = TextAlign.Start
                )
                // 작업 수량은 항상 정수
                val qty = item.support_qty?.toDoubleOrNull()?.toLong() ?: 0L
                // Quantity is parsed as a double and truncated, so "12.7" shows 12 and text that
                // does not parse shows 0.
                Text(
                    text = qty.toString(),
                    style = TextStyle(fontWeight = FontWeight.SemiBold, fontSize = 10.sp),
                    textAlign = TextAlign.Start
                )
            }

            Spacer(modifier = Modifier.weight(1f))

            // 단가 + 합계 (두 줄, 우측 정렬)
            Column(
                horizontalAlignment = Alignment.End
            ) {
                // rental_danka is shown raw, without the comma formatting used for the amount.
                Text(
                    text = item.rental_danka ?: "",
                    style = TextStyle(fontWeight = FontWeight.Normal, fontSize = 12.sp),
                    textAlign = TextAlign.End
                )
                Text(
                    text = formattedAmt,
                    style = TextStyle(fontWeight = FontWeight.SemiBold, fontSize = 10.sp),
                    textAlign = TextAlign.End
                )
            }

            // 수정 버튼 / 결재 검사 안내 (우측)
            Spacer(modifier = Modifier.width(12.dp))
            // Editable rows show the edit button; other rows show statusLabel instead, so onClick
            // can only fire from an editable row.
            if (isEditable) {
                IconButton(onClick = onClick, modifier = Modifier.size(24.dp)) {
                    Icon(
                        Icons.Default.Edit,
                        contentDescription = "수정",
                        modifier = Modifier.size(18.dp),
                        tint = ellanix
                    )
                }
            } else {
                Column(
                    modifier = Modifier.width(24.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // Red for 기한초과, blue for 승인완료, grey for any other label, including the empty
                    // one.
                    val labelColor = when (statusLabel) {
                        "기한초과" -> Color.Red
                        "승인완료" -> Color.Blue
                        else -> Color.Gray
                    }
                    Text(
                        text = statusLabel,
                        fontSize = 8.sp,
                        color = labelColor,
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center
                    )
                }
            }

            Spacer(modifier = Modifier.width(4.dp))

            // 삭제 버튼 (우측)
            IconButton(onClick = onTrashClick, modifier = Modifier.size(24.dp)) {
                // The delete button is always shown; whether a delete may proceed is decided by
                // the onTrashClick handler.
                Icon(
                    Icons.Default.Delete,
                    contentDescription = "삭제",
                    modifier = Modifier.size(25.dp),
                    tint = ellanix
                )
            }
        }
    }
}
