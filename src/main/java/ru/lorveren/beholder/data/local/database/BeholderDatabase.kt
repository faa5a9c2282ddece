/*
 * Declares the Room database for ViewEventDto rows and hands out one process-wide instance through
 * getDatabase, built with the migration registered.
 */
package ru.lorveren.beholder.data.local.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import ru.lorveren.beholder.data.local.database.dto.ViewEventDto

@Database(
    entities = [
        ViewEventDto::class
    ],
    version = 1,
    exportSchema = false
)
abstract class BeholderDatabase: RoomDatabase() {

    abstract fun viewEventsDao(): ViewEventsDao

    companion object {

        /**
         * Version 1 kept the events in `event` (the entity's table name); version 2 keeps the same
         * columns in `view_events`, so the rows are copied over.
         */
        private val MIGRATION_1_2 = object : Migration(1, 2) {
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL("CREATE TABLE IF NOT EXISTS `view_events` (`track_id` INTEGER NOT NULL, `created_at` INTEGER NOT NULL, `project_id` INTEGER NOT NULL, `stop_time` INTEGER NOT NULL, `total_time` INTEGER NOT NULL, `track_type` TEXT NOT NULL, `is_hide` INTEGER NOT NULL, PRIMARY KEY(`track_id`))")
                db.execSQL("INSERT INTO `view_events` SELECT `track_id`, `created_at`, `project_id`, `stop_time`, `total_time`, `track_type`, `is_hide` FROM `event`")
                db.execSQL("DROP TABLE `event`")
            }
        }

        /**
         * Volatile so that a thread reading instance outside the lock sees an instance fully
         * published by another thread.
         */
        @Volatile
        private var instance: BeholderDatabase? = null

        fun getDatabase(context: Context): BeholderDatabase {
            // The first null check skips locking once the database exists. The second check,
            // inside synchronized, stops two threads that both saw null from building two
            // databases.
            return instance ?: synchronized(this) {
                // The application context is used so the long-lived singleton never keeps an
                // Activity alive.
                instance ?:
                Room.databaseBuilder(context.applicationContext, BeholderDatabase::class.java, "beholder_database")
                    .addMigrations(MIGRATION_1_2)
                    .build()
                    .also { instance = it }
            }

        }

    }

}
