package com.ellanix.ui

import android.util.Log
import androidx.compose.runtime.MutableState
import com.ellanix.Engine
import com.ellanix.FuelDeliveryItem

/**
 * Every exit path clears the loading flag; onBack runs only after a successful update.
 */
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
    // Without an API service nothing is sent and the screen stays open.
    val api = Engine.apiService ?: run {
        Engine.setLoading(false)
        Engine.showMsg("API 서비스 없음")
        return
    }
    try {
        // Values already on the item take precedence; screen state or fixed defaults fill only
        // missing fields. totalAmount is sent as both fuelAccAmount and confirmAmount.
        val response = api.updateFuelOilDay(
            jobNumber = item.job_number ?: "",
            fieldCode = item.field_code ?: fieldCode,
            vendorCodeComma = selectedVendorCode.value,
            oilCodeComma = "0000",
            oilCode = selectedOilCode.value,
            tuipYm = item.tuip_ym ?: serverTuipYm.value,
            workDate = item.work_date ?: "",
            supportVendor = item.support_vendor ?: "1000",
            supportEquipVendor = item.support_equip_vendor ?: "",
            supportEquipCode = item.support_equip_code ?: "",
            supportEquipNo = item.support_equip_no ?: "",
            fuelQty = fuelLiter.value,
            fuelPrice = unitPrice.value,
            operatorName = operatorName,
            supplyAmount = supplyAmount.toString(),
            vatAmount = vatAmount.toString(),
            fuelAccAmount = totalAmount.toString(),
            confirmAmount = totalAmount.toString(),
            fuelMemo = "0"
        )
        val body = response.body()
        // A null body also lands in the failure branch, showing the fallback message.
        if (body?.code == "0") {
            Engine.setLoading(false)
            Engine.showMsg("납품 수정이 완료되었습니다.")
            onBack()
        } else {
            Engine.setLoading(false)
            Engine.showMsg("수정 실패: ${body?.message ?: "알 수 없는 오류"}")
        }
    } catch (e: Exception) {
        Engine.setLoading(false)
        Engine.showMsg("수정 중 오류: ${e.localizedMessage}")
        Log.e(TAG, "수정 에러: ${e.localizedMessage}")
    }
}
