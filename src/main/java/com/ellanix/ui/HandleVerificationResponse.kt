/*
 * Reports the result of an SMS verification request. Success sets isCodeSent to true and shows a
 * message; failure logs the HTTP status code and shows an error message.
 */
package com.ellanix.ui

import android.util.Log
import androidx.compose.runtime.MutableState
import com.ellanix.Engine
import okhttp3.Response

suspend fun handleVerificationResponse(response: Response, tag: String, isCodeSent: MutableState<Boolean>) {
    if (response.isSuccessful) {
        isCodeSent.value = true
        Engine.showMsg("인증코드가 발송되었습니다.", true)
    } else {
        Log.e(tag, "SMS 발송 실패: ${response.code}")
        Engine.showMsg("인증코드 발송에 실패했습니다.")
    }
}
