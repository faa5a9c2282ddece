/*
 * Creates the SQLite schema for ad frequency data: two tables keyed by an integer date, one
 * holding only dates and one holding a non-null count per date. onCreate builds both tables, and
 * onUpgrade drops and rebuilds them only when the stored version is below 1.
 */
package ru.welsavia.channelone.tv1player.db

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

private const val DB_NAME = "ad_frequency.db"
/**
 * onUpgrade only acts when oldVersion is below 1, so raising this number alone leaves existing
 * tables and rows unchanged.
 */
private const val DB_VERSION = 1

internal const val TABLE_ACTIVE_DATES = "active_dates"
internal const val TABLE_ADS_WATCHED = "ads_watched"

internal const val COL_DATE = "date"
internal const val COL_COUNT = "count"

/**
 * Database for keeping active dates and counters of watched ads per date
 * */
class FrequencyDbHelper(context: Context) : SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION) {
    override fun onCreate(db: SQLiteDatabase?) {
        // The db parameter is nullable, so with a null db these safe calls skip both statements
        // and no table is created.
        db?.execSQL(
            """
            CREATE TABLE $TABLE_ACTIVE_DATES (
                $COL_DATE INTEGER PRIMARY KEY
            )
            """.trimIndent()
        )
        db?.execSQL(
            """
            CREATE TABLE $TABLE_ADS_WATCHED (
                $COL_DATE INTEGER PRIMARY KEY,
                $COL_COUNT INTEGER NOT NULL
            )
            """.trimIndent()
        )
    }

    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        if (oldVersion < 1) {
            db?.execSQL("DROP TABLE IF EXISTS $TABLE_ACTIVE_DATES")
            db?.execSQL("DROP TABLE IF EXISTS $TABLE_ADS_WATCHED")
            // Both tables are dropped first because these CREATE TABLE statements have no IF NOT
            // EXISTS and would fail on tables that already exist.
            onCreate(db)
        }
    }
}
