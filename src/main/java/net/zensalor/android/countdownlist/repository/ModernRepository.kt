/*
 * Builds reactive calendar and event lists by joining device data from AndroidCalendarsSource with
 * database rows. Calendar rows mark calendars to drop, and event rows mark tracked events. Each
 * public flow recomputes whenever either of its sources emits. Both events and trackedEvents keep
 * only events whose calendar survives the calendars filter.
 */
package net.zensalor.android.countdownlist.repository

import android.content.ContentResolver
import android.content.SharedPreferences
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.transformLatest
import net.zensalor.android.countdownlist.database.ModernCalendarDao
import net.zensalor.android.countdownlist.database.ModernEventDao
import net.zensalor.android.countdownlist.features.list.vo.Calendar
import net.zensalor.android.countdownlist.features.list.vo.Event

class ModernRepository(
    private val eventDao: ModernEventDao,
    private val calendarDao: ModernCalendarDao,
    private val contentResolver: ContentResolver,
    private val prefs: SharedPreferences
) {

    /**
     * Every device-side flow below comes from this single instance, built from the repository's
     * resolver and preferences.
     */
    internal val androidCalendarsSource = AndroidCalendarsSource(contentResolver, prefs)

    // Calendars from the device, minus the ones stored as ignored in the database.
    val calendars: Flow<List<Calendar>> = combine(
        androidCalendarsSource.getAllCalendars(),
        calendarDao.getCalendars()
    ) { androidCalendars, databaseCalendars ->
        androidCalendars.filterNot { androidCalendar -> databaseCalendars.any { it.id == androidCalendar.id } }
    }

    /**
     * On each new database emission, transformLatest cancels the previous device query, so only
     * the newest set of tracked ids keeps emitting; that set is the third argument.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    private val _trackedEvents: Flow<List<Event>> =
        eventDao.getEvents().transformLatest { events ->
            emitAll(
                androidCalendarsSource.getAllEvents(
                    emptySet(),
                    emptySet(),
                    events.map { it.id }.toSet()))
        }

    /**
     * Each device event is checked against every tracked row; for example, rows {5} turn event 5
     * into a copy with isTracked true and leave the others unchanged.
     */
    private val _allEvents: Flow<List<Event>> =
        combine(
            androidCalendarsSource.getAllEvents(),
            eventDao.getEvents()
        ) { androidEvents, trackedEvents ->
            androidEvents.map { androidEvent ->
                if (trackedEvents.any { it.id == androidEvent.id }) {
                    androidEvent.copy(isTracked = true)
                } else {
                    androidEvent
                }
            }
        }

    /**
     * An event stays only if its calendarId matches an entry in calendars, which means a device
     * calendar with no database row.
     */
    val events: Flow<List<Event>> =
        combine(
            _allEvents,
            calendars
        ) { androidEvents, ignoredCalendars ->
            androidEvents.filter { event ->
                ignoredCalendars.any { it.id == event.calendarId }
            }
        }

    /**
     * Applies the same calendar filter as events, but to the tracked-only list.
     */
    val trackedEvents: Flow<List<Event>> =
        combine(
            _trackedEvents,
            calendars
        ) { androidEvents, ignoredCalendars ->
            androidEvents.filter { event ->
                ignoredCalendars.any { it.id == event.calendarId }
            }
        }

}
