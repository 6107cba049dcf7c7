/*
 * Holds a response with a code, a message and a list of GPSInfo entries.
 */
package com.ellanix

data class GPSResponse(
    val code : String,
    val message : String,
    val data:List<GPSInfo>
)
