/*
 * Wraps the approval check reply: code, message and the nullable row list.
 */
package com.ellanix

data class ApprovalCheckResponse(
    val code: String?,
    val message: String?,
    val data: List<ApprovalCheckData>?
)
