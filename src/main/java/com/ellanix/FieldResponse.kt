/*
 * Wraps a code, message and Field list, all declared non-null.
 */
package com.ellanix

data class FieldResponse(
    val code: String,
    val message: String,
    val data: List<Field>
)
