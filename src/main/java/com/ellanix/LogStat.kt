/*
 * Holds one attendance record per workon_id and workon_date as Gson reads it from JSON. Beside the
 * field, vendor and employee data, it keeps a status and a photo for each of six slots with the
 * suffixes 10, mo, lu, di, ms and 11, plus workon_seq and work_type.
 */
package com.ellanix

import com.google.gson.annotations.SerializedName

data class LogStat (



	@SerializedName("vendor_code") val vendor_code: String?,				//업체코드,
@SerializedName("workon_field_code") val workon_field_code: String?,	//현장코드,
@SerializedName("workon_field_name") val workon_field_name: String?,	//현장명,
@SerializedName("workon_date") val workon_date: String,					//출퇴근일자,
@SerializedName("workon_id") val workon_id: String,						//출퇴근ID,
@SerializedName("hp_number") val hp_number: String?,					//휴대폰번호,
@SerializedName("sawon_name") val sawon_name: String,					//사원명,
@SerializedName("sawon_detail") val sawon_detail: String?,				//사원상세,
@SerializedName("status_10") val status_10: String?,					//초기출퇴근상태값,
@SerializedName("status_mo") val status_mo: String?,					//아점출퇴근상태값,
@SerializedName("status_lu") val status_lu: String?,					//중식출퇴근상태값,
@SerializedName("status_di") val status_di: String?,					//저녁중식상태값,
@SerializedName("status_ms") val status_ms: String?,					//석식출퇴근상태값,
@SerializedName("status_11") val status_11: String?,					//최종출퇴근상태값,
@SerializedName("photo_10") val photo_10: String?,						//초기출퇴근사진,
@SerializedName("photo_mo") val photo_mo: String?,						//아점출퇴근사진,
@SerializedName("photo_lu") val photo_lu: String,						//중식출퇴근사진,
@SerializedName("photo_di") val photo_di: String,						//저녁중식사진,
@SerializedName("photo_ms") val photo_ms: String?,						//석식출퇴근사진,
@SerializedName("photo_11") val photo_11: String?,						//최종출퇴근사진,
@SerializedName("workon_seq") val workon_seq: String,					//출퇴근 순번,

@SerializedName("work_type") val work_type: String?

)
