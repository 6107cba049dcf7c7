/*
 * Holds a reply's code and message, plus an optional list of AdminUser entries.
 */
package com.ellanix

/**
 * Callers must handle data being null as well as an empty list.
 */
data class AdminLoginResponse(
    val code: String,
    val message: String,
    val data: List<AdminUser>?
)
