/*
 * Declares Room queries on user_table: reading as a Flow that emits again when the table changes
 * or as a one-time suspend list, bulk insert, delete-all, and a lookup by workon_id.
 */
package com.ellanix

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface UserDao {
    @Query("SELECT * FROM user_table")
    fun getAllUsersFlow(): Flow<List<UserEntity>>

    @Query("SELECT * FROM user_table")
    suspend fun getAllUsersOnce(): List<UserEntity>

    @Insert
    suspend fun insertUsers(users: List<UserEntity>)

    @Query("DELETE FROM user_table")
    suspend fun deleteAllUsers()

    // Clears the stored users, then stores the given list.
    suspend fun replaceAllUsers(users: List<UserEntity>) {
        // Deleting before inserting leaves only the given list in the table; an empty list leaves
        // it empty.
        deleteAllUsers()
        insertUsers(users)
    }

    @Query("SELECT * FROM user_table WHERE workon_id = :workonId")
    suspend fun getUsersByWorkonId(workonId: String): List<UserEntity>
}
