/*
 * Sends an edit of one fuel delivery record through Engine's API service and reports the outcome
 * with Engine.showMsg. Every exit path clears Engine.isLoading: a missing service, a server reply,
 * or a thrown exception. Only a response code of "0" counts as success and calls onBack. A missing
 * body or any other code shows the server message, or a generic fallback when there is none.
 */
package com.ellanix.ui

import android.util.Log
import androidx.compose.runtime.MutableState
import com.ellanix.Engine
import com.ellanix.FuelDeliveryItem

suspend fun updateFuelDeliveryRegister(
    item: FuelDeliveryItem,
    fieldCode: String,
    operatorName: String,
    supplyAmount: Long,
    vatAmount: Long,
    totalAmount: Long,
    onBack: () -> Unit,
    TAG: String,
    selectedVendorCode: MutableState<String>,
    selectedOilCode: MutableState<String>,
    serverTuipYm: MutableState<String>,
    fuelLiter: MutableState<String>,
    unitPrice: MutableState<String>
) {
    // With no API service, the function clears the loading flag, shows a message and returns
    // without sending anything.
    val api = Engine.apiService ?: run {
        Engine.isLoading = false
        Engine.showMsg("API 서비스 없음")
        return
    }
    try {
        // Values already on the item take precedence; screen state or fixed defaults fill only
        // missing fields. totalAmount is sent as both residual_amt and fact_amt.
        val response = api.updateFuelOilDay(
            job_number = item.job_number ?: "",
            field_code = item.field_code ?: fieldCode,
            vendor_code = selectedVendorCode.value,
            equip_no = "0000",
            equip_code = selectedOilCode.value,
            tuip_ym = item.tuip_ym ?: serverTuipYm.value,
            work_date = item.work_date ?: "",
            support_vendor = item.support_vendor ?: "1000",
            support_equip_vendor = item.support_equip_vendor ?: "",
            support_equip_code = item.support_equip_code ?: "",
            support_equip_no = item.support_equip_no ?: "",
            support_qty = fuelLiter.value,
            rental_danka = unitPrice.value,
            operator_name = operatorName,
            supply_amt = supplyAmount.toString(),
            supply_vat = vatAmount.toString(),
            residual_amt = totalAmount.toString(),
            fact_amt = totalAmount.toString(),
            input_kubun = "0"
        )
        val body = response.body()
        // A null body makes body?.code null, so it falls into the failure branch, where the
        // fallback text replaces the absent message.
        if (body?.code == "0") {
            Engine.isLoading = false
            Engine.showMsg("납품 수정이 완료되었습니다.")
            onBack()
        } else {
            Engine.isLoading = false
            Engine.showMsg("수정 실패: ${body?.message ?: "알 수 없는 오류"}")
        }
    } catch (e: Exception) {
        Engine.isLoading = false
        Engine.showMsg("수정 중 오류: ${e.localizedMessage}")
        Log.e(TAG, "수정 에러: ${e.localizedMessage}")
    }
}
