/*
 * Gson model mapping one JSON object's snake_case keys onto matching properties.
 */
package com.ellanix

import com.google.gson.annotations.SerializedName

/**
 * Coordinates and radius are nullable strings, not numbers.
 */
data class Field(
    @SerializedName("field_code") val field_code: String,
    @SerializedName("field_name") val field_name: String,
    @SerializedName("lat") val lat: String?,
    @SerializedName("lon") val lon: String?,
    @SerializedName("radius") val radius: String?
)
