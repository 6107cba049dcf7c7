/*
 * Holds one job number, read by Gson from the JSON key JOB_NUMBER.
 */
package com.ellanix

import com.google.gson.annotations.SerializedName

data class JobNumberData(
    @SerializedName("JOB_NUMBER")
    val job_number : String
)
