/*
 * Tests the attendance statistics, location tracking and dashboard screens. Before each test,
 * earlierUploads posts five uploads and opens home, so every screen starts from the same records:
 * two by 900101 (types 10 and 11), one at 21:00 by 850505, one located record by 0707, and one by
 * 4321, which has no worker record. pickAnotherDay moves the open picker to a day of this month
 * that is not today, and the tests expect that day to hold no data.
 */
package com.ellanix.ui

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import com.ellanix.AppHarness
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class StatsTrackDashboardTest : AppHarness() {
    @Before
    fun earlierUploads() {
        upload("900101", "2", "10", "083000")
        upload("900101", "2", "11", "180500")
        upload("850505", "3", "10", "210000")
        upload("0707", "4", "10", "070000", lat = "37.5701", lon = "126.9821")
        upload("4321", "1", "10", "090000")
        home()
    }

    private fun gone(text: String) = rule.onAllNodesWithText(text).fetchSemanticsNodes().isEmpty()

    /** Picks another day of this month in the open date picker and confirms. */
    private fun pickAnotherDay() {
        // Picks day 1, or day 2 when today is the 1st, so the day is always in this month and
        // never today. On the 15th, for example, it picks the 1st.
        val day = LocalDate.now().withDayOfMonth(if (LocalDate.now().dayOfMonth == 1) 2 else 1)
        // The picker labels days with month name, day and year in US form. Requiring a click
        // action picks the day cell rather than a title that holds the same text.
        rule.onNode(hasText(day.format(DateTimeFormatter.ofPattern("MMMM d, yyyy", Locale.US)), substring = true) and hasClickAction())
            .performClick()
        tap("확인")
    }

    @Test
    fun statisticsListTheDayAndOpenAPersonsRecords() {
        tap("근태 현황")
        waitFor("김철수(900101)")
        waitFor("08:30")
        waitFor("18:05")
        waitFor("야간")
        tap("김철수(900101)")
        waitFor("출근")
        // 900101 has two uploads today, so exactly two record rows contain today's date.
        val dates = rule.onAllNodesWithText(today, substring = true).fetchSemanticsNodes().size
        assertEquals(2, dates)
    }

    @Test
    fun anUnnamedPersonsRecordsComeFromTheUnregisteredCall() {
        tap("근태 현황")
        waitFor("(4321)")
        tap("(4321)")
        // These records come from the call that matches on the id alone. A row's text is today's
        // date followed by 090000, the time of 4321's upload.
        rule.waitUntil(10_000) { rule.onAllNodesWithText("${today}090000").fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun anotherDayWithNothingShowsNoData() {
        tap("근태 현황")
        waitFor("김철수(900101)")
        tap("날짜 변경")
        pickAnotherDay()
        waitFor("데이터가 없습니다.")
    }

    @Test
    fun aTrackedRecordShowsWhereItWasTaken() {
        ShadowLog.clear()
        tap("위치 추적")
        waitFor("최장비(0707)")
        tap("날짜 변경")
        // Cancelling first checks that closing the picker without a choice leaves the list working
        // before a date is confirmed.
        tap("취소")
        confirmThePickerWestOfUtc("날짜 변경")
        waitFor("최장비(0707)")
        tap("최장비(0707)")
        waitFor("${today}070000")
        tap("${today}070000")
        // Runs the clock until the map logs the chosen record's position, the point 0707 uploaded
        // at 37.5701,126.9821.
        advanceUntil {
            ShadowLog.getLogsForTag("TRACKED_LOCATION").any { it.msg.contains("lat/lng: (37.5701,126.9821)") }
        }
    }

    @Test
    fun aTrackedListThatCannotBeFetchedIsReported() {
        tap("위치 추적")
        waitFor("최장비(0707)")
        // The list has already loaded, so stopping the server now makes only the person's record
        // call fail.
        server.stop()
        tap("최장비(0707)")
        waitFor("예외:")
    }

    @Test
    fun theDashboardCountsTheDayAndFiltersByVendor() {
        tap("대시보드")
        waitFor("한빛인력")
        // A 4 must appear because the day has four type-10 uploads (900101, 850505, 0707 and
        // 4321), and they count toward the total.
        assertTrue(rule.onAllNodesWithText("4").fetchSemanticsNodes().isNotEmpty())
        // Each tab narrows the vendor rows. 근로자 must show 새벽건설 but not 대한중장비 or 미등록, 장비 shows
        // 대한중장비, and 신규 shows 미등록, the group for ids with no worker record.
        tap("근로자")
        waitFor("새벽건설")
        assertTrue(gone("대한중장비") && gone("미등록"))
        tap("장비")
        waitFor("대한중장비")
        assertTrue(gone("한빛인력"))
        tap("신규")
        waitFor("미등록")
        assertTrue(gone("대한중장비"))
        tap("근로자")
        tap("일자선택")
        pickAnotherDay()
        // On a day with no uploads, no vendor row may remain.
        rule.waitUntil(10_000) { gone("한빛인력") && gone("새벽건설") }
    }
}
