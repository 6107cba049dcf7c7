package com.ellanix

/**
 * The server's answer to an attendance or log upload. code "0" means the upload was accepted.
 */
data class WorkOnCheckResponse(
    val code: String?,
    val message: String?
)
