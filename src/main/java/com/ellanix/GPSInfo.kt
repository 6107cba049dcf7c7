/*
 * Describes a location by latitude, longitude and radius, all kept as strings; the field code and
 * name default to null.
 */
package com.ellanix

import com.google.gson.annotations.SerializedName

data class GPSInfo(
    @SerializedName("field_code") val field_code: String? = null,
    @SerializedName("field_name") val field_name: String? = null,
    @SerializedName("lat") val lat: String,
    @SerializedName("lon") val lon: String,
    @SerializedName("radius") val radius: String
)
