/*
 * Looks up fuel equipment for a field code, the selected date and the typed equipment number, then
 * acts on how many rows come back. A single match is stored in selectedEquipment and handed on to
 * fetchOilPrice for its unit price. Several matches go into equipmentList and open a picker
 * dialog. Results are written into Compose state holders supplied by the caller, messages go
 * through Engine.showMsg, and Engine.isLoading is cleared on every exit path.
 */
package com.ellanix.ui

import androidx.compose.runtime.MutableState
import com.ellanix.Engine
import com.ellanix.FuelEquipment
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.CoroutineScope

/**
 * 유류공급 등록 — 장비 조회.
 */
internal suspend fun fetchEquipment(
    fieldCode: String,
    apiFormatter: DateTimeFormatter,
    selectedDate: MutableState<LocalDate>,
    equipNo: MutableState<String>,
    selectedEquipment: MutableState<FuelEquipment?>,
    tag: String,
    coroutineScope: CoroutineScope,
    unitPrice: MutableState<String>,
    equipmentList: MutableState<List<FuelEquipment>>,
    showEquipDialog: MutableState<Boolean>
) {
    val service = Engine.apiService
    // This early return happens before the try, so the finally block below never runs and the
    // loading flag has to be cleared here.
    if (service == null) {
        Engine.showMsg("API 서비스 없음")
        Engine.isLoading = false
        return
    }
    try {
        // The request date string depends entirely on the caller's apiFormatter pattern.
        val workDate = selectedDate.value.format(apiFormatter)
        val equipNoParam = equipNo.value
        val response = service.getFuelEquipment(fieldCode, workDate, equipNoParam)
        if (response.isSuccessful) {
            // A null body falls through silently, leaving the earlier selection and dialog state
            // untouched.
            response.body()?.let { body ->
                if (body.code == "0" && !body.data.isNullOrEmpty()) {
                    // Exactly one row is selected automatically, while two or more are left for
                    // the user to choose from.
                    if (body.data.size == 1) {
                        val eq = body.data.first()
                        selectedEquipment.value = eq
                        fetchOilPrice(apiFormatter, tag, coroutineScope, selectedDate, unitPrice, fieldCode, equipNo.value)
                    } else {
                        equipmentList.value = body.data
                        showEquipDialog.value = true
                    }
                } else {
                    // A non-"0" code or empty data clears any previous selection.
                    selectedEquipment.value = null
                    // "9999" 코드는 메시지를 표시하지 않음
                    if (body.code != "9999") {
                        // If rows came back with a failure code, the server's message is shown;
                        // otherwise a fixed "no equipment for this vehicle number" notice appears.
                        Engine.showMsg(if (!body.data.isNullOrEmpty()) body.message else "해당 차량번호의 장비가 없습니다.")
                    }
                }
            }
        } else {
            Engine.showMsg("응답 실패: ${response.message()}")
        }
    } catch (e: Exception) {
        Engine.showMsg("예외: ${e.localizedMessage}")
    } finally {
        // Runs after success, HTTP failure and exceptions alike.
        Engine.isLoading = false
    }
}
