/*
 * Posts the admin id, selected field code and phone number as a form to the SMS endpoint and waits
 * for the reply. It then passes the response and isCodeSentState to handleVerificationResponse on
 * the main thread. Because execute() blocks, callers need a background dispatcher such as
 * Dispatchers.IO.
 */
package com.ellanix.ui

import android.util.Log
import androidx.compose.runtime.MutableState
import com.ellanix.FieldMaster
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request

internal suspend fun sendVerificationCode(
    tag: String,
    userIdState: MutableState<String>,
    selectedFieldState: MutableState<FieldMaster?>,
    phoneNumberState: MutableState<String>,
    isCodeSentState: MutableState<Boolean>
) {
    // 필요한 값 가져오기
    val adminId = userIdState.value
    // Throws NullPointerException when no field is selected, before any request is sent.
    val fieldCode = selectedFieldState.value!!.field_code
    val hpNumber = phoneNumberState.value
    
    Log.d(tag, "SMS 발송 요청 - adminId=$adminId, fieldCode=$fieldCode, hpNumber=$hpNumber")
    
    val client = OkHttpClient.Builder()
        .connectTimeout(30, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .writeTimeout(30, TimeUnit.SECONDS)
        .build()

    val body = FormBody.Builder()
        .add("admin_id", adminId)
        .add("field_code", fieldCode)
        .add("hp_number", hpNumber)
        .build()

    val request = Request.Builder()
        .url(System.getProperty("workon.sms_url") ?: "https://erp.example:82/pwddefault/sms/proc_sms_m.php") // a run or test points it at stubs/
        .post(body)
        .build()

    // A timeout or network failure throws IOException to the caller, and the handler never runs.
    val response = client.newCall(request).execute()
    val responseBody = response.body?.string() ?: ""
    
    Log.d(tag, "SMS 발송 응답 code=${response.code}, body=$responseBody")
    
    withContext(Dispatchers.Main) {
        handleVerificationResponse(response, tag, isCodeSentState)
    }
}
