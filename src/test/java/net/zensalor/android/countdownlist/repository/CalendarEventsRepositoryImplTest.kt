package net.zensalor.android.countdownlist.repository

import android.app.Application
import android.provider.CalendarContract
import androidx.test.core.app.ApplicationProvider
import net.zensalor.android.countdownlist.CalendarStandIn
import net.zensalor.android.countdownlist.at
import java.time.LocalTime
import java.time.ZoneOffset
import java.util.TimeZone
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CalendarEventsRepositoryImplTest {
    private val context: Application = ApplicationProvider.getApplicationContext()
    private val prefs = context.getSharedPreferences("test", 0)
    private val repository = CalendarEventsRepositoryImpl(context.contentResolver, prefs)

    private val standIn = CalendarStandIn(context)

    @Before
    fun setUp() {
        // Work's own colour is 0, so its expected colour can only come through key 7.
        standIn.calendar(1, "Work", color = 0, colorKey = "7")
        standIn.calendar(2, "Home", color = -370884)
        standIn.calendar(3, "Hidden", color = -370884, visible = 0)
        standIn.calendar(4, "Plain", color = -370884)
        // Another account's colour and an event colour under the same key come first.
        standIn.insert(CalendarContract.Colors.CONTENT_URI, "account_name" to "other", "account_type" to "LOCAL", "color_index" to "7", "color" to -16777216, "color_type" to 0)
        standIn.insert(CalendarContract.Colors.CONTENT_URI, "account_name" to "me", "account_type" to "LOCAL", "color_index" to "7", "color" to -16777216, "color_type" to 1)
        standIn.insert(CalendarContract.Colors.CONTENT_URI, "account_name" to "me", "account_type" to "LOCAL", "color_index" to "7", "color" to -509406, "color_type" to 0)
    }

    @Test
    fun calendarColourComesFromTheOverrideThenTheColorsKeyThenTheCalendar() {
        prefs.edit().putInt("color_2", 0xFF00FF00.toInt()).commit()

        val calendars = repository.getAllCalendars().associate { it.name to it.color }

        // Hidden is absent, so calendars with visible = 0 are left out. Home's override comes back
        // unchanged, while stored colours do not: Plain's -370884 is expected as -765666.
        assertEquals(mapOf("Work" to -2818048, "Home" to 0xFF00FF00.toInt(), "Plain" to -765666), calendars)
    }

    @Test
    fun allEventsAreTitledVisibleFromTodayAndOrderedByDayThenBegin() {
        standIn.event(10, 1, "Later", at(2, 8))
        standIn.event(11, 1, "Evening", at(1, 18))
        standIn.event(12, 2, "Morning", at(1, 9))
        standIn.event(13, 1, "", at(1, 10))
        standIn.event(14, 3, "Hidden", at(1, 10))
        standIn.event(15, 4, "Started", at(-1, 10), end = at(3, 10))

        // Three events are dropped: the untitled 13, Hidden's 14, and Started (15), which began
        // before today though it ends after it. The rest sort by day, then by begin, so Morning
        // at(1, 9) comes before Evening at(1, 18).
        assertEquals(listOf("Morning", "Evening", "Later"), repository.getAllEvents().map { it.title })
        // With 2 both excluded and included, calendar 2 is dropped and the other calendars stay.
        // Exclusion wins, and the inclusion no longer narrows the result.
        assertEquals(listOf("Evening", "Later"), repository.getAllEvents(excludedCalendarIds = setOf(2), includedCalendarIds = setOf(2)).map { it.title })
        // Inclusion alone narrows the result to the events of calendar 2.
        assertEquals(listOf("Morning"), repository.getAllEvents(includedCalendarIds = setOf(2)).map { it.title })
        // Excluding event 11 drops only Evening.
        assertEquals(listOf("Morning", "Later"), repository.getAllEvents(excludedEventIds = setOf(11)).map { it.title })
    }

    @Test
    fun todayIsTheLocalDayWhereItDiffersFromUtc() {
        val zone = TimeZone.getDefault()
        // West of UTC before noon UTC, east of it after, so the local date is not UTC's.
        TimeZone.setDefault(TimeZone.getTimeZone(if (LocalTime.now(ZoneOffset.UTC).hour < 12) "GMT-12:00" else "GMT+14:00"))
        // For example, at 08:00 UTC the zone becomes GMT-12:00 and local time is 20:00 on the day
        // before. At 15:00 UTC it becomes GMT+14:00 and local time is 05:00 on the day after.
        try {
            val end = System.currentTimeMillis() + 3_600_000
            // Both events are still running an hour from now, but only the one starting on the
            // local today may be listed, by either query.
            standIn.event(30, 2, "Today", at(0, 0), end)
            standIn.event(31, 2, "Yesterday", at(-1, 0), end)

            assertEquals(listOf("Today"), repository.getAllEvents().map { it.title })
            assertEquals(listOf("Today"), repository.getEvents(setOf(30, 31)).map { it.title })
        } finally {
            // The default zone is JVM-wide, so it is restored even when an assertion fails.
            TimeZone.setDefault(zone)
        }
    }

    @Test
    fun trackedEventsComeWithEveryOccurrence() {
        // Both calendars get an override, so each occurrence's colour shows which source won.
        prefs.edit().putInt("color_1", 0xFF00FF00.toInt()).putInt("color_2", 0xFF0000FF.toInt()).commit()
        standIn.event(20, 1, "Once", at(2, 12), eventColor = -509406)
        // Three occurrences, two days apart; each is expected as its own entry.
        standIn.event(21, 2, "Daily", at(1, 7), rrule = "FREQ=DAILY;INTERVAL=2;COUNT=3")
        standIn.event(22, 2, "Untracked", at(1, 8))

        val events = repository.getEvents(setOf(20, 21))

        // The occurrences of both tracked events are merged in time order. Event 22 is not asked
        // for and does not appear.
        assertEquals(listOf("Daily", "Once", "Daily", "Daily"), events.map { it.title })
        // Only the occurrences from the RRULE event are marked recurring.
        assertEquals(listOf(true, false, true, true), events.map { it.recurring })
        // The event's own colour beats the calendar's override, which beats the calendar's colour.
        assertEquals(listOf(0xFF0000FF.toInt(), -2818048, 0xFF0000FF.toInt(), 0xFF0000FF.toInt()), events.map { it.color })
    }
}
