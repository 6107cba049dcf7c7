/*
 * Checks the two Room queues, one for failed uploads and one for their failed log entries, against
 * an in-memory database. For each queue it inserts, reads back in order, replaces an entry by its
 * id and deletes by id.
 */
package com.ellanix

import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppDatabaseTest {
    @Test
    fun failedPostsAndLogsAreQueuedAndRemoved() = runBlocking {
        // Nothing survives the test; allowMainThreadQueries keeps Room from refusing DAO calls
        // made on the test thread.
        val db = Room.inMemoryDatabaseBuilder(ApplicationProvider.getApplicationContext(), AppDatabase::class.java)
            .allowMainThreadQueries().build()
        val post = FailedPostEntity(workonId = "1234", workonSeq = "7", workonFieldCode = "F001", workonDate = "20261217",
            workonTime = "083000", workonSn = "admin", workonType = "10", isRealtime = "0", isPhoto = "0", isPhone = "0",
            bcMajor = "", bcMinor = "", hpNumber = "01012345678", lat = "37.5", lon = "127.0", gpsStatus = "S",
            gpsMsg = "정상 처리 되었습니다.", sawonName = "홍길동", uploadPhotoUri = "/tmp/a.jpg")
        val posts = db.failedPostDao()
        // The returned row id is kept so the same entry can be replaced and deleted later.
        val id = posts.insertFailedPost(post)
        posts.insertFailedPost(post.copy(workonId = "5678"))
        // The list is compared in order, so posts must come back in the order they were inserted.
        assertEquals(listOf("1234", "5678"), posts.getAllFailedPosts().map { it.workonId })
        // an entry stored again under its id replaces the stored one
        posts.insertFailedPost(post.copy(id = id, workonSeq = "8"))
        // Compared as a set so the check does not depend on where the replaced row comes back; the
        // row under id now has seq 8 and the other keeps 7.
        assertEquals(setOf("1234:8", "5678:7"), posts.getAllFailedPosts().map { "${it.workonId}:${it.workonSeq}" }.toSet())
        posts.deleteFailedPostById(id)
        assertEquals(listOf("5678"), posts.getAllFailedPosts().map { it.workonId })

        val logs = db.failedPostLogDao()
        val log = FailedPostLogEntity(workonId = "1234", workonSeq = "7", workonFieldCode = "F001", workonDate = "20261217",
            workonTime = "083000", workonSn = "admin", workonType = "10", isRealtime = "0", isPhoto = "0", isPhone = "0",
            bcMajor = "", bcMinor = "", hpNumber = "01012345678", lat = "37.5", lon = "127.0", resultType = "1",
            message = "rejected", sawonName = "홍길동", uploadPhotoUri = "/tmp/a.jpg", timestamp = 2)
        logs.insertFailedPostLog(log)
        // This log is inserted second but has the smaller timestamp and is expected first, so log
        // reads are ordered by timestamp, not by insertion.
        val firstId = logs.insertFailedPostLog(log.copy(workonId = "0001", timestamp = 1))
        assertEquals(listOf("0001", "1234"), logs.getAllFailedPostsLogs().map { it.workonId })
        // Replaced under the same id with a new workonId; it keeps its timestamp of 1 and so keeps
        // first place.
        logs.insertFailedPostLog(log.copy(id = firstId, workonId = "0002", timestamp = 1))
        assertEquals(listOf("0002", "1234"), logs.getAllFailedPostsLogs().map { it.workonId })
        logs.deleteFailedPostLogById(firstId)
        assertEquals(listOf("1234"), logs.getAllFailedPostsLogs().map { it.workonId })
        db.close()
    }
}
