/*
 * Holds one recorded route point: work identifiers, phone number, date text and coordinates, all
 * nullable strings, so lat and lon need parsing before any numeric use.
 */
package com.ellanix

import com.google.gson.annotations.SerializedName

data class RoutePoint(
    @SerializedName("workon_id") val workon_id: String?,
    @SerializedName("workon_field_code") val workon_field_code: String?,
    @SerializedName("workon_sn") val workon_sn: String?,
    @SerializedName("workon_seq") val workon_seq: String?,
    @SerializedName("workon_date") val workon_date: String?,
    @SerializedName("hp_number") val hp_number: String?,
    @SerializedName("lat") val lat: String?,
    @SerializedName("lon") val lon: String?,
    @SerializedName("create_date") val create_date: String?
)
