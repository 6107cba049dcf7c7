/*
 * Requests the fuel unit price for a field, work date and equipment number, and stores the first
 * row's rental_danka as text in unitPrice. Every outcome is only logged under tag and is never
 * shown to the user. The function returns silently when Engine.apiService is null.
 */
package com.ellanix.ui

import android.util.Log
import androidx.compose.runtime.MutableState
import com.ellanix.Engine

/**
 * 유류단가 조회.
 */
internal suspend fun fetchOilPriceRequest(
    fieldCode: String,
    workDate: String?,
    equipNoParam: String,
    tag: String,
    unitPrice: MutableState<String>
) {
    val service = Engine.apiService ?: return
    try {
        // A null workDate throws here, and the catch below only logs it.
        val response = service.getFuelOilInfo(fieldCode, workDate!!, equipNoParam)
        Log.d(tag, "유류단가 HTTP 응답코드: ${response.code()}")
        if (response.isSuccessful) {
            val body = response.body()
            Log.d(tag, "유류단가 응답: code=${body?.code}, data건수=${body?.data?.size ?: 0}")
            if (body?.code == "0" && !body.data.isNullOrEmpty()) {
                val oil = body.data.first()
                // rental_danka 사용
                unitPrice.value = oil.rental_danka ?: ""
                Log.d(tag, "유류단가 성공: ${oil.equipment_name} / ${oil.rental_danka}원/L / vendor=${oil.vendor_name}")
            } else {
                // HTTP failures and exceptions skip this reset and leave the previous price in
                // place.
                unitPrice.value = ""
                Log.d(tag, "유류단가 조회 결과 없음 (message=${body?.message})")
            }
        } else {
            Log.e(tag, "유류단가 HTTP 실패: ${response.code()} / ${response.message()}")
        }
    } catch (e: Exception) {
        Log.e(tag, "유류단가 조회 에러: ${e.localizedMessage}")
    }
}
