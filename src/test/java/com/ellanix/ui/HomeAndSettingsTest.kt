/*
 * Drives the app's home, field-picker and settings flows under Robolectric, and checks what each
 * flow leaves in Engine state and shared preferences. Each test launches, waits for on-screen
 * text, taps and then asserts. The field-picker test also checks that the chosen field's GPS
 * points reach both the geo model and the saved GPSES string.
 */
package com.ellanix.ui

import androidx.compose.ui.test.onAllNodesWithContentDescription
import com.ellanix.AppHarness
import com.ellanix.Engine
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HomeAndSettingsTest : AppHarness() {
    @Test
    fun aSuperAdminPicksAFieldBeforeAFieldScreen() {
        grantPermissions()
        launch(*savedLogin("super", "0", "김총괄"))
        waitFor("김총괄 님")
        tap("근태 현황")
        waitFor("서울 본사 현장")
        tap("서울 본사 현장")
        waitFor("날짜 변경")
        // The first pop returns to the picker, which must still list the other field. The second
        // pop goes back so that the flow can start over from 근태 현황.
        Engine.pop()
        waitFor("부산 항만 현장")
        Engine.pop()
        tap("근태 현황")
        waitFor("현장을 선택해 주세요.")
        waitFor("부산 항만 현장")
        tap("부산 항만 현장")
        waitFor("날짜 변경")
        // The second choice, F002, must replace the first in Engine and in prefs and leave only
        // that field's one point. The regex pulls each lat out of the saved JSON text, so the
        // stored copy is checked as well as the in-memory one.
        assertEquals("F002", Engine.selectedFieldCode)
        assertEquals("F002", prefs.getString("FIELD_CODE", null))
        assertEquals(listOf("35.1028"), geoModel().gpses.map { it.lat })
        assertEquals(listOf("35.1028"), Regex("\"lat\":\"([0-9.]+)\"").findAll(prefs.getString("GPSES", "")!!).map { it.groupValues[1] }.toList())
    }

    @Test
    fun theRedDotShowsOnlyForANoticeNotSeenYet() {
        grantPermissions()
        launch(*savedLogin("field1", "1", "이현장"), "NOTICE_DATE" to "2026-06-12 09:00:00")
        waitFor("이현장 님")
        // Idle, sleep, then idle again gives any notice fetch time to finish, so the empty check
        // cannot pass only because the dot has not been drawn yet.
        rule.waitForIdle()
        Thread.sleep(500)
        rule.waitForIdle()
        assertTrue(rule.onAllNodesWithContentDescription("새 소식").fetchSemanticsNodes().isEmpty())
        scenario.close()

        // A NOTICE_DATE older than the newest notice makes that notice unseen, so the relaunch
        // must show the dot. commit writes the value synchronously, before launch reads it.
        prefs.edit().putString("NOTICE_DATE", "2026-01-01 09:00:00").commit()
        launch()
        waitForDescription("새 소식")
    }

    @Test
    fun settingsShowTheTermsAndLogOut() {
        home()
        tap("설정")
        tap("이용약관")
        waitFor("수집한 정보는 근태 관리에만")
        Engine.pop()
        waitFor("로그아웃")
        tap("로그아웃")
        tap("확인")
        waitFor("관리자 로그인")
        // Logging out must remove the saved ADMIN_ID as well as return to the admin login.
        assertNull(prefs.getString("ADMIN_ID", null))
    }
}
