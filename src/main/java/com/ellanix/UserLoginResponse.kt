/*
 * Carries a login reply: a code, a message and optional User entries.
 */
package com.ellanix

/**
 * data may be null, so check it before reading.
 */
data class UserLoginResponse(
        val code: String,
        val message: String,
        val data: List<User>? // 여기가 배열
)
