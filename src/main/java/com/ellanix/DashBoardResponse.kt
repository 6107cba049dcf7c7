/*
 * Dashboard reply with string totals, a status code and message, and per-vendor rows in data,
 * which may be null.
 */
package com.ellanix

data class DashBoardResponse(
    val tot_count_10: String,
    val tot_count_mo: String,
    val tot_count_lu: String,
    val tot_count_di: String,
    val tot_count_ms: String,
    val tot_count_11: String,
    val code: String,
    val message: String,
    val data: List<DashBoard>?,
)
