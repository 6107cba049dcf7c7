/*
 * Holds one vendor row of a dashboard payload; Gson fills each property from the JSON key named in
 * its annotation.
 */
package com.ellanix

import com.google.gson.annotations.SerializedName

data class DashBoard(
    @SerializedName("vendor_name") val vendor_name: String,
    @SerializedName("vendor_code") val vendor_code: String?,
    @SerializedName("count_10") val count_10: String,
    @SerializedName("count_mo") val count_mo: String,
    @SerializedName("count_lu") val count_lu: String,
    @SerializedName("count_di") val count_di: String,
    @SerializedName("count_ms") val count_ms: String,
    @SerializedName("count_11") val count_11: String
)
