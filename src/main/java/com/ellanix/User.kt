/*
 * Holds one record read from JSON; each SerializedName annotation binds a property to a JSON key,
 * so renaming a property in code leaves the JSON format it reads unchanged.
 */
package com.ellanix

import com.google.gson.annotations.SerializedName

/**
 * Every field is a non-null String, server_version included, so any numeric handling is left to
 * callers.
 */
data class User(
    @SerializedName("workon_field_code") val workon_field_code: String,
    @SerializedName("workon_id") val workon_id: String,
    @SerializedName("workon_seq") val workon_seq: String,
    @SerializedName("field_name") val field_name: String,
    @SerializedName("vendor_name") val vendor_name: String,
    @SerializedName("auth_code") val auth_code: String,
    @SerializedName("jikgub") val jikgub: String,
    @SerializedName("sawon_name") val sawon_name: String,
    @SerializedName("server_version") val server_version : String,
    @SerializedName("hp_number") val hp_number : String,
    @SerializedName("work_type") val work_type : String,
    @SerializedName("workon_ym") val workon_ym : String
)
