/*
 * Wraps a code, message and nullable list of TuipYmData records.
 */
package com.ellanix

data class TuipYmResponse(
    val code: String?,
    val message: String?,
    val data: List<TuipYmData>?
)
