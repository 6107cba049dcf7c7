/*
 * Response envelope with a code, a message and a nullable list of job numbers.
 */
package com.ellanix

data class JobNumberResponse(
    val code: String,
    val message:String,
    val data: List<JobNumberData>?
)
