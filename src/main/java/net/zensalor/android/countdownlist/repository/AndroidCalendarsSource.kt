/*
 * Reads upcoming event instances and calendars from the Android calendar provider and turns cursor
 * rows into Event and Calendar values, each with a resolved display colour. getEvents and
 * setCalendarColorOverride are one-shot suspending calls on the IO dispatcher. getAllEvents and
 * getAllCalendars are callback flows that emit one query result at start, query again whenever
 * their ContentObserver fires, and unregister when collection stops. The SharedPreferences key
 * "color_<calendarId>" is shared state: setCalendarColorOverride writes it, and every fetch path
 * reads it to override calendar colours. Event queries cover a window from now to 180 days ahead
 * and drop rows whose start day is before today.
 */
package net.zensalor.android.countdownlist.repository

import android.content.ContentResolver
import android.content.ContentUris
import android.content.SharedPreferences
import android.database.ContentObserver
import android.database.Cursor
import android.os.Handler
import android.os.Looper
import android.provider.CalendarContract
import android.provider.CalendarContract.Events
import android.provider.CalendarContract.Instances

import java.util.concurrent.TimeUnit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import net.zensalor.android.countdownlist.features.list.vo.Calendar
import net.zensalor.android.countdownlist.features.list.vo.Event
import net.zensalor.android.countdownlist.util.CalendarUtils

import timber.log.Timber

/**
 * Handles the low-level interfacing with Android's [ContentResolver].
 */
class AndroidCalendarsSource(
    private val contentResolver: ContentResolver,
    private val prefs: SharedPreferences
) {

    /**
     * Returns visible, synced instances in the next 180 days whose event id is in ids, each with
     * its resolved colour. Any exception is logged, and the list built so far, possibly empty, is
     * returned.
     */
    suspend fun getEvents(
        ids: Set<Int>
    ): List<Event> =
        withContext(Dispatchers.IO) {
            // The Instances URI takes the begin and end of the window in milliseconds as two
            // appended path segments, in that order. The provider expands recurring events into
            // one row per occurrence inside it. Example: now = 1,000,000 gives an end of 1,000,000
            // + 15,552,000,000.
            val builder = Instances.CONTENT_URI.buildUpon()
            val now = System.currentTimeMillis()
            val future = now + TimeUnit.DAYS.toMillis(180)
            ContentUris.appendId(builder, now)
            ContentUris.appendId(builder, future)
            // The ids are joined straight into the SQL text. Example: {3, 7} gives "... in (3,
            // 7)".
            val selection =
                "${CalendarContract.Events.VISIBLE} = 1 AND ${CalendarContract.Events.SYNC_EVENTS} = 1 AND ${Instances.EVENT_ID} in (${ids.joinToString()})"
            val events = mutableListOf<Event>()
            // today is a Julian day number, so it can be compared directly with the START_DAY
            // values read by toEvent.
            val today = CalendarUtils.todayJulianDay()

            try {
                contentResolver.query(
                    builder.build(),
                    null,
                    selection,
                    null,
                    "${Instances.START_DAY} asc"
                )?.use { cursor ->
                    while (cursor.moveToNext()) {
                        val event = cursor.toEvent()

                        val calendarId = event.calendarId
                        val colorKey = "color_$calendarId"

                        // Colour precedence is: a nonzero event colour first, then a nonzero
                        // stored override, then the calendar's colour. The stored override is used
                        // as stored and is not passed through getDisplayColor.
                        var color = prefs.getInt(colorKey, 0)

                        val eventColorIndex = cursor.getColumnIndex(CalendarContract.Events.EVENT_COLOR)
                        val eventColor = if (eventColorIndex != -1) cursor.getInt(eventColorIndex) else 0

                        val colorCalColorIndex = cursor.getColumnIndex(CalendarContract.Events.CALENDAR_COLOR)
                        val calendarColor = if (colorCalColorIndex != -1) cursor.getInt(colorCalColorIndex) else 0

                        if (eventColor != 0) {
                            color = CalendarUtils.getDisplayColor(eventColor)
                        } else if (color == 0) {
                            color = CalendarUtils.getDisplayColor(calendarColor)
                        }

                        // Skip events that started before today
                        if (event.startday >= today) {
                            // copy replaces the provisional colour that toEvent computed from the
                            // event colour alone.
                            events += event.copy(color = color)
                        }
                    }
                }
            } catch (e: Exception) {
                Timber.e(e)
            }
            events
        }

    /**
     * Expose the upcoming events on the device.
     */
    fun getAllEvents(excludedCalendarIds: Set<Long> = emptySet(), includedCalendarIds: Set<Long> = emptySet(), excludedEventIds: Set<Int> = emptySet()): Flow<List<Event>> = callbackFlow {
        // onChange is delivered on the main thread because the handler uses the main looper, so
        // it only launches fetchEvents, which runs on the IO dispatcher given by flowOn below.
        val handler = Handler(Looper.getMainLooper())
        // Each notification launches its own query coroutine, so a burst of changes produces one
        // full query per notification.
        val observer = object : ContentObserver(handler) {
            override fun onChange(selfChange: Boolean) {
                super.onChange(selfChange)
                // trySend is used; if the channel cannot take the list, it is dropped rather than
                // awaited. A failed query is logged and the last list stays.
                launch { sendFetched { fetchEvents(excludedCalendarIds, includedCalendarIds, excludedEventIds) } }
            }
        }

        // The second argument is true, so changes to any URI under Events.CONTENT_URI also fire
        // the observer. Registration happens before the first load, so a change made during that
        // query still triggers another load.
        contentResolver.registerContentObserver(CalendarContract.Events.CONTENT_URI, true, observer)

        // Trigger the first load
        sendFetched { fetchEvents(excludedCalendarIds, includedCalendarIds, excludedEventIds) }

        // awaitClose keeps the producer alive until the collector cancels. Unregistering there
        // stops further callbacks into a closed channel.
        awaitClose {
            contentResolver.unregisterContentObserver(observer)
        }
    }.flowOn(Dispatchers.IO)

    /**
     * Sends what fetch returns. A failed fetch is logged, and the flow keeps its last list.
     */
    private fun <T> ProducerScope<T>.sendFetched(fetch: () -> T) {
        runCatching(fetch).onSuccess { trySend(it) }.onFailure { Timber.e(it) }
    }

    /**
     * Unlike getEvents, this has no catch, so a query failure propagates to the caller, which
     * logs it.
     */
    private fun fetchEvents(excludedCalendarIds: Set<Long>, includedCalendarIds: Set<Long>, excludedEventIds: Set<Int>): List<Event> {
        val events = mutableListOf<Event>()
        val builder = Instances.CONTENT_URI.buildUpon()
        val now = System.currentTimeMillis()
        val future = now + TimeUnit.DAYS.toMillis(180)
        ContentUris.appendId(builder, now)
        ContentUris.appendId(builder, future)

        // The excluded set wins when it is non-empty: if both sets are non-empty,
        // includedCalendarIds is ignored. Example: excluded = {2} and included = {5} gives
        // "calendar_id NOT IN (2)". Every branch also requires a non-empty title.
        val selection = if (excludedCalendarIds.isNotEmpty()) {
            "${Events.VISIBLE} = 1 AND ${Events.SYNC_EVENTS} = 1 AND ${Events.TITLE} != \"\" AND ${Events.CALENDAR_ID} NOT IN (${excludedCalendarIds.joinToString()})"
        } else if (includedCalendarIds.isNotEmpty()) {
            "${Events.VISIBLE} = 1 AND ${Events.SYNC_EVENTS} = 1 AND ${Events.TITLE} != \"\" AND ${Events.CALENDAR_ID} IN (${includedCalendarIds.joinToString()})"
        } else {
            "${Events.VISIBLE} = 1 AND ${Events.SYNC_EVENTS} = 1 AND ${Events.TITLE} != \"\""
        }

        // The event-id exclusion is appended to whichever calendar filter was chosen above.
        var modifiedSelection = selection
        if (excludedEventIds.isNotEmpty()) {
            modifiedSelection += " AND ${Instances.EVENT_ID} NOT in (${excludedEventIds.joinToString()})"
        }

        // Rows are sorted by start day, then by begin time, so instances on the same day come out
        // in time order. A null cursor yields an empty list.
        contentResolver.query(builder.build(), null, modifiedSelection, null, "${Instances.START_DAY} ASC, ${Instances.BEGIN} ASC")?.use { cursor ->
            val today = CalendarUtils.todayJulianDay()
            while (cursor.moveToNext()) {
                val event = cursor.toEvent()

                val calendarId = event.calendarId
                val colorKey = "color_$calendarId"
                // This uses the same precedence as getEvents: event colour, then stored override,
                // then calendar colour.
                var color = prefs.getInt(colorKey, 0)

                val eventColorIndex = cursor.getColumnIndex(Events.EVENT_COLOR)
                val eventColor = if (eventColorIndex != -1) cursor.getInt(eventColorIndex) else 0

                val colorCalColorIndex = cursor.getColumnIndex(Events.CALENDAR_COLOR)
                val calendarColor = if (colorCalColorIndex != -1) cursor.getInt(colorCalColorIndex) else 0

                if (eventColor != 0) {
                    color = CalendarUtils.getDisplayColor(eventColor)
                } else if (color == 0) {
                    color = CalendarUtils.getDisplayColor(calendarColor)
                }

                // Skip events that started before today
                if (event.startday >= today) {
                    events += event.copy(color = color)
                }
            }
        }
        return events
    }


    /**
     * Emits the visible, synced calendars and queries again on changes under either the Calendars
     * URI or the Events URI. The same observer instance is registered for both URIs and
     * unregistered once in awaitClose.
     */
    fun getAllCalendars(): Flow<List<Calendar>> = callbackFlow {
        val handler = Handler(Looper.getMainLooper())
        val observer = object : ContentObserver(handler) {
            override fun onChange(selfChange: Boolean) {
                super.onChange(selfChange)
                launch { sendFetched { fetchCalendars() } }
            }
        }
        contentResolver.registerContentObserver(CalendarContract.Calendars.CONTENT_URI, true, observer)
        contentResolver.registerContentObserver(CalendarContract.Events.CONTENT_URI, true, observer)
        sendFetched { fetchCalendars() }
        awaitClose {
            contentResolver.unregisterContentObserver(observer)
        }
    }.flowOn(Dispatchers.IO)

    /**
     * There is no catch here, so a query failure reaches sendFetched, which logs it and keeps the
     * last emitted list.
     */
    private fun fetchCalendars(): List<Calendar> {
        val cursor =
            contentResolver.query(
                CalendarContract.Calendars.CONTENT_URI,
                null,
                "${CalendarContract.Calendars.VISIBLE} = 1 AND ${CalendarContract.Calendars.SYNC_EVENTS} = 1",
                null,
                null
            )
        val calendars = mutableListOf<Calendar>()
        cursor?.use {
            while (it.moveToNext()) {
                val calIndexId = it.getColumnIndex(CalendarContract.Calendars._ID)
                // calId is used only to build the preference key; id below reads the same column
                // again for the Calendar value.
                val calId = if (calIndexId != -1) it.getLong(calIndexId) else 0L
                var colorKeyValue: Int? = null
                var color: Int?
                val calIndexColor = it.getColumnIndex(CalendarContract.Calendars.CALENDAR_COLOR_KEY)
                val colorKey = if (calIndexColor != -1) it.getInt(calIndexColor) else 0
                // A colour key of 0 or a missing column skips the Colors lookup, which takes the
                // calendar's account and calendar-type colours. colorKeyValue stays null when no
                // row matches.
                if (colorKey > 0) {
                    Timber.d("color key $colorKey")
                    // The account name and account type come from this calendar row and are passed
                    // as selection args. The colour key is inlined into the SQL.
                    // getColumnIndexOrThrow throws if either account column is absent.
                    colorKeyValue = contentResolver.query(
                        CalendarContract.Colors.CONTENT_URI,
                        null,
                        "${CalendarContract.Colors.COLOR_KEY} = $colorKey AND ${CalendarContract.Colors.ACCOUNT_NAME} = ? AND ${CalendarContract.Colors.ACCOUNT_TYPE} = ? AND ${CalendarContract.Colors.COLOR_TYPE} = ?",
                        arrayOf(it.getString(it.getColumnIndexOrThrow(CalendarContract.Calendars.ACCOUNT_NAME)), it.getString(it.getColumnIndexOrThrow(CalendarContract.Calendars.ACCOUNT_TYPE)), "${CalendarContract.Colors.TYPE_CALENDAR}"),
                        null
                    )?.use { cur ->
                        if (cur.moveToFirst()) {
                            val colorIndex = cur.getColumnIndex(CalendarContract.Colors.COLOR)
                            val keyColor = if (colorIndex != -1) cur.getInt(colorIndex) else 0
                            Timber.d(" is color $keyColor")
                            keyColor
                        } else {
                            null
                        }
                    }
                }

                // For calendars, precedence is: a nonzero stored override first, then the colour
                // found in the Colors table, then the calendar's own colour. Only the last two go
                // through getDisplayColor. A matched Colors row without a COLOR column yields 0,
                // and that 0 still wins over rawEntityColor.
                color = prefs.getInt("color_$calId", 0)

                val colorCalColorIndex = it.getColumnIndex(CalendarContract.Calendars.CALENDAR_COLOR)
                val rawEntityColor = if (colorCalColorIndex != -1) it.getInt(colorCalColorIndex) else 0

                if (color == 0) {
                    color = colorKeyValue?.let { key ->
                        CalendarUtils.getDisplayColor(key)
                    } ?: CalendarUtils.getDisplayColor(rawEntityColor)
                }

                Timber.d("rawEntityColor: $rawEntityColor colorTest: $colorKeyValue googleColor: $color")

                val idIndex = it.getColumnIndex(CalendarContract.Calendars._ID)
                val id = if (idIndex != -1) it.getLong(idIndex) else 0L
                val nameIndex = it.getColumnIndex(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME)
                val name = if (nameIndex != -1) it.getString(nameIndex) else ""
                // A missing _ID column gives id 0, and a missing name column gives an empty name.
                calendars.add(Calendar(id, name, color))
            }
        }
        return calendars
    }

    /**
     * apply updates the in-memory preferences at once, so the next fetch sees the new value; the
     * disk write happens asynchronously. The flows here observe only the provider, so lists
     * already emitted keep their old colour until the next provider change or a new collection.
     */
    suspend fun setCalendarColorOverride(calendarId: Long, color: Int) = withContext(Dispatchers.IO) {
        prefs.edit().putInt("color_$calendarId", color).apply()
    }

    /**
     * Each column is looked up by name, and a missing column falls back to 0, an empty string,
     * null or false. recurring is true exactly when the RRULE value is non-null.
     */
    private fun Cursor.toEvent(): Event {
        val eventColorIndex = this.getColumnIndex(CalendarContract.Events.EVENT_COLOR)
        val eventColor = if (eventColorIndex != -1) this.getInt(eventColorIndex) else 0
        // This colour is provisional; fetchEvents and getEvents replace it through copy once the
        // override and calendar colour are known.
        val color = CalendarUtils.getDisplayColor(eventColor)

        val eventIdIndex = this.getColumnIndex(Instances.EVENT_ID)
        val eventId = if (eventIdIndex != -1) this.getInt(eventIdIndex) else 0
        
        val calendarIdIndex = this.getColumnIndex(CalendarContract.Events.CALENDAR_ID)
        val calendarId = if (calendarIdIndex != -1) this.getLong(calendarIdIndex) else 0L
        
        val calendarDisplayNameIndex = this.getColumnIndex(CalendarContract.Events.CALENDAR_DISPLAY_NAME)
        val calendarDisplayName = if (calendarDisplayNameIndex != -1) this.getString(calendarDisplayNameIndex) else ""
        
        val rRuleIndex = this.getColumnIndex(CalendarContract.Events.RRULE)
        val rRule = if (rRuleIndex != -1) this.getString(rRuleIndex) else null
        
        val titleIndex = this.getColumnIndex(CalendarContract.Events.TITLE)
        val title = if (titleIndex != -1) this.getString(titleIndex) else ""
        
        val beginIndex = this.getColumnIndex(Instances.BEGIN)
        val begin = if (beginIndex != -1) this.getLong(beginIndex) else 0L
        
        val startdayIndex = this.getColumnIndex(Instances.START_DAY)
        // START_DAY is a Julian day number; callers compare it with CalendarUtils.todayJulianDay()
        // to drop past instances.
        val startday = if (startdayIndex != -1) this.getLong(startdayIndex) else 0L
        
        val allDayIndex = this.getColumnIndex(CalendarContract.Events.ALL_DAY)
        val allDay = allDayIndex != -1 && this.getInt(allDayIndex) == 1

        return Event(
            id = eventId,
            calendarId = calendarId,
            calendarDisplayName = calendarDisplayName,
            recurring = rRule != null,
            title = title,
            color = color,
            datetime = begin,
            startday = startday,
            allDay = allDay,
            false,
        )
    }
}
