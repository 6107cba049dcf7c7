package com.ellanix

/**
 * Null data, or a missing body, makes the check return NoData rather than Error.
 */
data class VersionCheckResponse(
    val code: String,
    val message: String,
    val data: VersionData?,     // 항상 null 허용
)
