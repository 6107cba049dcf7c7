/*
 * Drives the check-in and check-out screens end to end against the stub server. It covers a
 * registered worker checking in with a photo and a position, the order in which inputs are
 * checked, the permission prompt, an unregistered person inside and outside the radius, and
 * uploads or logs that fail, are queued in the local database and are resent from the home menu.
 * Tests place the device with StubLocation before opening the screen. They then move the app's
 * clocks on until the server's logs table fills and Engine.isUploading clears, so both the upload
 * and its log have finished before the checks.
 */
package com.ellanix.ui

import androidx.compose.ui.test.click
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.performTextReplacement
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
    /**
     * Opens the check-in form from the home menu; the name field appearing shows the form is
     * ready.
     */
    private fun openCheckIn() {
        home()
        tap("출입 기록")
        tapDescription("교육장 입실")
        waitFor("성명")
    }

    /**
     * Reads one table of the stub's data as objects; a table that does not exist yet gives an
     * empty list.
     */
    private fun uploads(table: String = "uploads") =
        server.data.getAsJsonArray(table)?.map { it.asJsonObject }.orEmpty()

    @Test
    fun aRegisteredWorkerChecksInWithPhotoAndPosition() {
        // About 88 m east of the saved site centre, which is inside its 100 m radius.
        StubLocation.moveTo(37.5665, 126.9790)
        openCheckIn()
        type("사원 주민번호", "900101")
        type("성명", "김철수")
        type("사원 휴대폰", "01012340001")
        // a second tap while the lookup runs sends nothing
        rule.onNodeWithText("로그인").performTouchInput { click(); click() }
        // Both the log and the end of the upload are awaited, so every post has finished before
        // the checks.
        advanceUntil { uploads("logs").isNotEmpty() && !Engine.isUploading }
        assertEquals(1, server.accessLog.count { it.contains("loginSawon_new.php") })
        val upload = uploads().single()
        // The sequence comes from the worker's record that the lookup returns.
        assertEquals("2", upload["workon_seq"].asString)
        assertEquals("S", upload["gps_status"].asString)
        assertEquals("정상 처리 되었습니다.", upload["gps_msg"].asString)
        assertEquals("37.5665", upload["lat"].asString)
        // The server records the photo path with a photos/ prefix, which is stripped to find the
        // stored file.
        assertTrue(File(server.photoDir, upload["photo_path"].asString.removePrefix("photos/")).length() > 0)
        waitFor("성명")
        // After the upload the app's WorkOn folder holds no named jpg; only files starting with
        // temp may remain.
        assertTrue(File(context.filesDir, "WorkOn").listFiles().orEmpty().none { it.name.endsWith(".jpg") && !it.name.startsWith("temp") })
    }

    @Test
    fun aLogRefusedWithAnHttpErrorIsQueued() {
        server.data.remove("logs") // the log call then fails with HTTP 500
        openCheckIn()
        type("사원 주민번호", "900101")
        type("성명", "김철수")
        type("사원 휴대폰", "01012340001")
        tap("로그인")
        // The upload itself succeeded, so this waits on the local failed-log queue instead of the
        // server.
        advanceUntil { !Engine.isUploading && kotlinx.coroutines.runBlocking { Engine.db.failedPostLogDao().getAllFailedPostsLogs() }.isNotEmpty() }
        assertEquals(1, uploads().size)
        // Failed uploads and failed logs are queued apart, and only the log failed here.
        assertTrue(kotlinx.coroutines.runBlocking { Engine.db.failedPostDao().getAllFailedPosts() }.isEmpty())
        waitFor("제출 실패")
    }

    @Test
    fun checkInInputsAreCheckedInOrder() {
        openCheckIn()
        fun attempt(id: String, name: String, phone: String, message: String) {
            // Every editable field is cleared by index before each attempt, looking the nodes up
            // again each time.
            rule.onAllNodes(androidx.compose.ui.test.hasSetTextAction()).fetchSemanticsNodes().indices.forEach {
                rule.onAllNodes(androidx.compose.ui.test.hasSetTextAction())[it].performTextClearance()
            }
            if (id.isNotEmpty()) type("사원 주민번호", id)
            if (name.isNotEmpty()) type("성명", name)
            if (phone.isNotEmpty()) type("사원 휴대폰", phone)
            tap("로그인")
            waitFor(message)
            // The alert is closed through its Engine flag before the next attempt.
            Engine.showAlert = false
        }
        // Each attempt trips a different check in turn: a missing name, an impossible birth date,
        // a space in the name, a number that is not a mobile one, and last a name that matches no
        // registered worker.
        attempt("900101", "", "01012340001", "모든 항목을 입력해 주세요.")
        attempt("991332", "김철수", "01012340001", "입력된 사원주민번호 혹은 차량번호 값이 올바르지 않습니다.")
        attempt("900101", "김 철수", "01012340001", "성명은 한글, 영문 숫자만 입력해 주세요.")
        attempt("900101", "김철수", "0212345678", "휴대폰 번호 형식이 올바르지 않습니다.")
        attempt("900101", "김영수", "01012340001", "등록된 근로자 정보가 없습니다.")
        // No attempt got as far as an upload.
        assertTrue(uploads().isEmpty())
    }

    @Test
    fun withoutPermissionsThePromptShowsAndCheckInRefuses() {
        launch(*savedLogin("field1", "1", "이현장"))
        // Without permissions the app shows its permission prompt instead of the menu.
        waitFor("권한 허용")
        grantPermissions()
        // Stepping down to STARTED and back to RESUMED makes the activity resume after the grant.
        scenario.moveToState(androidx.lifecycle.Lifecycle.State.STARTED)
        scenario.moveToState(androidx.lifecycle.Lifecycle.State.RESUMED)
        rule.waitUntil(5_000) { rule.onAllNodesWithText("권한 허용").fetchSemanticsNodes().isEmpty() }
        // the refused start before the grant does not stop the start on resume
        StubLocation.moveTo(37.5665, 126.9780)
        // The view model's latitude changing shows that location updates reach the app.
        advanceUntil { geoModel().lat == "37.5665" }
        // Camera is refused again, so check-in meets a missing permission while location still
        // works.
        shadowApp().denyPermissions(android.Manifest.permission.CAMERA)
        tap("출입 기록")
        tapDescription("교육장 입실")
        waitFor("성명")
        type("사원 주민번호", "900101")
        type("성명", "김철수")
        type("사원 휴대폰", "01012340001")
        tap("로그인")
        waitFor("위치 및 카메라 권한이 필요합니다.")
    }

    @Test
    fun anUnregisteredPersonSkipsTheLookupAndOutsideTheRadiusIsReported() {
        // About 440 m east of the site centre, well outside its radius.
        StubLocation.moveTo(37.5665, 126.9830)
        openCheckIn()
        // Four digits are accepted because the toggle below marks the person as unregistered,
        // which skips the worker lookup.
        type("사원 주민번호", "4321")
        type("성명", "홍길동")
        type("사원 휴대폰", "01099998888")
        // onNode needs exactly one match, so this is the form's single toggleable node.
        rule.onNode(androidx.compose.ui.test.isToggleable()).performClick()
        tap("로그인")
        advanceUntil { uploads("logs").isNotEmpty() && !Engine.isUploading }
        val upload = uploads().single()
        // Without a lookup the sequence is 1.
        assertEquals("1", upload["workon_seq"].asString)
        assertEquals("F", upload["gps_status"].asString)
        // The message gives the distance in whole metres.
        assertTrue(upload["gps_msg"].asString.matches(Regex("\\d+m 벗어났습니다.")))
    }

    @Test
    fun aWorkerChecksOutAfterConfirming() {
        StubLocation.moveTo(37.5665, 126.9780)
        home()
        tap("퇴실 기록")
        // Two digits are refused first; four digits then pass.
        type("사원 주민번호", "12")
        type("사원 휴대폰", "01012340001")
        tap("퇴실")
        waitFor("입력된 값이 올바르지 않습니다.")
        Engine.showAlert = false
        // The field is found by its typed value.
        rule.onNode(androidx.compose.ui.test.hasSetTextAction() and androidx.compose.ui.test.hasText("12")).performTextReplacement("0707")
        tap("퇴실")
        waitFor("정말 퇴실하시겠습니까?")
        // The dialog's confirm button is the second node with this text; the first is the form's
        // own button.
        rule.onAllNodesWithText("퇴실")[1].performClick()
        advanceUntil { uploads("logs").isNotEmpty() && !Engine.isUploading }
        // Check-out goes out as work type 11, with the four entered digits as the id.
        assertEquals("11", uploads().single()["workon_type"].asString)
        assertEquals("0707", uploads().single()["workon_id"].asString)
    }

    @Test
    fun aRefusedUploadIsQueuedAndResentFromHome() {
        // Clearing this worker's sequence makes the server refuse the upload.
        server.data.getAsJsonArray("workers").map { it.asJsonObject }.filter { it["workon_id"].asString == "850505" }
            .forEach { it.addProperty("workon_seq", "") }
        StubLocation.moveTo(37.5665, 126.9780)
        openCheckIn()
        type("사원 주민번호", "850505")
        type("성명", "이영희")
        type("사원 휴대폰", "01012340002")
        tap("로그인")
        // Waits until the refused upload sits in the local failed-post queue.
        advanceUntil { !Engine.isUploading && runCatching { kotlinx.coroutines.runBlocking { Engine.db.failedPostDao().getAllFailedPosts() }.isNotEmpty() }.getOrDefault(false) }
        assertTrue(uploads().isEmpty())
        assertEquals(1, kotlinx.coroutines.runBlocking { Engine.db.failedPostLogDao().getAllFailedPostsLogs() }.size)

        server.data.getAsJsonArray("workers").map { it.asJsonObject }.filter { it["workon_id"].asString == "850505" }
            .forEach { it.addProperty("workon_seq", "3") }
        // Relaunching without new preferences keeps the saved login, and the queued entries bring
        // back the resend button.
        scenario.close()
        launch()
        waitFor("미전송 자료 재전송")
        tap("미전송 자료 재전송")
        advanceUntil(20_000) { uploads("logs").isNotEmpty() }
        // The resent upload carries the restored sequence, not the empty one it was queued with.
        assertEquals("3", uploads().single()["workon_seq"].asString)
        // The log carries the logged-in admin's id.
        assertEquals("field1", uploads("logs").single()["workon_sn"].asString)
        advanceUntil(20_000) { kotlinx.coroutines.runBlocking { Engine.db.failedPostLogDao().getAllFailedPostsLogs() }.isEmpty() }
        // With the log queue drained, the failed-report flag is cleared.
        assertFalse(Engine.hasFailedReport)
    }

    @Test
    fun resendingStopsAfterThreePassesAndFlagsWhatRemains() {
        grantPermissions()
        launch(*savedLogin("field1", "1", "이현장"))
        waitFor("미전송 자료 재전송")
        // A queued entry whose id and name the stub does not know, so every resend of it fails.
        val photo = File(context.filesDir, "queued.jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        kotlinx.coroutines.runBlocking {
            Engine.db.failedPostDao().insertFailedPost(com.ellanix.FailedPostEntity(workonId = "5555", workonSeq = "",
                workonFieldCode = "F001", workonDate = "20261217", workonTime = "083000", workonSn = "field1", workonType = "10",
                isRealtime = "0", isPhoto = "0", isPhone = "1", bcMajor = "", bcMinor = "", hpNumber = "01055556666",
                lat = "", lon = "", gpsStatus = "F", gpsMsg = "현재 위치를 알 수 없습니다.", sawonName = "없는사람",
                uploadPhotoUri = photo.path))
        }
        tap("미전송 자료 재전송")
        // After three failed passes the resend stops: the flag is raised, the retry count is back
        // to 0 and the entry stays queued.
        advanceUntil(30_000) { Engine.hasFailedReport }
        assertEquals(0, Engine.retriedCount)
        assertEquals(1, kotlinx.coroutines.runBlocking { Engine.db.failedPostDao().getAllFailedPosts() }.size)
        assertTrue(uploads().isEmpty())
    }

    private fun shadowApp() = org.robolectric.Shadows.shadowOf(context)
}
