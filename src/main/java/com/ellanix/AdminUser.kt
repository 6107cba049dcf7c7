package com.ellanix

import com.google.gson.annotations.SerializedName

/**
 * lat, lon and radius are nullable strings, so callers must null-check and parse them before using
 * them as numbers.
 */
data class AdminUser(
    @SerializedName("admin_id") val admin_id: String, // 관리자 ID
    @SerializedName("field_code") val field_code: String, // 분야 코드
    @SerializedName("field_name") val field_name: String, // 분야 이름
    @SerializedName("auth_code") val auth_code: String, // 권한 코드
    @SerializedName("posit_name") val posit_name: String, // 직책 이름
    @SerializedName("admin_name") val admin_name: String, // 관리자 이름
    @SerializedName("lat") val lat: String?, // 위도
    @SerializedName("lon") val lon: String?, // 경도
    @SerializedName("radius") val radius: String? // 반경
)
