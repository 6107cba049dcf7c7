/*
 * Base class for the UI tests. Before each test it starts a new stub server, points the app at it
 * and puts the app's process-wide state back to its starting values. It then gives helpers to
 * launch MainActivity with saved preferences, find and drive Compose nodes by text or content
 * description, move the Robolectric and Compose clocks forward, and post uploads straight to the
 * server. Tests call home() or launch() before anything that uses scenario. Teardown closes the
 * scenario only if one was launched, stops the server and restores the default time zone.
 */
package com.ellanix

import android.Manifest
import android.app.Application
import android.content.Context
import android.os.Looper
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.ellanix.stubs.RunApp
import com.ellanix.stubs.StubLocation
import com.ellanix.stubs.StubServer
import com.ellanix.workon_admins_new1.MainActivity
import kotlinx.coroutines.Dispatchers
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Starts the stubs/ server for each test and the app from MainActivity, as a user does. */
abstract class AppHarness {
    /**
     * An empty rule starts no activity itself; it finds the compose content of the activity that
     * ActivityScenario launches.
     */
    @get:Rule
    val rule = createEmptyComposeRule(Dispatchers.Main)

    lateinit var server: StubServer
    lateinit var scenario: ActivityScenario<MainActivity>
    val context: Application get() = ApplicationProvider.getApplicationContext()
    /**
     * launch() writes here, so saved values reach the app only through this file name.
     */
    val prefs get() = context.getSharedPreferences("workon_admin", Context.MODE_PRIVATE)

    @Before
    fun startServer() {
        // A new StubServer for every test, started before the app is pointed at its URL.
        server = StubServer().start()
        RunApp.pointAppAt(server)
        // Engine's fields belong to the process and outlive a single test, so each is reset here;
        // otherwise a login, a cache or a flag from the previous test would carry over.
        Engine.user = null
        Engine.isSuperAdmin = false
        Engine.isLoggedIn = false
        Engine.cachedFieldList = null
        Engine.cachedFieldMasterList = null
        Engine.selectedField = null
        Engine.selectedFieldCode = null
        Engine.hasFailedReport = false
        Engine.showAlert = false
        Engine.isUploading = false
        Engine.retriedCount = 0
        StubLocation.reset()
        // Clearing the database singleton by reflection makes the next access build a new
        // database. Emptying the holiday cache makes the app fetch holidays again, including any a
        // test adds on the server.
        AppDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
        (HolidayManager::class.java.getDeclaredField("cache").apply { isAccessible = true }.get(HolidayManager) as MutableMap<*, *>).clear()
    }

    /**
     * Captured when the harness is built, before any test changes it, so stopServer can put it
     * back.
     */
    private val zone: java.util.TimeZone = java.util.TimeZone.getDefault()

    @After
    fun stopServer() {
        // scenario is lateinit, and a test that fails before launching never sets it.
        if (::scenario.isInitialized) scenario.close()
        server.stop()
        java.util.TimeZone.setDefault(zone)
    }

    /** Moves the device west of UTC, confirms the date picker that [button] opens as it stands, and checks that the day shown stays [today]. */
    fun confirmThePickerWestOfUtc(button: String) {
        // Material 3's date picker holds its selection as UTC midnight milliseconds. Read in a
        // zone behind UTC, that instant falls on the day before, which is what the check below
        // looks for.
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("America/New_York"))
        tap(button)
        tap("확인")
        rule.waitForIdle()
        // today is yyyyMMdd, the BASIC_ISO_DATE layout, and was computed in the original zone.
        val shown = java.time.LocalDate.parse(today, java.time.format.DateTimeFormatter.BASIC_ISO_DATE)
        val dotted = java.time.format.DateTimeFormatter.ofPattern("yyyy.MM.dd")
        // Fails at once if the day before appears anywhere; the wait after it needs the right day
        // to appear.
        check(rule.onAllNodesWithText(shown.minusDays(1).format(dotted), substring = true).fetchSemanticsNodes().isEmpty()) { "the day before is shown" }
        waitFor(shown.format(dotted))
    }

    fun grantPermissions() =
        shadowOf(context).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION)

    /** Launches the app; [saved] goes into its preferences first. */
    fun launch(vararg saved: Pair<String, String>) {
        // commit() writes synchronously, so the values are stored before the activity starts and
        // reads them.
        prefs.edit().apply { saved.forEach { (k, v) -> putString(k, v) } }.commit()
        scenario = ActivityScenario.launch(MainActivity::class.java)
    }

    /** A complete saved login of that admin, as SaveAdminUser and SaveGpses leave it. */
    fun savedLogin(adminId: String, authCode: String, name: String, fieldCode: String = "F001") = arrayOf(
        "ADMIN_ID" to adminId, "FIELD_CODE" to fieldCode, "FIELD_NAME" to "서울 본사 현장", "AUTH_CODE" to authCode,
        "POSIT_NAME" to "소장", "ADMIN_NAME" to name,
        "GPSES" to """[{"lat":"37.5665","lon":"126.9780","radius":"100"}]"""
    )

    /**
     * JUnit makes a new instance for each test, so this holds the date in the zone in force when
     * that test's instance was built.
     */
    val today: String = java.time.LocalDate.now().format(java.time.format.DateTimeFormatter.ofPattern("yyyyMMdd"))

    /** An earlier upload of field F001, sent to the server as the app sends one. */
    fun upload(id: String, seq: String, type: String, time: String, lat: String = "37.5665", lon: String = "126.9780") {
        // Sends the same form fields the app sends, plus a small file part named from the id and
        // the time.
        val body = okhttp3.MultipartBody.Builder().setType(okhttp3.MultipartBody.FORM).apply {
            mapOf("workon_id" to id, "workon_seq" to seq, "workon_field_code" to "F001", "workon_date" to today,
                "workon_time" to time, "workon_sn" to "field1", "workon_type" to type, "hp_number" to "01000000000",
                "lat" to lat, "lon" to lon, "gps_status" to "S", "gps_msg" to "정상 처리 되었습니다.")
                .forEach { (k, v) -> addFormDataPart(k, v) }
            addFormDataPart("upload_photo", "$id$time.jpg", byteArrayOf(-1, -40, -1, -39).toRequestBody())
        }.build()
        // Posts synchronously and fails the test unless the reply has code "0"; use closes the
        // response.
        okhttp3.OkHttpClient().newCall(okhttp3.Request.Builder().url(server.url + "interface/setWorkonCheck_new_20250923test.php")
            .post(body).build()).execute().use { check(it.body!!.string().contains("\"code\":\"0\"")) }
    }

    /** Starts the app with permissions granted and field admin field1's saved login, on the home menu. */
    fun home() {
        // Permissions are granted first so the permission prompt does not replace the menu.
        grantPermissions()
        launch(*savedLogin("field1", "1", "이현장"))
        // The greeting with the saved admin name shows that the home menu is on screen.
        waitFor("이현장 님")
    }

    fun geoModel(): GeofenceViewModel {
        // onActivity runs the block on the main thread and returns after it, so model is set
        // before it is read.
        var model: GeofenceViewModel? = null
        scenario.onActivity { model = ViewModelProvider(it)[GeofenceViewModel::class.java] }
        return model!!
    }

    /** Lets the app's timers (the photo countdown, the upload's wait) run [ms] on. */
    fun advance(ms: Long) {
        // Both clocks must move: the main looper runs posted delayed work, and Compose's mainClock
        // drives composition and animation.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
        rule.mainClock.advanceTimeBy(ms)
    }

    /** Runs the app's timers on, a fifth of a second at a time, until [done] holds. */
    fun advanceUntil(timeoutMs: Long = 15_000, done: () -> Boolean) {
        // The deadline uses real time, not the faked clocks, so with the default of 15_000 ms it
        // fails after 15 s of real time, having moved the app on by 200 ms on each pass.
        val end = System.currentTimeMillis() + timeoutMs
        while (!done()) {
            check(System.currentTimeMillis() < end) { "condition not met in $timeoutMs ms" }
            advance(200)
            rule.waitForIdle()
            // Gives work on other threads, such as the stub server, real time to progress between
            // passes.
            Thread.sleep(20)
        }
    }

    /**
     * Substring match, so text inside a longer label counts; fails after timeout ms.
     */
    fun waitFor(text: String, timeout: Long = 10_000) =
        rule.waitUntil(timeout) { rule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }

    fun waitForDescription(text: String) =
        rule.waitUntil(10_000) { rule.onAllNodesWithContentDescription(text).fetchSemanticsNodes().isNotEmpty() }

    /**
     * onNodeWithText needs exactly one match; where a text appears twice, the tests index
     * onAllNodesWithText instead.
     */
    fun tap(text: String): SemanticsNodeInteraction = rule.onNodeWithText(text).performClick()

    fun tapDescription(description: String): SemanticsNodeInteraction =
        rule.onNodeWithContentDescription(description).performClick()

    /**
     * The node's text includes both the hint it shows and any typed value, so a field stays
     * findable this way only while one of them contains hint.
     */
    fun type(hint: String, value: String) =
        rule.onNode(hasSetTextAction() and hasText(hint, substring = true)).performTextInput(value)
}
