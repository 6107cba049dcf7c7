/*
 * Wraps a result code, a message and a nullable list of LogStatDetail entries.
 */
package com.ellanix

data class LogStatDetailResponse(
    val code: String,
    val message: String,
    val data: List<LogStatDetail>?
)
