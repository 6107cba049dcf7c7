package com.ellanix

import java.time.LocalTime
import java.time.format.DateTimeFormatter

object AttendanceUtil {
    // 상태 상수
    const val CODE_START = 10
    const val CODE_END = 11

    // workType 상수
    const val WORK_DAY = "n" // 주간
    const val WORK_NIGHT = "y" // 야간

    /**
     * 근태 상태 코드 계산
     *
     * @param workType 근무 구분 ("n": 주간, "y": 야간)
     * @param time 현재 시간 ("HHmmss" 형식)
     * @return 근태 상태 코드 (10: 출근, 11: 퇴근)
     * @throws IllegalArgumentException workType이 잘못된 경우
     */
    fun getAttendanceCode(workType: String, time: String): Int {
        // 입력값 정규화 (trim 및 소문자 변환)
        val normalizedWorkType = workType.trim().lowercase()

        // 시간 파싱
        val localTime = LocalTime.parse(time, DateTimeFormatter.ofPattern("HHmmss"))

        // Only "n" and "y" are accepted after trim and lowercase, so " N " counts as day. Exactly
        // noon is not before NOON. For a day shift, "115959" gives 10 and "120000" gives 11; night
        // is the reverse. A malformed time has already thrown DateTimeParseException.
        return when (normalizedWorkType) {
            WORK_DAY -> { // 주간
                if (localTime.isBefore(LocalTime.NOON)) CODE_START else CODE_END
            }
            WORK_NIGHT -> { // 야간
                if (localTime.isBefore(LocalTime.NOON)) CODE_END else CODE_START
            }
            else -> throw IllegalArgumentException("Invalid workType: $workType")
        }
    }

    /**
     * Mirrors getAttendanceCode: "ENTER" where that returns CODE_START, "LEAVE" where it returns
     * CODE_END. The default time is the device clock.
     */
    fun getAttendanceNavigationCode(workType : String , currentTime : LocalTime= LocalTime.now()) : String {
        val normalizedWorkType = workType.trim().lowercase()

        return when (normalizedWorkType) {
            WORK_DAY -> {
                if (currentTime.isBefore(LocalTime.NOON)) {
                    "ENTER"
                } else {
                    "LEAVE"
                }
            }
            WORK_NIGHT -> {
                if (currentTime.isBefore(LocalTime.NOON)) {
                    "LEAVE"
                } else {
                    "ENTER"
                }
            }
            else -> throw IllegalArgumentException("Invalid workType: $workType")
        }

    }

    /**
     * workType 설명 반환
     *
     * @param workType 근무 구분 ("n": 주간, "y": 야간)
     * @return workType에 대한 설명 문자열
     */
    fun getWorkTypeDescription(workType: String): String {
        val normalizedWorkType = workType.trim().lowercase()
        // An unknown type gets a label here instead of the exception thrown above.
        return when (normalizedWorkType) {
            WORK_DAY -> "주간"
            WORK_NIGHT -> "야간"
            else -> "알수없음"
        }
    }

}
