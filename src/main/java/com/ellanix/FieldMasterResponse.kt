/*
 * Wraps a code, message and FieldMaster list, each nullable when absent.
 */
package com.ellanix

data class FieldMasterResponse(
    val code: String?,
    val message: String?,
    val data: List<FieldMaster>?
)
