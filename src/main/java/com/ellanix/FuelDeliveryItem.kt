package com.ellanix

import com.google.gson.annotations.SerializedName

// 개별 연료 전달 데이터를 나타내는 데이터 클래스
data class FuelDeliveryItem(
    @SerializedName("job_number") val job_number: String?,
    @SerializedName("field_code") val field_code: String?,
    @SerializedName("field_name") val field_name: String?,
    @SerializedName("vendor_code") val vendor_code: String?,
    @SerializedName("vendor_name") val vendor_name: String?,
    @SerializedName("equip_code") val equip_code: String?,
    @SerializedName("Equipment_Name") val equipment_name: String?,
    @SerializedName("tuip_ym") val tuip_ym: String?,
    @SerializedName("work_Date") val work_date: String?,
    @SerializedName("support_vendor") val support_vendor: String?,
    @SerializedName("support_equip_vendor") val support_equip_vendor: String?,
    @SerializedName("support_equip_code") val support_equip_code: String?,
    @SerializedName("support_equip_no") val support_equip_no: String?,
    @SerializedName("support_qty") val support_qty: String?,
    @SerializedName("tot_time") val tot_time: String?,
    @SerializedName("rental_danka") val rental_danka: String?,
    @SerializedName("Residual_Amt") val residual_amt: String?,
    @SerializedName("Supply_Amt") val supply_amt: String?,
    @SerializedName("Supply_Vat") val supply_vat: String?,
    @SerializedName("fact_amt") val fact_amt: String?
)
