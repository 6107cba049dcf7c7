/*
 * Fetches the fuel vendors for a field through Engine.apiService and writes the results into
 * Compose MutableState holders that the caller owns and observes. Failures are reported through
 * Engine.showMsg rather than thrown, so the caller sees only state changes.
 */
package com.ellanix.ui

import androidx.compose.runtime.MutableState
import com.ellanix.Engine
import com.ellanix.FuelVendor

// Loads the field's fuel vendors, keeps the full list, a code-deduplicated (code, name) list and, in edit mode, the selected vendor's name
suspend fun fetchVendors(fieldCode: String, isEditMode: Boolean, allVendors: MutableState<List<FuelVendor>>, vendorList: MutableState<List<Pair<String, String>>>, selectedVendorCode: MutableState<String>, selectedVendorName: MutableState<String>) {
    // With no API service, nothing is requested and every state keeps its previous value.
    val api = Engine.apiService ?: run {
        Engine.showMsg("API 서비스 없음")
        return
    }

    try {
        val response = api.getFuelVendors(fieldCode)
        if (response.isSuccessful) {
            val payload = response.body()
            if (payload != null) {
                val data = payload.data
                when {
                    // Only code "0" with non-null data updates the states; any other code shows
                    // the server message, except "9999", which shows nothing.
                    payload.code == "0" && data != null -> {
                        allVendors.value = data
                        // 중복 제거된 거래처 목록 (코드 + 이름)
                        val distinctVendors = data
                            .map { it.vendor_code to it.vendor_name }
                            .distinctBy { it.first }
                        // distinctBy keeps the first pair for each code, so A/Foo, A/Bar, B/Baz
                        // becomes A/Foo, B/Baz.
                        vendorList.value = distinctVendors
                        // 선택된 코드에 해당하는 이름 매핑 (수정모드 대비)
                        if (isEditMode && selectedVendorCode.value.isNotEmpty()) {
                            val selectedCode = selectedVendorCode.value
                            // A code that is not in the list sets the name to an empty string
                            // instead of leaving the old name in place.
                            val name = vendorList.value.firstOrNull { it.first == selectedCode }?.second ?: ""
                            selectedVendorName.value = name
                        }
                    }
                    payload.code != "9999" -> Engine.showMsg(payload.message)
                }
            }
        } else {
            Engine.showMsg("응답 실패: ${response.message()}")
        }
    } catch (e: Exception) {
        Engine.showMsg("예외: ${e.localizedMessage}")
    }
}
