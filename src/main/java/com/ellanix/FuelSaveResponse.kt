/*
 * Holds the code and message returned from a save; both may be null.
 */
package com.ellanix

data class FuelSaveResponse(
    val code: String?,
    val message: String?
)
