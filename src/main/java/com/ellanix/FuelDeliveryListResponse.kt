package com.ellanix

// 연료 전달 업무 목록 응답 객체
data class FuelDeliveryListResponse(
    val code: String,
    val message: String,
    val data: List<FuelDeliveryItem>?
)
