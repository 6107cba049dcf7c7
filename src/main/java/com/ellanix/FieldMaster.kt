/*
 * Maps JSON keys field_code and capitalised Field_Name onto two strings.
 */
package com.ellanix

import com.google.gson.annotations.SerializedName

data class FieldMaster(
    @SerializedName("field_code") val field_code: String,
    @SerializedName("Field_Name") val field_name: String
)
