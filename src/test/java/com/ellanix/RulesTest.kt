package com.ellanix

import com.ellanix.workon_admins_new1.isValidBirthDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.time.LocalTime

@RunWith(RobolectricTestRunner::class)
class RulesTest {
    @Test
    fun attendanceCodesFlipAtNoonAndByShift() {
        assertEquals(AttendanceUtil.CODE_START, AttendanceUtil.getAttendanceCode("n", "115959"))
        assertEquals(AttendanceUtil.CODE_END, AttendanceUtil.getAttendanceCode(" N ", "120000"))
        assertEquals(AttendanceUtil.CODE_END, AttendanceUtil.getAttendanceCode("y", "080000"))
        assertEquals(AttendanceUtil.CODE_START, AttendanceUtil.getAttendanceCode("y", "200000"))
        assertEquals("ENTER", AttendanceUtil.getAttendanceNavigationCode("n", LocalTime.of(9, 0)))
        assertEquals("LEAVE", AttendanceUtil.getAttendanceNavigationCode("n", LocalTime.of(18, 0)))
        assertEquals("ENTER", AttendanceUtil.getAttendanceNavigationCode("y", LocalTime.of(21, 0)))
        assertEquals("알수없음", AttendanceUtil.getWorkTypeDescription("x"))
    }

    @Test(expected = IllegalArgumentException::class)
    fun unknownWorkTypeIsRefused() {
        AttendanceUtil.getAttendanceCode("x", "090000")
    }

    @Test
    fun loginInputChecks() {
        assertTrue(LoginCheckUtil.isValidKoreanOrEnglishOrNumberOnly("홍길동Kim1"))
        assertFalse(LoginCheckUtil.isValidKoreanOrEnglishOrNumberOnly("홍 길동"))
        assertFalse(LoginCheckUtil.isValidKoreanOrEnglishOrNumberOnly("ㄱ"))
        assertFalse(LoginCheckUtil.isValidKoreanOrEnglishOrNumberOnly(""))

        assertTrue(LoginCheckUtil.isValidKoreanMobileNumberOnlyDigits("01012345678"))
        assertTrue(LoginCheckUtil.isValidKoreanMobileNumberOnlyDigits("0101234567"))
        assertFalse(LoginCheckUtil.isValidKoreanMobileNumberOnlyDigits("01112345678"))
        assertFalse(LoginCheckUtil.isValidKoreanMobileNumberOnlyDigits("010-1234-5678"))

        assertTrue(LoginCheckUtil.isValidResidentIdPrefix("990115"))
        assertTrue(LoginCheckUtil.isValidResidentIdPrefix("000229"))
        assertFalse(LoginCheckUtil.isValidResidentIdPrefix("990230"))
        assertFalse(LoginCheckUtil.isValidResidentIdPrefix("99011"))

        assertTrue(isValidBirthDate("000229"))
        assertFalse(isValidBirthDate("990230"))
        assertFalse(isValidBirthDate("991301"))
        assertFalse(isValidBirthDate("99013"))

        assertTrue(LoginCheckUtil.isValidLastFourDigits("0007"))
        assertFalse(LoginCheckUtil.isValidLastFourDigits("12a4"))
    }
}
