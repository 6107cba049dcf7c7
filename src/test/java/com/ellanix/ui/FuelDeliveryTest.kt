/*
 * Drives the fuel delivery screens against the stub server's fuel_deliveries table. It covers
 * listing a day's rows with their totals and lock states, deleting after a confirmation, and
 * holidays from the server widening the edit window. It also covers registering a delivery by
 * picking a vendor, a fuel type and searched equipment, and editing a row. Rows are seeded with
 * addDelivery before the app opens, and results are checked both on screen and in the server's
 * table.
 */
package com.ellanix.ui

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.hasSetTextAction
import com.ellanix.AppHarness
import com.ellanix.Engine
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class FuelDeliveryTest : AppHarness() {
    private val ymd = DateTimeFormatter.ofPattern("yyyyMMdd")

    /**
     * Reads the table live, so it reflects rows the app has added or removed.
     */
    private fun deliveries() = server.data.getAsJsonArray("fuel_deliveries").map { it.asJsonObject }

    /** A delivery row of field F001 on [date], booked to [tuipYm]. */
    private fun addDelivery(job: String, date: LocalDate, tuipYm: String, equipNo: String) {
        // Every seeded row has the same amounts: 100 L at 1,650 is 165,000, plus 16,500 VAT,
        // 181,500 in all.
        server.data.getAsJsonArray("fuel_deliveries").add(JsonObject().apply {
            mapOf("job_number" to job, "field_code" to "F001", "field_name" to "서울 본사 현장", "vendor_code" to "V100",
                "vendor_name" to "한국주유소", "equip_code" to "FU001", "Equipment_Name" to "경유", "tuip_ym" to tuipYm,
                "work_Date" to date.format(ymd), "support_vendor" to "1000", "support_equip_vendor" to "E100",
                "support_equip_code" to "EQ01", "support_equip_no" to equipNo, "support_qty" to "100", "rental_danka" to "1650",
                "Supply_Amt" to "165000", "Supply_Vat" to "16500", "Residual_Amt" to "181500", "fact_amt" to "181500")
                .forEach { (k, v) -> addProperty(k, v) }
        })
    }

    private fun openFuel() {
        home()
        tap("유류 납품")
        waitFor("납품 등록")
    }

    private fun openList(date: LocalDate = LocalDate.now()) {
        tap("납품 내역")
        // The list starts on today, so the picker is opened only for another day.
        if (date != LocalDate.now()) {
            tap("날짜 선택")
            // Steps back one month only, which covers every day the tests pass, all within a month
            // of today.
            if (date.month != LocalDate.now().month) tapDescription("Change to previous month")
            // The day cell is found by its full date label in US English, and the click action
            // rules out other text that contains it.
            rule.onNode(hasText(date.format(DateTimeFormatter.ofPattern("MMMM d, yyyy", Locale.US)), substring = true) and hasClickAction())
                .performClick()
            tap("확인")
        }
        tap("조회")
    }

    @Test
    fun theListLocksApprovedMonthsAndDeletesAfterConfirming() {
        val today = LocalDate.now()
        addDelivery("9000000001", today, "209901", "77라0001")
        addDelivery("9000000002", today, "202611", "77라0002")
        openFuel()
        openList()
        waitFor("77라0001")
        // Two rows of 100 L and 181,500 each give 200 L and 363,000.
        waitFor("summary   200  363,000")
        waitFor("승인완료")
        // Only one row offers editing; the other is shown as approved.
        assertEquals(1, rule.onAllNodesWithContentDescription("수정").fetchSemanticsNodes().size)

        // The approved row refuses deletion with a message and stays on the server.
        rule.onAllNodesWithContentDescription("삭제")[1].performClick()
        waitFor("승인완료된 항목은 수정/삭제할 수 없습니다.")
        tap("확인")
        // The editable row is deleted only after the confirmation dialog.
        rule.onAllNodesWithContentDescription("삭제")[0].performClick()
        waitFor("삭제하시겠습니까?")
        tap("삭제")
        waitFor("삭제 완료")
        assertTrue(deliveries().none { it["job_number"].asString == "9000000001" })
        // The row also leaves the list on screen.
        rule.waitUntil(5_000) { rule.onAllNodesWithText("77라0001", substring = true).fetchSemanticsNodes().isEmpty() }
        // Ends by checking the list's date picker in a zone behind UTC.
        confirmThePickerWestOfUtc("날짜 선택")
    }

    @Test
    fun publicHolidaysDoNotCountTowardTheThreeBusinessDays() {
        // Four business days back; a holiday among them leaves three, still in time.
        var day = LocalDate.now()
        // Only weekdays are counted, and today itself is not, so the loop stops on the fourth
        // weekday before today.
        var count = 0
        while (count < 4) {
            day = day.minusDays(1)
            if (day.dayOfWeek != DayOfWeek.SATURDAY && day.dayOfWeek != DayOfWeek.SUNDAY) count++
        }
        // The first weekday after the row's day, which lies between that day and today.
        val holiday = generateSequence(day.plusDays(1)) { it.plusDays(1) }
            .first { it.dayOfWeek != DayOfWeek.SATURDAY && it.dayOfWeek != DayOfWeek.SUNDAY }
        // Added to the stub's holiday list; the harness emptied the app's holiday cache, so the
        // app fetches it fresh.
        server.data.getAsJsonArray("holidays").add(JsonObject().apply {
            addProperty("date", holiday.toString()); addProperty("localName", "임시공휴일"); addProperty("name", "x"); addProperty("fixed", false)
        })
        addDelivery("9000000003", day, "209901", "77라0003")
        openFuel()
        // The row's day is before today, so the list is opened on that date.
        openList(day)
        waitFor("77라0003")
        assertEquals(1, rule.onAllNodesWithContentDescription("수정").fetchSemanticsNodes().size)
        // No overdue label is shown for the row.
        assertTrue(rule.onAllNodesWithText("기한초과").fetchSemanticsNodes().isEmpty())
    }

    @Test
    fun aNewDeliveryIsRegisteredWithAPickedEquipmentAndItsAmounts() {
        openFuel()
        tap("납품 등록")
        waitFor("거래처 선택")
        // The registration form's date picker gets the same zone check before the form is filled.
        confirmThePickerWestOfUtc("날짜 변경")
        tap("거래처 선택")
        tap("한국주유소")
        tap("유종 선택")
        tap("휘발유")
        type("차량번호", "9999")
        tap("조회")
        // An unknown vehicle number gives a no-equipment message, and the alert is then closed
        // through Engine.
        waitFor("해당 차량번호의 장비가 없습니다.")
        Engine.showAlert = false
        // 345 is part of a vehicle number on the stub, so searching for it opens an equipment
        // choice.
        rule.onNode(hasSetTextAction() and hasText("9999")).performTextReplacement("345")
        tap("조회")
        waitFor("장비 선택")
        tap("덤프트럭 (12나3457)")
        // Picking the equipment fills in its unit price of 1650.
        rule.waitUntil(10_000) { rule.onAllNodes(hasSetTextAction() and hasText("1650")).fetchSemanticsNodes().isNotEmpty() }
        // the price is asked for the tapped equipment, not for the search text
        assertTrue(server.accessLog.map { java.net.URLDecoder.decode(it, "UTF-8") }.any { it.contains("getErpJangbiOilSearch.php") && it.contains("equip_no=12나3457") })
        type("수량(L)", "100")
        // 100 L at 1,650 gives 165,000, plus 16,500 VAT, for 181,500.
        waitFor("합계 181,500원")
        waitFor("부가세 16,500원")
        tap("등록")
        waitFor("납품 등록이 완료되었습니다.")
        val saved = deliveries().single { it["support_equip_no"].asString == "12나3457" }
        // The job number comes from the stub, while the fuel code and equipment vendor come from
        // the picks made on the form.
        assertEquals("2026120002", saved["job_number"].asString)
        assertEquals("FU002", saved["equip_code"].asString)
        assertEquals("181500", saved["fact_amt"].asString)
        assertEquals("E200", saved["support_equip_vendor"].asString)
        // The work date is the picked day, which the zone check left as today.
        assertEquals(today, saved["work_Date"].asString)
    }

    @Test
    fun aRowIsEditedInAFormFilledFromIt() {
        addDelivery("9000000004", LocalDate.now(), "209901", "77라0004")
        openFuel()
        openList()
        waitFor("77라0004")
        tapDescription("수정")
        waitFor("납품 수정")
        waitFor("한국주유소")
        waitFor("차량번호 77라0004")
        // Halving the quantity to 50 L gives 82,500 plus 8,250 VAT, 90,750 in all.
        rule.onNode(hasSetTextAction() and hasText("100")).performTextReplacement("50")
        waitFor("합계 90,750원")
        tap("수정")
        waitFor("납품 수정이 완료되었습니다.")
        val row = deliveries().single { it["job_number"].asString == "9000000004" }
        assertEquals("50", row["support_qty"].asString)
        assertEquals("90750", row["fact_amt"].asString)
        // The loading flag must be clear once the edit is saved.
        assertFalse(Engine.isLoading)
    }
}
