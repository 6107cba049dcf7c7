/*
 * Builds one Room database over the UserEntity, FailedPostEntity and FailedPostLogEntity tables,
 * and getDatabase hands out that single instance, from which callers obtain the three DAOs.
 */
package com.ellanix

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(entities = [UserEntity::class, FailedPostEntity::class, FailedPostLogEntity::class], version = 1, exportSchema = false)
abstract class AppDatabase : RoomDatabase() {
    abstract fun userDao(): UserDao
    abstract fun failedPostDao(): FailedPostDao
    abstract fun failedPostLogDao():FailedPostLogDao


    companion object {
        @Volatile
        private var INSTANCE: AppDatabase? = null

        fun getDatabase(context: Context): AppDatabase {
            // The volatile read skips locking once the database is built, and the lock stops two
            // threads from building separate instances.
            return INSTANCE ?: synchronized(this) {
                INSTANCE?.let { return it } // another thread may have built it while this one waited
                // Uses the application context so the singleton holds no Activity. Because of the
                // destructive fallback, a schema version change drops the stored data.
                val instance = Room.databaseBuilder(
                    context.applicationContext,
                    AppDatabase::class.java,
                    "ellanix_db" // DB name
                )
                    .fallbackToDestructiveMigration()
                    .build()
                INSTANCE = instance
                instance
            }
        }
    }
}
