package com.ellanix

import com.google.gson.annotations.SerializedName

/**
 * 출퇴근정보패키지
 */
data class LogStatDetail(

    @SerializedName("key3") val key3: String?,						//키값,
    @SerializedName("sawon_name") val sawon_name: String?,			//사원명,
    @SerializedName("workon_id") val workon_id: String?,					//출퇴근ID,
    @SerializedName("workon_seq") val workon_seq: String,
    @SerializedName("workon_field_code") val workon_field_code: String,	//현장코드,
    @SerializedName("workon_ym") val workon_ym: String?,					//출퇴근년월,
    @SerializedName("workon_date") val workon_date: String?,				//출퇴근일자,
    @SerializedName("workon_time") val workon_time: String?,				//출퇴근시간,
    @SerializedName("photo_path") val photo_path: String?,					//사진경로,
    @SerializedName("workon_type") val workon_type: String?,				//출퇴근구분,
    @SerializedName("lat") val lat: String?,								//위도,
    @SerializedName("lon") val lon: String?,								//경도,
    @SerializedName("create_date") val create_date: String					//저장일시
)
