/*
 * Unit checks of rules the app applies without a server or a screen. They cover which attendance
 * code a work type and time give, when a fuel delivery date falls outside its business-day window
 * (weekends and given holidays skipped), and how login inputs are validated: names, mobile
 * numbers, six-digit birth prefixes and last four digits.
 */
package com.ellanix

import com.ellanix.ui.isWithinBusinessDays
import com.ellanix.workon_admins_new1.isValidBirthDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.LocalTime
import java.time.format.DateTimeFormatter

@RunWith(RobolectricTestRunner::class)
class RulesTest {
    @Test
    fun attendanceCodesFlipAtNoonAndByShift() {
        // Work type n flips from start to end at noon: the last second before noon still starts,
        // and noon itself ends. The type is trimmed and matched in any case.
        assertEquals(AttendanceUtil.CODE_START, AttendanceUtil.getAttendanceCode("n", "115959"))
        assertEquals(AttendanceUtil.CODE_END, AttendanceUtil.getAttendanceCode(" N ", "120000"))
        // Work type y is the reverse: a morning time gives the end code and an evening time the
        // start code.
        assertEquals(AttendanceUtil.CODE_END, AttendanceUtil.getAttendanceCode("y", "080000"))
        assertEquals(AttendanceUtil.CODE_START, AttendanceUtil.getAttendanceCode("y", "200000"))
        // The navigation code follows the same split, taking a LocalTime rather than an hhmmss
        // string.
        assertEquals("ENTER", AttendanceUtil.getAttendanceNavigationCode("n", LocalTime.of(9, 0)))
        assertEquals("LEAVE", AttendanceUtil.getAttendanceNavigationCode("n", LocalTime.of(18, 0)))
        assertEquals("ENTER", AttendanceUtil.getAttendanceNavigationCode("y", LocalTime.of(21, 0)))
        // An unknown type still gets a description, while getAttendanceCode throws for it, as the
        // next test expects.
        assertEquals("알수없음", AttendanceUtil.getWorkTypeDescription("x"))
    }

    @Test(expected = IllegalArgumentException::class)
    fun unknownWorkTypeIsRefused() {
        AttendanceUtil.getAttendanceCode("x", "090000")
    }

    @Test
    fun fuelRowsLockAfterThreeBusinessDaysWithWeekendsAndHolidaysSkipped() {
        val f = DateTimeFormatter.ofPattern("yyyyMMdd")
        val today = LocalDate.now()
        // A date of today counts as within the window.
        assertTrue(isWithinBusinessDays(today.format(f)))
        // Any seven days back hold one weekend and five business days.
        val weekAgo = today.minusDays(7)
        // Five business days back is more than the three allowed, so the date is outside.
        assertFalse(isWithinBusinessDays(weekAgo.format(f)))
        val weekdays = (1L..7L).map { weekAgo.plusDays(it) }
            .filter { it.dayOfWeek != DayOfWeek.SATURDAY && it.dayOfWeek != DayOfWeek.SUNDAY }
        val saturday = (1L..7L).map { weekAgo.plusDays(it) }.first { it.dayOfWeek == DayOfWeek.SATURDAY }
        // Two of those weekdays marked as holidays leave three business days, which is still
        // within.
        assertTrue(isWithinBusinessDays(weekAgo.format(f), holidays = weekdays.take(2).map { it.format(f) }.toSet()))
        // A Saturday holiday removes nothing because Saturdays are skipped anyway, so one weekday
        // holiday leaves four and the date stays outside.
        assertFalse(isWithinBusinessDays(weekAgo.format(f), holidays = setOf(weekdays[0].format(f), saturday.format(f))))
        // A date that is not in yyyyMMdd form gives false rather than throwing.
        assertFalse(isWithinBusinessDays("2026-1-1"))
    }

    @Test
    fun loginInputChecks() {
        assertTrue(LoginCheckUtil.isValidKoreanOrEnglishOrNumberOnly("홍길동Kim1"))
        // A space makes a name invalid, and so does a lone consonant letter or an empty string.
        assertFalse(LoginCheckUtil.isValidKoreanOrEnglishOrNumberOnly("홍 길동"))
        assertFalse(LoginCheckUtil.isValidKoreanOrEnglishOrNumberOnly("ㄱ"))
        assertFalse(LoginCheckUtil.isValidKoreanOrEnglishOrNumberOnly(""))

        // 010 numbers pass at both 10 and 11 digits; an 011 number and a hyphenated form are
        // refused.
        assertTrue(LoginCheckUtil.isValidKoreanMobileNumberOnlyDigits("01012345678"))
        assertTrue(LoginCheckUtil.isValidKoreanMobileNumberOnlyDigits("0101234567"))
        assertFalse(LoginCheckUtil.isValidKoreanMobileNumberOnlyDigits("01112345678"))
        assertFalse(LoginCheckUtil.isValidKoreanMobileNumberOnlyDigits("010-1234-5678"))

        // The six digits must form a real date: February 29 in year 00 passes, so that year is
        // read as a leap year, February 30 fails, and five digits fail.
        assertTrue(LoginCheckUtil.isValidResidentIdPrefix("990115"))
        assertTrue(LoginCheckUtil.isValidResidentIdPrefix("000229"))
        assertFalse(LoginCheckUtil.isValidResidentIdPrefix("990230"))
        assertFalse(LoginCheckUtil.isValidResidentIdPrefix("99011"))

        // isValidBirthDate applies the same checks and also refuses month 13.
        assertTrue(isValidBirthDate("000229"))
        assertFalse(isValidBirthDate("990230"))
        assertFalse(isValidBirthDate("991301"))
        assertFalse(isValidBirthDate("99013"))

        // Leading zeros are allowed, but all four characters must be digits.
        assertTrue(LoginCheckUtil.isValidLastFourDigits("0007"))
        assertFalse(LoginCheckUtil.isValidLastFourDigits("12a4"))
    }
}
