/*
 * Wraps a result code, a total count held as text, a message and a nullable LogStat list.
 */
package com.ellanix

data class LogStatResponse(
    val code: String,
    val total_cnt: String,
    val message: String,
    val data: List<LogStat>?

)
