package com.ellanix

data class Unregistered(
    val vendor_code: String?,       // 협력사 Code
    val workon_field_code: String?, // 사업장 코드
    val workon_field_name: String?, // 사업장 이름
    val workon_date: String?,       // 진행일
    val workon_id: String?,         // 진행ID
    val workon_seq: String?,        // 진행순번
    val hp_number: String?,         // 대표 HP
    val sawon_name: String?,        // 사원명
    val sawon_detail: String?,      // 상세
    val status_10: String?,         // 등록상태
    val status_mo: String?,         // 등록상태
    val status_lu: String?,         // 등록상태
    val status_di: String?,         // 등록상태
    val status_ms: String?,         // 등록상태
    val status_11: String?,         // 등록상태
    val photo_10: String?,          // Picture Path
    val photo_mo: String?,          // Picture Path
    val photo_lu: String?,          // Picture Path
    val photo_di: String?,          // Picture Path
    val photo_ms: String?,          // Picture Path
    val photo_11: String?,          // Picture Path
)
