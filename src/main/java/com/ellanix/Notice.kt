/*
 * Carries one notice record whose seven text fields Gson fills from JSON keys spelled exactly like
 * the properties, with create_date kept as a plain string.
 */
package com.ellanix

import com.google.gson.annotations.SerializedName

data class Notice(
    @SerializedName("notice_type") val notice_type: String,
    @SerializedName("notice_no") val notice_no: String,
    @SerializedName("notice_title") val notice_title: String,
    @SerializedName("notice_content") val notice_content: String,
    @SerializedName("notice_writer") val notice_writer: String,
    @SerializedName("notice_name") val notice_name: String,
    @SerializedName("create_date") val create_date: String
)
