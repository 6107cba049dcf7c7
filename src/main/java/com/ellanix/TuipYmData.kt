/*
 * Holds one record whose upper-case JSON keys Gson maps onto nullable strings.
 */
package com.ellanix

import com.google.gson.annotations.SerializedName

data class TuipYmData(
    @SerializedName("FIELD_CODE")
    val field_code: String?,
    @SerializedName("LABOR_DD")
    val labor_dd: String?,
    @SerializedName("TUIP_YM")
    val tuip_ym: String?
)
