/*
 * Raises the new-notice flag when the newest notice's creation date differs from the stored notice
 * date.
 */
package com.ellanix.ui

import android.util.Log

import androidx.compose.runtime.MutableState

import com.ellanix.NoticeResponse

/**
 * Only the first entry is checked, and null or empty data leaves the flag untouched.
 */
fun checkNotice(response: NoticeResponse, tag: String, noticeDate: String, newNotice: MutableState<Boolean>) {
    if (!response.data.isNullOrEmpty()) {
        val latestNotice = response.data.first()

        Log.d(tag, "checkNotice: ${latestNotice.create_date}")
        Log.d(tag, "checkNotice: ${noticeDate}")

        // The flag is only ever set to true here and never cleared.
        if (latestNotice.create_date != noticeDate) {
            Log.d(tag, "checkNotice: 신규 공지사항 있음")
            newNotice.value = true
        }
    }
}
