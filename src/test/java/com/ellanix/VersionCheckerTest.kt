/*
 * Checks VersionChecker against the stub server's versions list through a real Retrofit
 * ApiService. The app is told Success with the newest matching version when it is current or
 * ahead, and UpdateRequired with that version when it is behind. It gets NoData when no row
 * matches the OS and type, and Error when the server fails. Each started server is kept, so the
 * @After hook stops them all.
 */
package com.ellanix

import com.ellanix.stubs.StubServer
import com.google.gson.JsonParser
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.io.File

@RunWith(RobolectricTestRunner::class)
class VersionCheckerTest {
    /**
     * Every server started through checker is added here, so stop() closes the servers of a
     * failing test too.
     */
    private val servers = mutableListOf<StubServer>()

    private fun checker(server: StubServer): VersionChecker {
        servers += server.start()
        // Requests go over real HTTP to the stub, and Gson turns the replies into ApiService's
        // types.
        val api = Retrofit.Builder().baseUrl(server.url).client(OkHttpClient())
            .addConverterFactory(GsonConverterFactory.create()).build().create(ApiService::class.java)
        return VersionChecker(api)
    }

    @After
    fun stop() = servers.forEach { it.stop() }

    @Test
    fun upToDateOrUpdateRequired() = runBlocking {
        val server = StubServer()
        val checker = checker(server)
        // The seeded newest version for AOS admin equals the given one, so Success carries it; an
        // older given version gets UpdateRequired with that same newest version.
        assertEquals(VersionChecker.VersionCheckResult.Success("1.1.6"), checker.check("1.1.6", "AOS", "admin"))
        assertEquals(VersionChecker.VersionCheckResult.UpdateRequired("1.1.6"), checker.check("1.1.5", "AOS", "admin"))

        server.data.getAsJsonArray("versions").add(JsonParser.parseString(
            """{"seq":9,"version":"1.2.0","os":"AOS","type":"admin","create_date":"","updated_date":""}"""))
        // OS and type match whatever their case, and the added row becomes the newest.
        assertEquals(VersionChecker.VersionCheckResult.UpdateRequired("1.2.0"), checker.check("1.1.6", "aos", "ADMIN"))

        // parts compare as numbers: 1.10.0 is newer than 1.9.0
        server.data.getAsJsonArray("versions").add(JsonParser.parseString(
            """{"seq":10,"version":"1.9.0","os":"AOS","type":"admin","create_date":"","updated_date":""}"""))
        // When the app is ahead of the newest row, the result is still Success, carrying the
        // server's version.
        assertEquals(VersionChecker.VersionCheckResult.Success("1.9.0"), checker.check("1.10.0", "AOS", "admin"))
        server.data.getAsJsonArray("versions").add(JsonParser.parseString(
            """{"seq":11,"version":"1.10.0","os":"AOS","type":"admin","create_date":"","updated_date":""}"""))
        assertEquals(VersionChecker.VersionCheckResult.UpdateRequired("1.10.0"), checker.check("1.9.0", "AOS", "admin"))
    }

    @Test
    fun noDataForAnotherOsOrType() = runBlocking {
        // No row has type worker, so the result is NoData rather than Error.
        assertEquals(VersionChecker.VersionCheckResult.NoData, checker(StubServer()).check("1.1.6", "AOS", "worker"))
    }

    @Test
    fun serverErrorIsReported() = runBlocking {
        // Seeded with an empty object, the server has no versions list and answers HTTP 500, and
        // the Error message starts with that status.
        val broken = File.createTempFile("seed", ".json").apply { writeText("{}"); deleteOnExit() }
        val result = checker(StubServer(broken)).check("1.1.6", "AOS", "admin")
        assertTrue(result is VersionChecker.VersionCheckResult.Error && result.message.startsWith("HTTP 500"))
    }
}
