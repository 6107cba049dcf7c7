/*
 * Room DAO for the failed_posts_logs table that inserts log rows, reads them all oldest first by
 * timestamp, and deletes them by id, by entity or all at once; every call suspends.
 */
package com.ellanix

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface FailedPostLogDao {
    /**
     * A row whose primary key already exists is overwritten, and the returned Long is the row id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertFailedPostLog(failedPostLog: FailedPostLogEntity): Long

    @Query("SELECT * FROM failed_posts_logs ORDER BY timestamp ASC")
    suspend fun getAllFailedPostsLogs(): List<FailedPostLogEntity>

    @Query("DELETE FROM failed_posts_logs WHERE id = :postId")
    suspend fun deleteFailedPostLogById(postId: Long)

    @Delete
    suspend fun deleteFailedPostLog(failedPost: FailedPostLogEntity)

    @Query("DELETE FROM failed_posts_logs")
    suspend fun deleteAllFailedPostsLogs()
}
