/*
 * Tests the start-up checks and the admin login. fillLogin walks the form until the code field
 * appears. logInWithTextedCode grants permissions, launches, and finishes with the code the server
 * recorded for that id. agreeAndLogin ticks the terms box and taps login. The order matters
 * because sentCode only has a value after 인증코드 발송 has reached the server. Other tests cover the
 * response converter, a forced update, a saved login, a super admin's empty GPS list, refused
 * logins, and that neither the password nor the phone shows up in request URLs or client logs.
 */
package com.ellanix.ui

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import com.ellanix.AppHarness
import com.ellanix.Engine
import com.google.gson.JsonParser
import okhttp3.ResponseBody.Companion.asResponseBody
import okio.buffer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartAndLoginTest : AppHarness() {
    /**
     * Fills the form up to the code field. It always picks 서울 본사 현장, which ties the login to that
     * field.
     */
    private fun fillLogin(id: String, password: String, phone: String) {
        waitFor("관리자 로그인")
        type("아이디", id)
        type("비밀번호", password)
        tap("현장 선택")
        waitFor("서울 본사 현장")
        tap("서울 본사 현장")
        type("전화번호를 입력하세요.", phone)
        tap("인증코드 발송")
        waitFor("인증코드 입력")
    }

    /** Logs in from a fresh start with the code that the SMS stand-in sent. */
    private fun logInWithTextedCode(id: String, password: String, phone: String) {
        grantPermissions()
        launch()
        fillLogin(id, password, phone)
        // The non-null assertion holds because fillLogin waited for the code field, which appears
        // after the send call.
        type("인증코드 입력", server.sentCode(id)!!)
        agreeAndLogin()
    }

    private fun agreeAndLogin() {
        // isToggleable must match exactly one node, the terms checkbox, or onNode fails.
        rule.onNode(isToggleable()).performClick()
        tap("로그인")
    }

    @Test
    fun withNoSavedLoginTheAdminLoginShows() {
        launch()
        waitFor("관리자 로그인")
    }

    @Test
    fun responsesAreReadLenientlyAndReleased() {
        launch()
        waitFor("관리자 로그인")
        var closed = false
        // The body uses single quotes and an unquoted key, which only a lenient reader accepts.
        // Overriding close lets the test see whether the converter released the body.
        val source = object : okio.ForwardingSource(okio.Buffer().writeUtf8("{code:'0', message:'success'}")) {
            override fun close() { closed = true; super.close() }
        }
        // The converter comes from the app's own Retrofit instance, so its configuration is what
        // gets tested.
        val converter = Engine.retrofit!!.responseBodyConverter<com.ellanix.VersionCheckResponse>(
            com.ellanix.VersionCheckResponse::class.java, arrayOf())
        assertEquals("0", converter.convert(source.buffer().asResponseBody())!!.code)
        assertTrue(closed)
    }

    @Test
    fun aRequiredUpdateStopsTheStart() {
        // The version call answers with the largest version string for the os and type, so this
        // added AOS admin row can become the reported latest.
        server.data.getAsJsonArray("versions").add(JsonParser.parseString(
            """{"seq":9,"version":"1.2.0","os":"AOS","type":"admin","create_date":"","updated_date":""}"""))
        launch(*savedLogin("field1", "1", "이현장"))
        waitFor("업데이트 필요")
        // Two more seconds of main clock must still leave no login screen and no one logged in,
        // even though a saved login exists.
        rule.mainClock.advanceTimeBy(2_000)
        assertTrue(rule.onAllNodesWithText("관리자 로그인").fetchSemanticsNodes().isEmpty())
        assertFalse(Engine.isLoggedIn)
    }

    @Test
    fun aSavedFieldAdminGoesHomeWithTheFieldsGpsPoints() {
        grantPermissions()
        launch(*savedLogin("field1", "1", "이현장"))
        waitFor("이현장 님")
        assertTrue(Engine.isLoggedIn)
        assertFalse(Engine.isSuperAdmin)
        // A saved field admin starts with the field's GPS list, here a single point at 37.5665.
        assertEquals(listOf("37.5665"), geoModel().gpses.map { it.lat })
    }

    @Test
    fun aFieldAdminLogsInWithTheTextedCode() {
        // Collects every message OkHttp's java.util.logging logger writes during the login, so the
        // check below can show that neither the phone nor the password was logged.
        val logged = mutableListOf<String>()
        val clientLog = java.util.logging.Logger.getLogger(okhttp3.OkHttpClient::class.java.name)
        val handler = object : java.util.logging.Handler() {
            override fun publish(record: java.util.logging.LogRecord) { logged += record.message }
            override fun flush() {}
            override fun close() {}
        }
        clientLog.addHandler(handler)
        logInWithTextedCode("field1", "field1234", "01033334444")
        waitFor("이현장 님")
        assertFalse(Engine.isSuperAdmin)
        assertEquals("F001", Engine.selectedFieldCode)
        assertEquals("field1", prefs.getString("ADMIN_ID", null))
        // A fresh login leaves two points for F001, and the saved GPSES text must hold them too.
        assertEquals(2, geoModel().gpses.size)
        assertTrue(prefs.getString("GPSES", "")!!.contains("37.57"))
        // the password goes in the request body, not in a URL that logs keep, and a release build logs no bodies
        assertTrue(server.accessLog.any { it.contains("loginAdmin_new.php") } && server.accessLog.none { it.contains("field1234") })
        clientLog.removeHandler(handler)
        // The handler is removed before the check so that later tests add nothing to logged.
        assertTrue(logged.none { it.contains("01033334444") || it.contains("field1234") })
    }

    @Test
    fun aSuperAdminLogsInWithNoGpsPoints() {
        logInWithTextedCode("super", "super1234", "01011112222")
        waitFor("김총괄 님")
        assertTrue(Engine.isSuperAdmin)
        // A super admin must end up with no GPS points at all.
        assertTrue(geoModel().gpses.isEmpty())
    }

    @Test
    fun aWrongCodeOrPasswordIsRefusedWithTheServersMessage() {
        launch()
        fillLogin("field1", "field1234", "01033334444")
        // 000000 can never match, because the server's codes are drawn from 100000 to 999999.
        type("인증코드 입력", "000000")
        agreeAndLogin()
        waitFor("인증코드가 일치하지 않습니다.")
        // Clearing Engine.showAlert hides the first message, so the next wait finds a new one.
        Engine.showAlert = false
        // The field is found by its Password semantics and only its text is replaced. The server
        // checks id and password before the code, so it now refuses with the password message.
        rule.onNode(SemanticsMatcher.keyIsDefined(SemanticsProperties.Password)).performTextReplacement("wrong")
        tap("로그인")
        waitFor("아이디 또는 비밀번호가 일치하지 않습니다.")
        // Neither refusal may leave an admin id saved.
        assertNull(prefs.getString("ADMIN_ID", null))
    }

    @Test
    fun theTermsMustBeAgreedAndCanBeRead() {
        launch()
        fillLogin("field1", "field1234", "01033334444")
        type("인증코드 입력", server.sentCode("field1")!!)
        // Login is tapped without ticking the terms box, so the app must stop with the consent
        // message.
        tap("로그인")
        waitFor("이용 약관 및 개인정보 처리방침에 동의해주세요.")
        Engine.showAlert = false
        tap("이용약관 및 개인정보처리방침 전문보기")
        waitFor("개인정보처리방침")
        waitFor("수집한 정보는 근태 관리에만")
    }
}
