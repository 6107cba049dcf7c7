/*
 * Response envelope pairing a code and message with an optional FuelEquipment list.
 */
package com.ellanix

import kotlin.String
import kotlin.collections.List

data class FuelEquipmentResponse(
    val code: String,
    val message: String,
    val data: List<FuelEquipment>?
)
