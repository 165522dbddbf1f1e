/*
 * Reads upcoming calendar instances and visible synced calendars from the Android calendar
 * provider through a ContentResolver, and keeps per-calendar color overrides in SharedPreferences
 * under keys of the form color_<calendarId>. Both event queries build an Instances URI spanning
 * now to 180 days ahead, turn each row into an Event with toEvent, replace its color through
 * resolveColor and drop instances that start before today. getAllCalendars reads the same keys
 * that setCalendarColorOverride writes, and a stored 0 counts as no override in every reader.
 */
package net.zensalor.android.countdownlist.repository

import android.content.ContentResolver
import android.content.ContentUris
import android.content.SharedPreferences
import android.database.Cursor
import android.provider.CalendarContract
import net.zensalor.android.countdownlist.features.list.vo.Calendar
import net.zensalor.android.countdownlist.features.list.vo.Event
import net.zensalor.android.countdownlist.util.CalendarUtils
import timber.log.Timber
import java.util.concurrent.TimeUnit

class CalendarEventsRepositoryImpl(private val contentResolver: ContentResolver, private val prefs: SharedPreferences) :
    CalendarEventsRepository {

    /**
     * Returns upcoming instances of the given event ids, ordered by start day, so a recurring
     * event can add one entry per instance in the window. An exception while querying or reading
     * rows is logged, and whatever was collected up to that point is returned.
     */
    override fun getEvents(ids: Set<Int>): List<Event> {
        val eventsCursor = contentResolver.let {
            val builder = CalendarContract.Instances.CONTENT_URI.buildUpon()
            // Appending begin and end millis to the Instances URI asks the provider for instances
            // that overlap that range, here from now until 180 days later.
            ContentUris.appendId(builder, System.currentTimeMillis())
            ContentUris.appendId(builder, System.currentTimeMillis() + TimeUnit.DAYS.toMillis(180))
            // The ids are put straight into the SQL IN clause, so ids 4 and 9 give the text 4, 9.
            val eventIds = ids.joinToString(
                separator = ", "
            )
            val selection =
                CalendarContract.Instances.VISIBLE + " = 1 AND " + CalendarContract.Instances.SYNC_EVENTS + " = 1 AND " +
                        CalendarContract.Instances.EVENT_ID + " in (" + eventIds + ")"
            val events = ArrayList<Event>()
            val nowJulian = CalendarUtils.todayJulianDay()
            try {
                it.query(builder.build(), null, selection, null, CalendarContract.Instances.START_DAY + " asc")?.use { instances ->
                    while (instances.moveToNext()) {
                        val event = instances.toEvent()
                        val calId = event.calendarId
                        // Reads this calendar's override; 0 is the default and means none was set.
                        val override = prefs.getInt("color_$calId", 0)
                        val finalColor = instances.resolveColor(override)
                        // The time window also returns instances that are already in progress.
                        // Only those whose start day is today or later are kept, compared as
                        // local Julian day numbers, as the provider gives start days.
                        if (event.startday >= nowJulian) {
                            // The color set by toEvent is replaced here, so the override or the
                            // calendar color can apply.
                            events.add(event.copy(color = finalColor))
                        }
                    }
                }
            } catch (e: Exception) {
                Timber.e(e)
            }
            return events
        }
        return eventsCursor
    }

    /**
     * Picks an instance's color in this order: a non-zero event color passed through
     * getDisplayColor, then a non-zero override as stored, then the calendar color through
     * getDisplayColor, with 0 when a column is missing. For example, event color 0 and override
     * 0xFF2196F3 return 0xFF2196F3 unchanged.
     */
    private fun Cursor.resolveColor(override: Int): Int =
        when {
            getColumnIndex(CalendarContract.Instances.EVENT_COLOR).takeIf { it != -1}?.let { getInt(it) != 0 } == true ->
                CalendarUtils.getDisplayColor(getColumnIndex(CalendarContract.Instances.EVENT_COLOR).takeIf { it != -1}?.let { getInt(it) } ?: 0)
            override == 0 ->
                CalendarUtils.getDisplayColor(getColumnIndex(CalendarContract.Instances.CALENDAR_COLOR).takeIf { it != -1}?.let { getInt(it) } ?: 0)
            else -> override
        }

    /**
     * Uses the same window, color handling and start-day filter as getEvents, but selects by
     * calendar and excluded event ids and sorts same-day instances by begin time. Exceptions from
     * the query are not caught here.
     */
    override fun getAllEvents(excludedCalendarIds: Set<Long>, includedCalendarIds: Set<Long>, excludedEventIds: Set<Int>): List<Event> {
        val eventsCursor = contentResolver.let {
            val events = ArrayList<Event>()
            val builder = CalendarContract.Instances.CONTENT_URI.buildUpon()
            ContentUris.appendId(builder, System.currentTimeMillis())
            ContentUris.appendId(builder, System.currentTimeMillis() + TimeUnit.DAYS.toMillis(180))
            // Only one calendar filter is applied: a non-empty exclusion set wins and the
            // inclusion set is then ignored; with both empty, every visible synced calendar
            // qualifies.
            var selection = when {
                excludedCalendarIds.isNotEmpty() -> {
                    CalendarContract.Instances.VISIBLE + " = 1 AND " + CalendarContract.Instances.SYNC_EVENTS + " = 1 AND " +
                            CalendarContract.Instances.TITLE + " != \"\"" +
                            " AND " + CalendarContract.Instances.CALENDAR_ID + " NOT IN (${excludedCalendarIds.joinToString()})"

                }

                includedCalendarIds.isNotEmpty() -> {
                    CalendarContract.Instances.VISIBLE + " = 1 AND " + CalendarContract.Instances.SYNC_EVENTS + " = 1 AND " +
                            CalendarContract.Instances.TITLE + " != \"\"" +
                            " AND " + CalendarContract.Instances.CALENDAR_ID + " IN (${includedCalendarIds.joinToString()})"
                }

                else -> {
                    CalendarContract.Instances.VISIBLE + " = 1 AND " + CalendarContract.Instances.SYNC_EVENTS + " = 1 AND " +
                            CalendarContract.Instances.TITLE + " != \"\""
                }
            }

            // The event exclusion is appended after the calendar filter, so it combines with
            // whichever branch was chosen.
            if (excludedEventIds.isNotEmpty()) {
                val excludedIds = excludedEventIds.joinToString(
                    separator = ", "
                )
                selection += " AND " + CalendarContract.Instances.EVENT_ID + " NOT in (" + excludedIds + ")"
            }

            // A null cursor from the provider leaves the list empty.
            val cursor = it.query(builder.build(), null, selection, null, CalendarContract.Instances.START_DAY + " ASC, " + CalendarContract.Instances.BEGIN + " ASC")
            val nowJulian = CalendarUtils.todayJulianDay()
            cursor?.use {instances ->
                while (instances.moveToNext()) {
                    val event = instances.toEvent()
                    val calId = event.calendarId
                    val override = prefs.getInt("color_$calId", 0)
                    val finalColor = instances.resolveColor(override)
                    val evt = event.copy(
                        color = finalColor
                    )
                    if (evt.startday >= nowJulian) {
                        events.add(evt)
                    }
                }
            }
            return events
        }
        return eventsCursor
    }

    /**
     * Lists visible synced calendars with a resolved color: a non-zero stored override is used as
     * is, else the Colors table entry for the calendar's color key, else the calendar's own color,
     * the last two through getDisplayColor. Each calendar with a positive color key costs one more
     * provider query.
     */
    override fun getAllCalendars(): List<Calendar> {
        val selection = CalendarContract.Calendars.VISIBLE + " = 1 AND " + CalendarContract.Calendars.SYNC_EVENTS + " = 1"

        // Submit the query
        val calendarCursor = contentResolver.query(
            CalendarContract.Calendars.CONTENT_URI,
            null,
            selection,
            null,
            null
        )

        val calendarEntities = arrayListOf<Calendar>()
        calendarCursor?.use {
            while (it.moveToNext()) {
                // A missing _ID column gives id 0, whose override key is then color_0.
                val id = it.getColumnIndex(CalendarContract.Calendars._ID).takeIf { column -> column != -1 }?.let { column -> it.getLong(column) } ?: 0
                // colorKey lookup
                val colorKeyColumn = it.getColumnIndex(CalendarContract.Calendars.CALENDAR_COLOR_KEY)
                // A key of 0 or a missing column skips the Colors lookup, leaving keyColor null.
                val colorKey = colorKeyColumn.takeIf { col-> col != -1 }?.let { col -> it.getInt(col) } ?: 0
                var keyColor: Int? = null
                // Account name and type are read with getColumnIndexOrThrow, so unlike the other
                // columns here a missing one throws out of this method.
                if (colorKey > 0) {
                    Timber.d("color key $colorKey")
                    // Only the first matching Colors row of the calendar's account and of the
                    // calendar type is used.
                    contentResolver.query(CalendarContract.Colors.CONTENT_URI, null, "${CalendarContract.Colors.COLOR_KEY} = $colorKey AND ${CalendarContract.Colors.ACCOUNT_NAME} = ? AND ${CalendarContract.Colors.ACCOUNT_TYPE} = ? AND ${CalendarContract.Colors.COLOR_TYPE} = ?",
                        arrayOf(it.getString(it.getColumnIndexOrThrow(CalendarContract.Calendars.ACCOUNT_NAME)), it.getString(it.getColumnIndexOrThrow(CalendarContract.Calendars.ACCOUNT_TYPE)), "${CalendarContract.Colors.TYPE_CALENDAR}"), null)
                        ?.use { colors->
                            if (colors.moveToFirst()) {
                                val colorColumn = colors.getColumnIndex(CalendarContract.Colors.COLOR)
                                val color = colorColumn.takeIf { col-> col != -1 }?.let { col -> colors.getInt(col) } ?: 0
                                Timber.d(" is color $color")
                                // A matching row without a COLOR column sets keyColor to 0, which
                                // still takes precedence over the calendar's own color below.
                                keyColor = color
                            }
                        }
                }
                val overrideColor = prefs.getInt("color_$id", 0)
                val rawEntityColorColumn = it.getColumnIndex(CalendarContract.Calendars.CALENDAR_COLOR)
                val rawEntityColor = rawEntityColorColumn.takeIf { col-> col != -1 }?.let { col -> it.getInt(col) } ?: 0
                var googleColor = CalendarUtils.getDisplayColor(rawEntityColor)
                // For example, with no override and no key color, a raw color of 0xFF4285F4
                // becomes getDisplayColor(0xFF4285F4); with an override of 0xFF000000 stored, that
                // value is used directly.
                if (overrideColor != 0) {
                    googleColor = overrideColor
                } else if (keyColor != null) {
                    googleColor = CalendarUtils.getDisplayColor(keyColor!!)
                }
                Timber.d("rawEntityColor: $rawEntityColor keyColor: $keyColor googleColor: $googleColor")

                val titleColumn = it.getColumnIndex(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME)
                val cal = Calendar(
                    id,
                    if (titleColumn != -1) it.getString(titleColumn) else "",
                    googleColor
                )
                calendarEntities.add(cal)
            }
        }

        return calendarEntities
    }

    /**
     * Stores the raw color that all three queries read; storing 0 makes every reader act as if no
     * override were set.
     */
    override fun setCalendarColorOverride(calendarId: Long, color: Int) {
        prefs.edit().putInt("color_$calendarId", color).apply()
    }

    /**
     * Maps the current cursor row to an Event, and each missing column falls back to 0, 0L, an
     * empty string or false. The color set here is the event color through getDisplayColor, which
     * both event queries then replace with the result of resolveColor.
     */
    private fun Cursor.toEvent(): Event {
        val eventColor = this.getColumnIndex(CalendarContract.Instances.EVENT_COLOR).takeIf { column -> column != -1 }?.let { this.getInt(it) } ?: 0
        val dispColor = CalendarUtils.getDisplayColor(eventColor)
        return Event(
            this.getColumnIndex(CalendarContract.Instances.EVENT_ID).takeIf { column -> column != -1 }?.let { this.getInt(it) } ?: 0,
            this.getColumnIndex(CalendarContract.Instances.CALENDAR_ID).takeIf { column -> column != -1 }?.let { this.getLong(it) } ?: 0L,
            this.getColumnIndex(CalendarContract.Instances.CALENDAR_DISPLAY_NAME).let { column -> if (column != -1) this.getString(column) else "" },
            this.getColumnIndex(CalendarContract.Instances.RRULE).takeIf { column -> column != -1 }?.let { this.getString(it) } != null,
            this.getColumnIndex(CalendarContract.Instances.TITLE).let { column -> if (column != -1) this.getString(column) else "" },
            dispColor,
            this.getColumnIndex(CalendarContract.Instances.BEGIN).takeIf { column -> column != -1 }?.let { this.getLong(it) } ?: 0L,
            this.getColumnIndex(CalendarContract.Instances.START_DAY).takeIf { column -> column != -1 }?.let { this.getLong(it) } ?: 0L,
            this.getColumnIndex(CalendarContract.Instances.ALL_DAY).takeIf { column -> column != -1 }?.let { this.getInt(it) } == 1,
            false
        )
    }

}
