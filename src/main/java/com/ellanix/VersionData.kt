/*
 * Version payload with a single version and an optional per-OS list.
 */
package com.ellanix

data class VersionData(
    val version: String,
    val os: String,
    val type: String,
    val latest_list: List<VersionItem>?,
    val total_cnt: Int
)
