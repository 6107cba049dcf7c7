package com.ellanix

/**
 * Only data is declared nullable, so callers must check it before use.
 */
data class UnregisteredResponse(
    val code: String,              // 응답 코드
    val total_cnt: Int,            // 총 데이터 갯수
    val message: String,           // 응답 메시지
    val data: List<Unregistered>? // nullable하게 설정하여 null 허용
)
