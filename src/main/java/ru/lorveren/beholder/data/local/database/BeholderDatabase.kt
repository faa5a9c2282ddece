package ru.lorveren.beholder.data.local.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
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
         * Volatile makes a stored instance visible to other threads without taking the lock.
         */
        @Volatile
        private var instance: BeholderDatabase? = null

        fun getDatabase(context: Context): BeholderDatabase {
            return instance ?: synchronized(this) {
                instance ?:
                // applicationContext keeps the process-wide database from holding on to an
                // Activity.
                Room.databaseBuilder(context.applicationContext, BeholderDatabase::class.java, "beholder_database")
                    .build()
                    .also { instance = it }
            }

        }

    }

}
