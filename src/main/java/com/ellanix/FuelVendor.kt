/*
 * Pairs a vendor with one equipment item, mapped from JSON keys by Gson.
 */
package com.ellanix

import com.google.gson.annotations.SerializedName

/**
 * Properties are non-null types, yet Gson can still leave them null when a key is missing.
 */
data class FuelVendor(
    @SerializedName("vendor_code") val vendor_code: String,
    @SerializedName("vendor_name") val vendor_name: String,
    @SerializedName("Equip_Code") val equip_code: String, // ✅ Equip_Code 매핑
    @SerializedName("Equipment_Name") val equipment_name: String // ✅ Equipment_Name 매핑
)
