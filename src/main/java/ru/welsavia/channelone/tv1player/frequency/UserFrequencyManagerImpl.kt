/*
 * Tracks how often a user watches, storing active days and per-day midroll counts in two SQLite
 * tables keyed by a yyyymmdd integer, and derives a cohort score from them. Each public write
 * launches work on an IO coroutine scope, wraps its database changes in a transaction, then
 * refreshes three volatile cached values. The getters return these cached values without touching
 * the database. initialize is the only path that trims rows older than the period and removes the
 * oldest rows after a long absence.
 */
package ru.welsavia.channelone.tv1player.frequency

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.Calendar
import java.util.concurrent.TimeUnit
import kotlin.math.max
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import ru.welsavia.channelone.tv1player.db.FrequencyDbHelper
import ru.welsavia.channelone.tv1player.util.Loggi

class UserFrequencyManagerImpl(
    private val dbHelper: FrequencyDbHelper,
    private val minNumberDaysToCompare: Int,
    private val frequencyPeriodDays: Int,
    private val limitDays: Int,
    private val limitAds: Int
) : UserFrequencyManager {

    private val TAG = "UserFrequencyManager"
    /**
     * Opened on first use, and every use happens inside a launched coroutine, so opening happens
     * on an IO thread.
     */
    private val db by lazy { dbHelper.writableDatabase }
    private val scope = CoroutineScope(Dispatchers.IO)

    /**
     * Caches read by the getters, written on IO threads after each write; they stay zero until the
     * first refresh completes.
     */
    @Volatile
    private var currentWatchedDaysCount: Int = 0
    @Volatile
    private var currentAdsWatchedCount: Int = 0
    @Volatile
    private var currentCohort: Double = 0.0

    override fun initialize() {
        scope.launch {
            val now = System.currentTimeMillis()
            val today = transformDate(now)

            // Cleanup runs before the penalty so MAX(date) sees only rows inside the period; on an
            // exception success is not marked, so both steps roll back together.
            db.beginTransaction()
            try {
                cleanupOutdatedData(now)
                applyInactivityPenalty(today, "active_dates")
                applyInactivityPenalty(today, "ads_watched")
                db.setTransactionSuccessful()
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                db.endTransaction()
            }

            // Caches are refreshed after the transaction ends, including when it rolled back.
            updateCurrentCohortValue()
            updateWatchedDaysCount()
            updateAdsWatchedCount()
        }
    }

    /**
     * Removes rows dated strictly before today minus frequencyPeriodDays; with a 30-day period a
     * row exactly 30 days old stays. Comparing yyyymmdd integers matches calendar order.
     */
    private fun cleanupOutdatedData(todayMillis: Long) {
        val cal = Calendar.getInstance().apply {
            timeInMillis = todayMillis
            add(Calendar.DAY_OF_YEAR, -frequencyPeriodDays)
        }
        val thresholdDate = transformDate(cal.timeInMillis)

        val activeDeleted = db.delete("active_dates", "date < ?", arrayOf(thresholdDate.toString()))
        val adsDeleted = db.delete("ads_watched", "date < ?", arrayOf(thresholdDate.toString()))

        Loggi.d(TAG, "Cleaned up old data (< $thresholdDate). Active deleted: $activeDeleted, Ads deleted: $adsDeleted")
    }

    private fun applyInactivityPenalty(todayInt: Int, tableName: String) {
        val maxDate = db.rawQuery("SELECT MAX(date) FROM $tableName", null).use {
            if (it.moveToFirst()) it.getInt(0) else 0
        }

        // Only a last date in the past counts: a value of 0, today or a future date skips the
        // penalty.
        if (maxDate in 1..<todayInt) {
            val gap = daysBetween(maxDate, todayInt)

            // With last activity 5 days ago and a threshold of 3, gap is 5, so rows for the 5
            // earliest dates in ascending order are deleted.
            if (gap >= minNumberDaysToCompare) {
                Loggi.d(TAG, "User inactive for $gap days (Threshold: $minNumberDaysToCompare). Applying penalty to $tableName.")

                val deleteQuery = """
                    DELETE FROM $tableName 
                    WHERE date IN (
                        SELECT date FROM $tableName ORDER BY date ASC LIMIT ?
                    )
                """

                // The gap is bound as the LIMIT argument, while the table name is spliced into the
                // SQL text.
                db.execSQL(deleteQuery, arrayOf(gap.toString()))
            }
        }
    }

    override fun onMidrollWatched(date: Long) {
        scope.launch {
            db.beginTransaction()
            try {
                val dateInt = transformDate(date)

                try {
                    // Upsert keeps one row per date: a day's first midroll inserts count 1, later
                    // ones add 1.
                    db.execSQL(
                        """
                            INSERT INTO ads_watched(date, count)
                            VALUES ($dateInt, 1)
                            ON CONFLICT(date)
                            DO UPDATE SET count = count + 1
                        """
                    )
                    // addActiveDate launches its own coroutine, so that insert runs outside this
                    // transaction and its cache refresh may finish before or after the one below.
                    addActiveDate(date)

                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // Because the inner catch handles exceptions, the transaction commits whatever
                // succeeded before one.
                db.setTransactionSuccessful()
            } finally {
                db.endTransaction()
            }

            updateCurrentCohortValue()
            updateWatchedDaysCount()
            updateAdsWatchedCount()
        }
    }

    override fun addActiveDate(date: Long) {
        scope.launch {
            db.beginTransaction()
            try {
                val dateInt = transformDate(date)
                // CONFLICT_IGNORE leaves an existing conflicting row untouched instead of failing.
                val cv = ContentValues().apply { put("date", dateInt) }
                db.insertWithOnConflict(
                    "active_dates",
                    null,
                    cv,
                    SQLiteDatabase.CONFLICT_IGNORE
                )
                db.setTransactionSuccessful()
            } finally {
                db.endTransaction()
            }

            updateCurrentCohortValue()
            updateWatchedDaysCount()
            updateAdsWatchedCount()
        }
    }

    private fun updateWatchedDaysCount() {
        db.rawQuery("SELECT COUNT(*) FROM active_dates", null).use {
            currentWatchedDaysCount = if (it.moveToFirst()) it.getInt(0) else 0
        }
    }

    override fun getWatchedDaysCount(): Int = currentWatchedDaysCount

    private fun updateAdsWatchedCount() {
        // Sums the per-day counts, giving total midrolls across the retained rows.
        db.rawQuery("SELECT SUM(count) FROM ads_watched", null).use {
            currentAdsWatchedCount = if (it.moveToFirst()) it.getInt(0) else 0
        }
    }

    override fun getAdsWatchedCount(): Int = currentAdsWatchedCount

    /**
     * Queries both tables itself rather than reusing the caches, then computes (days/limitDays) ×
     * (ads/limitAds + 1). For example, 10 days with limit 20 and 5 ads with limit 10 gives 0.5 ×
     * 1.5 = 0.75.
     */
    private fun updateCurrentCohortValue() {
        val totalDays = db.rawQuery("SELECT COUNT(*) FROM active_dates", null).use {
            if (it.moveToFirst()) it.getInt(0) else 0
        }

        val totalAds = db.rawQuery("SELECT SUM(count) FROM ads_watched", null).use {
            if (it.moveToFirst()) it.getInt(0) else 0
        }

        val result = (totalDays.toDouble() / limitDays) * ((totalAds.toDouble() / limitAds) + 1)

        // A zero limitDays or limitAds always produces infinity or NaN here, so the cohort falls
        // back to 0.0.
        if (result.isInfinite() || result.isNaN()) {
            currentCohort = 0.0
            return
        }

        // Rounded half up to two decimals, so 0.7571 becomes 0.76.
        currentCohort = BigDecimal(result)
            .setScale(2, RoundingMode.HALF_UP)
            .toDouble()
    }

    override fun getCurrentCohortValue(): Double = currentCohort

    /**
     * Adds zone and DST offsets to each midnight so the difference is in local wall-clock time.
     * Without them a DST change could make a day span 23 hours, and toDays would truncate it away.
     * Negative differences clamp to 0.
     */
    private fun daysBetween(olderDateInt: Int, newerDateInt: Int): Long {
        val older = parseDate(olderDateInt)
        val newer = parseDate(newerDateInt)
        val diff = (newer.timeInMillis + newer.get(Calendar.ZONE_OFFSET) + newer.get(Calendar.DST_OFFSET)) -
            (older.timeInMillis + older.get(Calendar.ZONE_OFFSET) + older.get(Calendar.DST_OFFSET))
        return max(0L, TimeUnit.MILLISECONDS.toDays(diff))
    }

    /**
     * Packs local calendar fields as year*10000 + month*100 + day, with the month made 1-based;
     * day 5 of month 3 contributes 305.
     */
    private fun transformDate(date: Long): Int {
        val cal = Calendar.getInstance().apply { timeInMillis = date }
        return cal.get(Calendar.YEAR) * 10000 + (cal.get(Calendar.MONTH) + 1) * 100 + cal.get(
            Calendar.DAY_OF_MONTH
        )
    }

    /**
     * Reverses transformDate at local midnight, shifting the month back to Calendar's 0-based
     * form.
     */
    private fun parseDate(yyyymmdd: Int) = Calendar.getInstance().apply {
        set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(
            Calendar.MILLISECOND,
            0
        )
        set(Calendar.YEAR, yyyymmdd / 10000)
        set(Calendar.MONTH, yyyymmdd / 100 % 100 - 1)
        set(Calendar.DAY_OF_MONTH, yyyymmdd % 100)
    }
}
