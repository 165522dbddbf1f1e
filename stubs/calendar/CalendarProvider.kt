/*
 * Stand-in for the system calendar provider (CalendarContract, authority com.android.calendar),
 * which belongs to another program. Compiled for the tests and the start command only, never into
 * the app. It keeps Calendars, Events and Colors rows in SQLite, takes inserts of them and answers
 * the app's queries with the app's own selection and sort order: Calendars and Colors as stored,
 * Instances (when/<begin>/<end>) with one row per occurrence that falls in that window.
 */
package calendar

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import java.time.Duration
import java.util.Calendar
import java.util.TimeZone
import java.util.concurrent.TimeUnit

class CalendarProvider : ContentProvider() {
    private lateinit var db: SQLiteDatabase

    override fun onCreate(): Boolean {
        db = SQLiteDatabase.create(null)
        db.execSQL(
            "CREATE TABLE Calendars (_id INTEGER PRIMARY KEY, account_name TEXT, account_type TEXT, " +
                "calendar_displayName TEXT, calendar_color INTEGER, calendar_color_index TEXT, " +
                "visible INTEGER NOT NULL DEFAULT 1, sync_events INTEGER NOT NULL DEFAULT 1)"
        )
        db.execSQL(
            "CREATE TABLE Events (_id INTEGER PRIMARY KEY, calendar_id INTEGER NOT NULL, title TEXT, " +
                "dtstart INTEGER NOT NULL, dtend INTEGER, duration TEXT, rrule TEXT, allDay INTEGER NOT NULL DEFAULT 0, " +
                "eventColor INTEGER, eventColor_index TEXT, eventTimezone TEXT, eventLocation TEXT, description TEXT)"
        )
        db.execSQL(
            "CREATE TABLE Colors (_id INTEGER PRIMARY KEY, account_name TEXT, account_type TEXT, " +
                "color_type INTEGER NOT NULL DEFAULT 0, color_index TEXT NOT NULL, color INTEGER NOT NULL)"
        )
        return true
    }

    private fun table(uri: Uri): String = when (uri.pathSegments.firstOrNull()) {
        "calendars" -> "Calendars"
        "events" -> "Events"
        "colors" -> "Colors"
        else -> throw IllegalArgumentException("Unknown URI $uri")
    }

    @Synchronized
    override fun insert(uri: Uri, values: ContentValues?): Uri {
        // Any caller may insert calendars and colours here, whereas the system provider accepts
        // those only from sync adapters.
        val id = db.insertOrThrow(table(uri), null, values)
        context!!.contentResolver.notifyChange(uri, null)
        return ContentUris.withAppendedId(uri, id)
    }

    @Synchronized
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor {
        // No READ_CALENDAR check is made here, unlike the system provider, which requires that
        // permission for queries.
        val segments = uri.pathSegments
        val from = if (segments.firstOrNull() == "instances") {
            // instances/when/<begin>/<end>
            expandInstances(segments[2].toLong(), segments[3].toLong())
            "Instances"
        } else {
            table(uri)
        }
        val cursor = db.query(from, projection, selection, selectionArgs, null, null, sortOrder)
        // Fills the cursor now, before another query can rebuild Instances under it.
        cursor.count
        cursor.setNotificationUri(context!!.contentResolver, uri)
        return cursor
    }

    /** Rebuilds the Instances table with every occurrence that overlaps [begin, end]. */
    private fun expandInstances(begin: Long, end: Long) {
        db.execSQL("DROP TABLE IF EXISTS Instances")
        db.execSQL(
            "CREATE TEMP TABLE Instances AS SELECT e._id AS event_id, e.calendar_id, e.title, e.eventColor, " +
                "e.rrule, e.allDay, e.dtstart, e.dtend, e.duration, e.eventLocation, e.description, " +
                "c.visible, c.sync_events, c.calendar_color, c.calendar_displayName, " +
                "0 AS begin, 0 AS \"end\", 0 AS startDay, 0 AS endDay FROM Events e JOIN Calendars c ON e.calendar_id = c._id WHERE 0"
        )
        db.rawQuery(
            "SELECT e._id, e.dtstart, e.dtend, e.duration, e.rrule FROM Events e JOIN Calendars c ON e.calendar_id = c._id",
            null
        ).use { events ->
            while (events.moveToNext()) {
                val start = events.getLong(1)
                val length = when {
                    !events.isNull(2) -> events.getLong(2) - start
                    !events.isNull(3) -> parseDuration(events.getString(3))
                    else -> 0L
                }
                occurrences(start, if (events.isNull(4)) null else events.getString(4), end).forEach { occurrence ->
                    if (occurrence + length >= begin) {
                        db.execSQL(
                            "INSERT INTO Instances SELECT e._id, e.calendar_id, e.title, e.eventColor, e.rrule, e.allDay, " +
                                "e.dtstart, e.dtend, e.duration, e.eventLocation, e.description, c.visible, c.sync_events, " +
                                "c.calendar_color, c.calendar_displayName, ?, ?, ?, ? FROM Events e JOIN Calendars c " +
                                "ON e.calendar_id = c._id WHERE e._id = ?",
                            arrayOf<Any>(occurrence, occurrence + length, julianDay(occurrence), julianDay(occurrence + length), events.getLong(0))
                        )
                    }
                }
            }
        }
    }

    /** The starts of an event's occurrences up to [until], as its RRULE (if any) says. */
    private fun occurrences(start: Long, rrule: String?, until: Long): List<Long> {
        // Only FREQ, INTERVAL and COUNT are used, and other parts such as UNTIL or BYDAY are
        // ignored. The system provider expands the full rule.
        val rule = rrule?.split(';')?.mapNotNull { part -> part.split('=').takeIf { it.size == 2 }?.let { it[0] to it[1] } }?.toMap()
        val field = when (rule?.get("FREQ")) {
            "DAILY" -> Calendar.DAY_OF_YEAR
            "WEEKLY" -> Calendar.WEEK_OF_YEAR
            "MONTHLY" -> Calendar.MONTH
            "YEARLY" -> Calendar.YEAR
            else -> return if (start <= until) listOf(start) else emptyList()
        }
        val interval = rule["INTERVAL"]?.toInt() ?: 1
        val count = rule["COUNT"]?.toInt() ?: Int.MAX_VALUE
        val starts = mutableListOf<Long>()
        val calendar = Calendar.getInstance().apply { timeInMillis = start }
        var n = 0
        while (n < count && calendar.timeInMillis <= until) {
            starts += calendar.timeInMillis
            n++
            calendar.timeInMillis = start
            calendar.add(field, n * interval)
        }
        return starts
    }

    /**
     * Accepts only java.time's form, such as "PT1H". An RFC 5545 duration such as "P3600S", which
     * the system provider reads, gives 0 here.
     */
    private fun parseDuration(duration: String): Long =
        runCatching { Duration.parse(duration).toMillis() }.getOrDefault(0L)

    /** The Julian day number of a time in the default time zone. */
    private fun julianDay(millis: Long): Long =
        Math.floorDiv(millis + TimeZone.getDefault().getOffset(millis), TimeUnit.DAYS.toMillis(1)) + 2440588L

    /**
     * The system provider returns a MIME type for its URIs; this one gives null.
     */
    override fun getType(uri: Uri): String? = null

    /**
     * Updates and deletes throw here, whereas the system provider carries them out.
     */
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int =
        throw UnsupportedOperationException("The stand-in takes inserts only")

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int =
        throw UnsupportedOperationException("The stand-in takes inserts only")
}
