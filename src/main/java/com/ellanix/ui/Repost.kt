/*
 * Runs initializeReposting on the IO dispatcher and logs any Exception, and the finally block
 * always resets isReposting, whether the call succeeded or failed.
 */
package com.ellanix.ui

import android.util.Log

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun repost(isReposting: MutableState<Boolean>) {
    try {
        withContext(Dispatchers.IO) {
            initializeReposting()
        }
    } catch (e: Exception) {
        Log.e("AdminHome", "repost failed", e)
    } finally {
        isReposting.value = false
    }
}
