/*
 * Room data-access interface for the failed_posts table that lets callers store, list and remove
 * posts; every method suspends, so calls need a coroutine.
 */
package com.ellanix

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface FailedPostDao {
    @Query("SELECT * FROM failed_posts")
    suspend fun getAllFailedPosts(): List<FailedPostEntity>

    /**
     * REPLACE overwrites any row sharing the primary key; returns the new row id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertFailedPost(failedPost: FailedPostEntity): Long

    @Delete
    suspend fun deleteFailedPost(failedPost: FailedPostEntity)

    @Query("DELETE FROM failed_posts WHERE id = :postId")
    suspend fun deleteFailedPostById(postId: Long)

    @Query("DELETE FROM failed_posts")
    suspend fun deleteAllFailedPosts()
}
