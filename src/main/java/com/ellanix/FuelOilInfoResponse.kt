/*
 * Response envelope carrying a code, a message and a nullable FuelOilInfo list.
 */
package com.ellanix

data class FuelOilInfoResponse(
    val code: String,
    val message: String,
    val data: List<FuelOilInfo>?
)
