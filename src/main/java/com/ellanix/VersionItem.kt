/*
 * One version entry that VersionChecker matches by os and type.
 */
package com.ellanix

data class VersionItem(
    val seq: Int,
    val version: String,
    val os: String,
    val type: String,
    val create_date: String,
    val updated_date: String
)
