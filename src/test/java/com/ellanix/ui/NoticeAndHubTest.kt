/*
 * Tests the notice board and the entry hub reached from the home screen. The notice test runs on a
 * 400x640 dp screen so that the list has to scroll. It scrolls to the end of the first page, polls
 * until a further row exists, and then checks that the older notice shows, that it opens, and that
 * the newest notice's date was saved as NOTICE_DATE. The hub test opens a check-in form and checks
 * which field it works on.
 */
package com.ellanix.ui

import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performScrollToIndex
import com.ellanix.AppHarness
import com.ellanix.Engine
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class NoticeAndHubTest : AppHarness() {
    @Test
    @Config(qualifiers = "w400dp-h640dp")
    fun noticesPageOnScrollAndOpen() {
        home()
        tap("공지사항")
        waitFor("동절기 작업 시간 변경")
        // The notice must be absent before scrolling, or the paging check below would prove
        // nothing.
        assertTrue(rule.onAllNodesWithText("안전교육 일정 안내").fetchSemanticsNodes().isEmpty())
        rule.onNode(hasScrollToIndexAction()).performScrollToIndex(9)
        // The second page comes in below the last row seen, the twelfth notice at index 11.
        rule.waitUntil(10_000) { runCatching { rule.onNode(hasScrollToIndexAction()).performScrollToIndex(11) }.isSuccess }
        waitFor("안전교육 일정 안내")
        // Opening the list stores the newest notice's create_date as seen, and the red-dot test
        // depends on that key.
        assertEquals("2026-06-12 09:00:00", prefs.getString("NOTICE_DATE", null))

        tap("안전교육 일정 안내")
        waitFor("안전교육 일정 안내에 대한 상세 내용입니다.")
        waitFor("2026-01-01 09:00:00")
    }

    @Test
    fun theHubLeadsAFieldAdminToCheckIn() {
        home()
        tap("출입 기록")
        // The entry is found by its content description. The 성명 label shows that the form opened,
        // and Engine.selectedField must name the admin's own field.
        tapDescription("교육장 퇴실")
        waitFor("성명")
        assertEquals("서울 본사 현장", Engine.selectedField)
    }
}
