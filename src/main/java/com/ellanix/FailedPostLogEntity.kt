/*
 * Defines a Room row for table failed_post_logs, holding text values plus a generated key and a
 * creation time.
 */
package com.ellanix

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Leaving id at 0 lets Room assign a new key on insert, and timestamp takes the construction time
 * in epoch milliseconds unless a value is passed.
 */
@Entity(tableName = "failed_post_logs")
data class FailedPostLogEntity(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,
    val workonId: String,
    val workonSeq: String,
    val workonFieldCode: String,
    val workonDate: String,
    val workonTime: String,
    val workonSn: String,
    val workonType: String,
    val isRealtime: String,
    val isPhoto: String,
    val isPhone: String,
    val bcMajor: String,
    val bcMinor: String,
    val hpNumber: String,
    val lat: String,
    val lon: String,
    val resultType: String,
    val message: String,
    val sawonName: String,
    val uploadPhotoUri: String,
    val timestamp: Long = System.currentTimeMillis()
)
