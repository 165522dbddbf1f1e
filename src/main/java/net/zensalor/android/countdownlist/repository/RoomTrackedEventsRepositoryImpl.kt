/*
 * Stores tracked events and ignored calendars as Room rows keyed by id, where the presence of a
 * row is itself the flag. The toggle methods look the row up first and then insert or delete it,
 * so calling one twice restores the previous state.
 */
package net.zensalor.android.countdownlist.repository

import net.zensalor.android.countdownlist.database.CalendarEntity
import net.zensalor.android.countdownlist.database.EventEntity
import net.zensalor.android.countdownlist.database.EventsRoomDatabase
import timber.log.Timber

class RoomTrackedEventsRepositoryImpl(
    private val eventsRoomDatabase: EventsRoomDatabase
): TrackedEventsRepository {

    override fun isTracked(id: Int): Boolean {
        return eventsRoomDatabase.eventDao().getEvent(id) != null
    }

    /**
     * Returns only the ids, collected into a set.
     */
    override fun getEvents(): Set<Int> {
        return eventsRoomDatabase.eventDao().getEvents().map { it.id }.toSet()
    }

    override fun toggleEvent(id: Int) {
        if (eventsRoomDatabase.eventDao().getEvent(id) != null) {
            Timber.d("$id removed from tracked events.")
            eventsRoomDatabase.eventDao().deleteById(id)
        } else {
            Timber.d("$id added to tracked events.")
            eventsRoomDatabase.eventDao().insert(EventEntity(id))
        }
    }

    /**
     * A calendar row means the calendar is ignored, so inserting a row hides the calendar and
     * deleting it shows the calendar again.
     */
    override fun toggleCalendar(id: Long) {
        if (eventsRoomDatabase.calendarDao().getCalendar(id) != null) {
            Timber.d("$id no longer ignored.")
            eventsRoomDatabase.calendarDao().deleteById(id)
        } else {
            Timber.d("$id is now ignored")
            eventsRoomDatabase.calendarDao().insert(CalendarEntity(id))
        }
    }

    override fun getCalendars(): Set<Long> {
        return eventsRoomDatabase.calendarDao().getCalendars().map { it.id }.toSet()
    }
}
