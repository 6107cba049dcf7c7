/*
 * Holds one equipment rental record read from JSON by Gson, with each snake_case property bound to
 * the differently cased key named in its SerializedName annotation.
 */
package com.ellanix

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable, so a key absent from the JSON leaves that value null. Dates are kept
 * as plain strings, so callers must parse them.
 */
data class FuelOilInfo(
    @SerializedName("Equip_Code") val equip_code: String?,
    @SerializedName("Equipment_Name") val equipment_name: String?,
    @SerializedName("Vendor_Code") val vendor_code: String?,
    @SerializedName("Vendor_Name") val vendor_name: String?,
    @SerializedName("Field_code") val field_code: String?, // 대소문자 주의
    @SerializedName("Field_Name") val field_name: String?,
    @SerializedName("Start_Date") val start_date: String?,
    @SerializedName("Stop_Date") val stop_date: String?,
    @SerializedName("Equipment_NO") val equipment_no: String?,
    @SerializedName("Rental_Danka") val rental_danka: String?,
    @SerializedName("rental_kubun") val rental_kubun: String?,
    @SerializedName("Equipment_Spec") val equipment_spec: String?
)
