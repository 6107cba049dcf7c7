/*
 * Wraps a result code, a message and a nullable list of Notice records.
 */
package com.ellanix

data class NoticeResponse(
    val code: String,
    val message: String,
    val data: List<Notice>?
)
