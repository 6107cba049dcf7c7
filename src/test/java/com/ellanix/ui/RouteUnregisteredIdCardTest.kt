/*
 * Tests the equipment route map, the unregistered-person list and the mobile ID card. Records are
 * put in with upload before home() opens the app, and ShadowLog is cleared just before, so log
 * assertions see only this run's lines. The ID card test draws the window with native graphics
 * into a bitmap and decodes its QR code with ZXing, so it checks what is actually rendered.
 */
package com.ellanix.ui

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.test.onAllNodesWithText
import com.ellanix.AppHarness
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class RouteUnregisteredIdCardTest : AppHarness() {
    /**
     * Sends back through the activity's dispatcher, the same path the system back button takes, so
     * that the screen's own back handlers run.
     */
    private fun back() = scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }

    @Test
    fun anEquipmentRouteShowsItsPointsInTimeOrderAndBackClosesTheMapFirst() {
        // The three points are uploaded out of time order: the 12:00 point (LU) comes last, so the
        // route must be sorted by time and not by upload order.
        upload("0707", "4", "10", "070000", lat = "37.5701", lon = "126.9821")
        upload("0707", "4", "11", "180000", lat = "37.5720", lon = "126.9840")
        upload("0707", "4", "LU", "120000", lat = "37.5710", lon = "126.9830")
        ShadowLog.clear()
        home()
        tap("장비 경로")
        waitFor("최장비(0707)")
        tap("최장비(0707)")
        waitFor("경로 3곳")
        // The log must list 07:00, 12:00 and 18:00 in that order. The pattern writes 37.5710 and
        // 37.5720 as 37.571 and 37.572, the way a double prints them.
        assertTrue(ShadowLog.getLogsForTag("EQUIPMENT_ROUTE").any {
            it.msg.contains(Regex("37\\.5701.*37\\.571,.*37\\.572"))
        })
        // The first back must close only the map and leave the list with its date button; only the
        // second back returns home.
        back()
        rule.waitUntil(5_000) { rule.onAllNodesWithText("경로 3곳").fetchSemanticsNodes().isEmpty() }
        waitFor("날짜변경")
        confirmThePickerWestOfUtc("날짜변경")
        back()
        waitFor("이현장 님")
    }

    @Test
    fun onlyUnregisteredPeopleAreListedAndTheirPhotoLoads() {
        // 4321 and 900101 both upload, but only 4321 may be listed, because the list keeps only
        // ids with no worker record on the field.
        upload("4321", "1", "10", "090000")
        upload("900101", "2", "10", "083000")
        ShadowLog.clear()
        home()
        tap("미등록자")
        waitFor("4321")
        assertTrue(rule.onAllNodesWithText("900101").fetchSemanticsNodes().isEmpty())
        tap("4321")
        waitFor("출근 시간:")
        waitFor("09:00")
        waitFor("01000000000")
        // The detail screen logs its photo URL under this tag. Fetching that URL and getting 200
        // shows that the photo stored with the upload is really served.
        val url = ShadowLog.getLogsForTag("UnregisteredDetail").last().msg.substringAfter("UnregisteredDetail: ")
        OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { assertEquals(200, it.code) }
    }

    @Test
    fun aListThatCannotBeFetchedIsReported() {
        home()
        // Stopping the server after home is shown makes only the list call fail, and the screen
        // must report it with 예외:.
        server.stop()
        tap("미등록자")
        waitFor("예외:")
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theIdCardShowsTheAdminAndAReadableQrCode() {
        home()
        tap("모바일 신분증")
        waitFor("field1")
        waitFor("이현장")
        // lateinit, because the bitmap is only assigned inside the onActivity lambda.
        lateinit var bitmap: Bitmap
        scenario.onActivity {
            val view = it.window.decorView
            bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
        }
        // RGBLuminanceSource takes packed ARGB ints, so the whole bitmap is copied out into one
        // array, one row of width pixels after another.
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val image = BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bitmap.width, bitmap.height, pixels)))
        // TRY_HARDER makes the reader spend more effort, since the code is only one part of a
        // full-screen image.
        val text = QRCodeReader().decode(image, mapOf(DecodeHintType.TRY_HARDER to true)).text
        assertEquals("field1_field1", text)
    }
}
