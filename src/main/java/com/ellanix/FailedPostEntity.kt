package com.ellanix

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * [기업 연동형] 업로드 실패한 출근 데이터
 */
@Entity(tableName = "failed_posts")
data class FailedPostEntity(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,

    // 🚩 출근 기록 데이터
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

    // 🚩 블루투스 ID 데이터
    val bcMajor: String,
    val bcMinor: String,
    val hpNumber: String,

    // 🚩 위치 데이터
    val lat: String,
    val lon: String,
    val gpsStatus: String,
    val gpsMsg: String,

    // 🚩 작업자 이름 및 사진 경로
    val sawonName: String,
    val uploadPhotoUri: String,

    val timestamp: Long = System.currentTimeMillis()
)
