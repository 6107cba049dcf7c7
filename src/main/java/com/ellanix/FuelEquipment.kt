package com.ellanix

import com.google.gson.annotations.SerializedName

// 애플리케이션에서 사용할 연료 업무 장비 정보를 나타내는 모델 클래스
data class FuelEquipment(
    @SerializedName("Equip_Code") val equip_code: String,           // 장비 코드
    @SerializedName("Equipment_Name") val equipment_name: String,     // 장비명
    @SerializedName("Vendor_Code") val vendor_code: String,         // 공급사 코드
    @SerializedName("Vendor_Name") val vendor_name: String,         // 공급사명
    @SerializedName("Field_code") val field_code: String,           // 현장 코드 (※ 키 이름에 주의)
    @SerializedName("Field_Name") val field_name: String,           // 현장명
    @SerializedName("Equipment_NO") val equipment_no: String,       // 장비 번호
    @SerializedName("Rental_Danka") val rental_danka: String?,      // 임대 단가
    @SerializedName("rental_kubun") val rental_kubun: String?,      // 임대구분
    @SerializedName("Equipment_Spec") val equipment_spec: String?   // 장비 규격
)
