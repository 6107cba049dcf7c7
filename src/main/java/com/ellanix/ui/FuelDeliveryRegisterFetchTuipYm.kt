/*
 * Fetches the closing month (tuip_ym) for a field and work date into serverTuipYm. Each failure
 * path resets it to an empty string and shows a message, so callers can read an empty value as
 * "not available". These paths are a non-"0" code, empty data, an HTTP error and an exception. The
 * function returns without changing anything if there is no API service.
 */
package com.ellanix.ui

import android.util.Log
import androidx.compose.runtime.MutableState
import com.ellanix.Engine

/**
 * 마감월 조회.
 */
internal suspend fun fetchTuipYm(
    fieldCode: String,
    workDate: String,
    tag: String,
    serverTuipYm: MutableState<String>
) {
    val service = Engine.apiService ?: return
    try {
        val response = service.getFieldDayCheckYM(fieldCode, workDate)
        if (response.isSuccessful) {
            val body = response.body()
            if (body?.code == "0" && !body.data.isNullOrEmpty()) {
                // Only the first row is read.
                val ym = body.data[0].tuip_ym
                serverTuipYm.value = ym ?: ""
                // Also warns when the call succeeds but the month is null or empty.
                if (serverTuipYm.value.isEmpty()) {
                    Engine.showMsg("마감월 정보가 비어있습니다.")
                }
            } else {
                serverTuipYm.value = ""
                Engine.showMsg("마감월 조회 실패: ${body?.message ?: "알 수 없는 오류"}")
            }
        } else {
            serverTuipYm.value = ""
            Engine.showMsg("마감월 조회 응답 실패: ${response.message()}")
        }
    } catch (e: Exception) {
        serverTuipYm.value = ""
        Engine.showMsg("마감월 조회 오류: ${e.localizedMessage}")
        Log.e(tag, "fetchTuipYm 에러: ${e.localizedMessage}")
    }
}
