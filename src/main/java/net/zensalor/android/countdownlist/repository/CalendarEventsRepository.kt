/*
 * Declares reads of upcoming calendar events and of calendars, plus a setter for a per-calendar
 * color override; getAllEvents narrows its results by calendar and event id sets, each empty by
 * default.
 */
package net.zensalor.android.countdownlist.repository

import net.zensalor.android.countdownlist.features.list.vo.Calendar
import net.zensalor.android.countdownlist.features.list.vo.Event

interface CalendarEventsRepository {
    fun getEvents(ids: Set<Int>): List<Event>
    fun getAllEvents(excludedCalendarIds: Set<Long> = setOf(), includedCalendarIds: Set<Long> = setOf(), excludedEventIds: Set<Int> = setOf()): List<Event>
    fun getAllCalendars(): List<Calendar>
    fun setCalendarColorOverride(calendarId: Long, color: Int)
}
