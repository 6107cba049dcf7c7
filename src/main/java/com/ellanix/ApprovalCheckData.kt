/*
 * Holds one approval check row with its nullable CNT count.
 */
package com.ellanix

import com.google.gson.annotations.SerializedName

data class ApprovalCheckData(
    @SerializedName("CNT") val cnt: Int?
)
