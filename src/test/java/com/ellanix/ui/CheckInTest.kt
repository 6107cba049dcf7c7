package com.ellanix.ui

import androidx.compose.ui.test.onAllNodesWithText
import com.ellanix.AppHarness
import com.ellanix.Engine
import com.ellanix.stubs.StubLocation
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class CheckInTest : AppHarness() {
    private fun openCheckIn() {
        grantPermissions()
        launch(*savedLogin("field1", "1", "이현장"))
        waitFor("이현장 님")
        tap("출입 기록")
        tapDescription("교육장 입실")
        waitFor("성명")
    }

    private fun uploads(table: String = "uploads") =
        server.data.getAsJsonArray(table)?.map { it.asJsonObject }.orEmpty()

    @Test
    fun aRegisteredWorkerChecksInWithPhotoAndPosition() {
        StubLocation.moveTo(37.5665, 126.9790)
        openCheckIn()
        type("사원 주민번호", "900101")
        type("성명", "김철수")
        type("사원 휴대폰", "01012340001")
        tap("로그인")
        advanceUntil { uploads("logs").isNotEmpty() && !Engine.isUploading }
        val upload = uploads().single()
        assertEquals("2", upload["workon_seq"].asString)
        assertEquals("S", upload["gps_status"].asString)
        assertEquals("정상 처리 되었습니다.", upload["gps_msg"].asString)
        assertEquals("37.5665", upload["lat"].asString)
        assertTrue(File(server.photoDir, upload["photo_path"].asString.removePrefix("photos/")).length() > 0)
        waitFor("성명")
        assertTrue(File(context.filesDir, "WorkOn").listFiles().orEmpty().none { it.name.endsWith(".jpg") && !it.name.startsWith("temp") })
    }
}
