package com.ellanix

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object LoginCheckUtil {

    /**
     * Empty input fails because of +. 가-힣 covers only complete syllables, so lone jamo such as ㄱ
     * are rejected.
     */
    fun isValidKoreanOrEnglishOrNumberOnly(name: String): Boolean {
        // 한글, 영문, 숫자만 허용 (공백 없이)
        // 한글(가-힣), 영문(a-zA-Z), 숫자(0-9)만 허용
        val regex = Regex("^[a-zA-Z가-힣0-9]+$")

        // 정규 표현식을 사용하여 문자열이 유효한지 확인
        if (!regex.matches(name)) {
            return false
        }

        return true
    }
    /**
     * Only the 010 prefix passes, and the total length must be 10 or 11 digits, e.g. 0101234567 or
     * 01012345678.
     */
    fun isValidKoreanMobileNumberOnlyDigits(number: String): Boolean {
        // 한국 휴대폰 번호 형식: 010으로 시작하는 10~11자리 숫자만 허용
        // 010 + 7~8자리 숫자
        // 숫자만 허용하며, 공백, 하이픈, 특수문자 불허
        val regex = Regex("^01[0][0-9]{7,8}$")

        // 정규 표현식을 사용하여 숫자만 포함된 문자열이 유효한지 확인
        if (!regex.matches(number)) {
            return false
        }

        return true
    }
    fun isValidResidentIdPrefix(residentIdPrefix: String): Boolean {
        // 1. 정규 표현식: 6자리 숫자만 허용
        // ^ (시작), [0-9]{6} (0-9 숫자가 6번 반복), $ (끝)
        val regex = Regex("^[0-9]{6}$")
        if (!regex.matches(residentIdPrefix)) {
            return false // 형식 불일치
        }

        // 2. 월/일 유효성 검사
        val month = residentIdPrefix.substring(2, 4) // 3번째, 4번째 문자 (월)
        val day = residentIdPrefix.substring(4, 6)   // 5번째, 6번째 문자 (일)

        // 월/일 유효성을 검사하기 위해 임의의 연도를 사용하여 날짜 객체 생성 (예: 2000년)
        val dummyDateString = "2000$month$day" // "yyyyMMdd" 형식

        // 2000 is a leap year, so 0229 passes this month/day check.
        val format = SimpleDateFormat("yyyyMMdd", Locale.KOREA)
        format.isLenient = false // 엄격한 파싱 (예: 2월 30일 같은 잘못된 날짜는 오류 처리)

        try {
            // 문자열을 날짜 객체로 파싱 시도
            val parsedDate: Date? = format.parse(dummyDateString)
            if (parsedDate == null) {
                return false // 파싱 실패 (유효하지 않은 날짜)
            }
        } catch (e: Exception) {
            return false // 날짜 파싱 중 예외 발생 (유효하지 않은 날짜 형식)
        }

        // 3. 생년 (1900년대 또는 2000년대) 추정 및 유효성 검사 (선택 사항)
        // 이 로직은 단순히 유효한 날짜 형식인지 확인하는 것을 넘어 실제 사람의 나이를 추정하기 위함입니다.
        val currentDate = Date() // 현재 날짜

        // 1900년대생으로 가정한 가상의 날짜 검증
        val dummyDate1900String = "19$residentIdPrefix" // 예: 19990115
        val format1900 = SimpleDateFormat("yyyyMMdd", Locale.KOREA)
        format1900.isLenient = false
        // runCatching turns parse errors into null, so 000229 fails as 1900 but parses as 2000.
        val date1900: Date? = runCatching { format1900.parse(dummyDate1900String) }.getOrNull()

        // 2000년대생으로 가정한 가상의 날짜 검증
        val dummyDate2000String = "20$residentIdPrefix" // 예: 20050115
        val format2000 = SimpleDateFormat("yyyyMMdd", Locale.KOREA)
        format2000.isLenient = false
        val date2000: Date? = runCatching { format2000.parse(dummyDate2000String) }.getOrNull()

        // 1900년대 또는 2000년대생으로 가정했을 때 미래의 날짜가 되지 않는지 확인 (과거 또는 현재 시점이어야 함)
        var isValidBirthYear = false
        // Either century reading being not in the future is enough: 991231 is future as 2099 but
        // past as 1999.
        if (date1900 != null && date1900 <= currentDate) {
            isValidBirthYear = true
        }
        if (date2000 != null && date2000 <= currentDate) {
            isValidBirthYear = true
        }

        // 만약 1900년대, 2000년대 모두에서 미래 날짜가 되거나 파싱이 안 된다면 유효하지 않음
        if (!isValidBirthYear) {
            return false
        }

        return true // 모든 검사 통과
    }

    /**
     * Exactly four digits are required and leading zeros are kept, so 0007 passes.
     */
    fun isValidLastFourDigits(number: String): Boolean {
        // 4자리 숫자만 허용
        val regex = Regex("^[0-9]{4}$")

        // 정규 표현식을 사용하여 숫자만 포함된 4자리 문자열이 유효한지 확인
        if (!regex.matches(number)) {
            return false
        }

        return true
    }
}
