/*
 * Response envelope carrying a code, a message and a nullable FuelVendor list.
 */
package com.ellanix

data class FuelVendorResponse(
    val code: String,
    val message: String,
    val data: List<FuelVendor>?
)
