/*
 * Fetches Korean public holidays for a year over HTTP, turns each date into a yyyyMMdd string and
 * keeps the set in an in-memory cache keyed by year. fetchCurrentYearHolidays builds on
 * fetchHolidays and, in December, adds next year's set.
 */
package com.ellanix

import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.time.LocalDate
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object HolidayManager {
    private val cache: MutableMap<Int, Set<String>> = mutableMapOf()
    private const val TAG = "HolidayManager"

    suspend fun fetchHolidays(year: Int): Set<String> = withContext(Dispatchers.IO) { // a blocking call, kept off the main thread
        // A cached year returns without a request; only successful loads are stored, so a failed
        // year is retried on the next call.
        cache[year]?.let { return@withContext it }

        try {
            // a run or test points it at stubs/
            val url = URL((System.getProperty("workon.holiday_url") ?: "https://date.nager.at/api/v3/PublicHolidays") + "/$year/KR")
            val conn = url.openConnection() as HttpURLConnection
            conn.apply {
                connectTimeout = 5000
                readTimeout = 5000
                requestMethod = "GET"
            }
            // The connection is disconnected even if reading fails; an error status makes
            // inputStream throw, which goes to the catch below.
            val json = try { conn.inputStream.bufferedReader().use { it.readText() } } finally { conn.disconnect() }

            val type = object : TypeToken<List<PublicHoliday>>() {}.type
            val holidays: List<PublicHoliday> = Gson().fromJson(json, type)

            // Dashes are stripped, so "2024-01-01" becomes "20240101", and duplicate dates
            // collapse into one entry.
            val set = holidays.map { it.date.replace("-", "") }.toSet()
            cache[year] = set
            Log.d(TAG, "공휴일 ${set.size}건 로드 (${year}년)")
            set
        } catch (e: Exception) {
            Log.e(TAG, "공휴일 조회 실패: ${e.localizedMessage}")
            // Any failure, such as a network error, timeout or bad JSON, returns an empty set and
            // caches nothing.
            emptySet()
        }
    }

    /**
     * 현재 연도 캐시 확보 + 12월이면 내년도도 프리페치
     */
    suspend fun fetchCurrentYearHolidays(): Set<String> {
        val now = LocalDate.now()
        val curYear = now.year
        val result = fetchHolidays(curYear).toMutableSet()

        // On 2024-12-15 the result joins the 2024 and 2025 sets; in other months only 2024 is
        // fetched.
        if (now.monthValue == 12) {
            result += fetchHolidays(curYear + 1)
        }
        return result
    }
}
