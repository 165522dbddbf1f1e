/*
 * Test helpers that register a calendar content provider under the calendar authority and insert
 * calendar and event rows through the app's content resolver, plus a clock helper and a
 * main-looper wait loop.
 */
package net.zensalor.android.countdownlist

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.os.Looper
import android.provider.CalendarContract
import calendar.CalendarProvider
import java.util.Calendar
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Registers the calendar provider stand-in and fills it with a test's rows. */
class CalendarStandIn(private val context: Context) {
    init {
        // After this, resolver calls on CalendarContract URIs reach the registered provider.
        Robolectric.setupContentProvider(CalendarProvider::class.java, CalendarContract.AUTHORITY)
    }

    /** Work and Home, with Standup and Dinner tomorrow and Review five days ahead. */
    fun sample() = apply {
        calendar(1, "Work", color = -370884)
        calendar(2, "Home", color = -509406)
        event(10, 1, "Standup", at(1, 9))
        event(11, 2, "Dinner", at(1, 19))
        event(12, 1, "Review", at(5, 9))
    }

    fun calendar(id: Long, name: String, color: Int, colorKey: String? = null, visible: Int = 1) =
        insert(CalendarContract.Calendars.CONTENT_URI, "_id" to id, "account_name" to "me", "account_type" to "LOCAL", "calendar_displayName" to name, "calendar_color" to color,
            "calendar_color_index" to colorKey, "visible" to visible)

    /**
     * Without an explicit end, an event lasts 3,600,000 ms, one hour.
     */
    fun event(id: Long, calendarId: Long, title: String, start: Long, end: Long = start + 3_600_000, rrule: String? = null, eventColor: Int? = null) =
        insert(CalendarContract.Events.CONTENT_URI, "_id" to id, "calendar_id" to calendarId, "title" to title, "dtstart" to start,
            "dtend" to end, "rrule" to rrule, "eventColor" to eventColor)

    fun insert(uri: Uri, vararg values: Pair<String, Any?>) {
        context.contentResolver.insert(uri, ContentValues().apply {
            // Only Int, Long and String are stored typed; null and every other type become a null
            // column.
            values.forEach { (key, value) ->
                when (value) {
                    is Int -> put(key, value)
                    is Long -> put(key, value)
                    is String -> put(key, value)
                    else -> putNull(key)
                }
            }
        })
    }
}

/** Today plus [days] at [hour] o'clock, in the default time zone. */
fun at(days: Int, hour: Int): Long = Calendar.getInstance().apply {
    // Days are added before the time is set, so at(1, 9) is tomorrow at 09:00:00.000 local time.
    add(Calendar.DAY_OF_YEAR, days)
    set(Calendar.HOUR_OF_DAY, hour)
    set(Calendar.MINUTE, 0)
    set(Calendar.SECOND, 0)
    set(Calendar.MILLISECOND, 0)
}.timeInMillis

/** Runs the main looper until [condition] holds, while background work goes on. */
fun waitUntil(condition: () -> Boolean) {
    // At most 500 rounds of running queued main-looper work and sleeping 10 ms, about five seconds
    // plus the work's own time, before the test fails.
    repeat(500) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        Thread.sleep(10)
    }
    fail("condition not met")
}
