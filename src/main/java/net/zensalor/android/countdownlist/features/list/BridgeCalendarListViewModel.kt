/*
 * Builds the calendar list screen's state by loading calendars, tracked calendar ids, tracked
 * event ids and events through use cases, then exposing them as flows. refresh starts three loads,
 * but only when READ_CALENDAR is granted. Each result lands in a private MutableLiveData. The
 * tracked-calendar result also starts the event load, so events always follow the latest calendar
 * ids. Raw events are combined with the watched ids, and calendars with the tracked ids, through
 * zip2 before being turned into flows. The event mode and tooltip flags are stored in
 * SharedPreferences, so they persist across instances.
 */
package net.zensalor.android.countdownlist.features.list

import android.Manifest
import android.app.Application
import android.content.SharedPreferences
import android.content.pm.PackageManager

import androidx.core.content.ContextCompat
import androidx.core.content.edit
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asFlow
import androidx.lifecycle.viewModelScope

import java.text.SimpleDateFormat
import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow

import net.zensalor.android.countdownlist.core.exception.Failure
import net.zensalor.android.countdownlist.core.extension.zip2
import net.zensalor.android.countdownlist.core.interactor.UseCase
import net.zensalor.android.countdownlist.features.list.usecases.GetCalendars
import net.zensalor.android.countdownlist.features.list.usecases.GetEventsUseCase
import net.zensalor.android.countdownlist.features.list.usecases.GetTrackedCalendarIds
import net.zensalor.android.countdownlist.features.list.usecases.GetTrackedEventIds
import net.zensalor.android.countdownlist.features.list.usecases.SetCalendarColorOverride
import net.zensalor.android.countdownlist.features.list.usecases.TrackCalendarUseCase
import net.zensalor.android.countdownlist.features.list.usecases.TrackEvent
import net.zensalor.android.countdownlist.features.list.vo.Calendar
import net.zensalor.android.countdownlist.features.list.vo.Event
import net.zensalor.android.countdownlist.features.list.vo.startDate
import net.zensalor.android.countdownlist.repository.CalendarEventsRepository
import net.zensalor.android.countdownlist.repository.TrackedEventsRepository

class BridgeCalendarListViewModel(
    application: Application,
    private val prefs: SharedPreferences,
    trackedEventsRepository: TrackedEventsRepository,
    calendarEventsRepository: CalendarEventsRepository
) : AndroidViewModel(application) {


    /**
     * Each backing LiveData holds only raw use-case output; the public flows derive display rows
     * from pairs of them.
     */
    private val _events = MutableLiveData<List<Event>>()
    /**
     * Watched event ids: in Auto mode an id here marks the event as off the widget, while in
     * Manual mode it marks it as on.
     */
    private val _watched = MutableLiveData<Set<Int>>()
    private val _trackedCalendars = MutableLiveData<Set<Long>>()
    private val _calendars = MutableLiveData<List<Calendar>>()

    // use cases

    private val getEvents: GetEventsUseCase =
        GetEventsUseCase(calendarEventsRepository, viewModelScope, Dispatchers.Main)
    private val trackEvent: TrackEvent =
        TrackEvent(trackedEventsRepository, viewModelScope, Dispatchers.Main)
    private val getTrackedEventIds: GetTrackedEventIds =
        GetTrackedEventIds(trackedEventsRepository, viewModelScope, Dispatchers.Main)
    private val getCalendars: GetCalendars =
        GetCalendars(calendarEventsRepository, viewModelScope, Dispatchers.Main)
    private val setCalendarColorOverride: SetCalendarColorOverride =
        SetCalendarColorOverride(calendarEventsRepository, viewModelScope, Dispatchers.Main)
    private val getIgnoredCalendars: GetTrackedCalendarIds =
        GetTrackedCalendarIds(trackedEventsRepository, viewModelScope, Dispatchers.Main)
    private val toggleCalendar: TrackCalendarUseCase =
        TrackCalendarUseCase(trackedEventsRepository, viewModelScope, Dispatchers.Main)

    private val _eventMode = MutableLiveData<EventMode>()
    private val _tooltipVisible = MutableLiveData<Boolean>()
    val eventMode: Flow<EventMode>
        get() = _eventMode.asFlow()
    val tooltipVisible: Flow<Boolean>
        get() = _tooltipVisible.asFlow()

    val events: Flow<List<Event>>
    val calendars: Flow<List<Calendar>>

    /**
     * Header label made of the full weekday, the month name, a two-digit day and a four-digit
     * year, in the device's default locale.
     */
    private val simpleDateFormat = SimpleDateFormat("EEEE, MMMM dd, yyyy", Locale.getDefault())

    init {
        // Defaults to true, so the tooltip shows until hideTooltip stores false.
        _tooltipVisible.value = prefs.getBoolean("tooltip_visible", true)
        // The lambda receives the latest raw event list and watched-id set and rebuilds every row,
        // headers included.
        events = _events.zip2(_watched) { events, watchedIds ->
            val list: MutableList<Event> = ArrayList<Event>()
            var lastEvent: Event? = null
            events.forEach { event ->
                // a header row starts every new day
                if (lastEvent == null) {
                    val dateString = simpleDateFormat.format(event.startDate())
                    list.add(Event(title = dateString, isHeader = true))
                } else if (lastEvent!!.startday != event.startday) {
                    val dateString = simpleDateFormat.format(event.startDate())
                    list.add(Event(title = dateString, isHeader = true))
                }

                // onWidget is the watched flag, inverted in Auto mode. For example, with id 5 in
                // watchedIds, event 5 gets false in Auto mode and true in Manual mode.
                list.add(
                    event.copy(
                        onWidget = if (autoEventMode) !watchedIds.contains(event.id) else watchedIds.contains(
                            event.id
                        )
                    )
                )
                lastEvent = event
            }
            list
        }.asFlow()

        // A calendar whose id is in the tracked set comes out with enabled = false; all others
        // come out enabled.
        calendars = _calendars.zip2(_trackedCalendars) { cals, ignored ->
            cals.map { proto -> proto.copy(enabled = !ignored.contains(proto.id)) }.toList()
        }.asFlow()

        // autoEventMode has no backing field and only reads prefs, so using it here, above its
        // declaration, is valid.
        refresh()
        _eventMode.value = if (autoEventMode) EventMode.Auto else EventMode.Manual
    }

    /**
     * Defaults to true, meaning Auto mode, when the key has never been written.
     */
    private var autoEventMode: Boolean
        get() = prefs.getBoolean("expAutoAdd", true)
        set(value) {
            prefs.edit {
                putBoolean("expAutoAdd", value)
            }
        }


    fun refresh() {
        val context = getApplication<Application>().applicationContext
        val permissionResult = ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.READ_CALENDAR
        )
        // Without the permission nothing is loaded, and the flows receive no values from this
        // call.
        if (permissionResult == PackageManager.PERMISSION_GRANTED) {
            getTrackedEventIds(UseCase.None()) {
                it.either(::handleFailure, ::handleWatchedIds)
            }
            getCalendars(UseCase.None()) {
                it.either(::handleFailure, ::handleCalendars)
            }
            getIgnoredCalendars(UseCase.None()) {
                it.either(::handleFailure, ::handleTrackedCalendars)
            }
        }
    }

    /**
     * postValue hands the list to the main thread asynchronously; handleCalendars uses value,
     * which must be called on the main thread.
     */
    private fun handleEventList(events: List<Event>) {
        _events.postValue(events)
    }

    private fun handleWatchedIds(watchedIds: Set<Int>) {
        _watched.postValue(watchedIds)
    }

    private fun handleCalendars(calendars: List<Calendar>) {
        _calendars.value = calendars
    }

    /**
     * Failures are discarded, so the LiveData keep their previous values.
     */
    private fun handleFailure(failure: Failure) {}

    private fun handleTrackedCalendars(ids: Set<Long>) {
        _trackedCalendars.value = ids
        // Every new tracked set starts a fresh event load with those ids.
        getEvents(GetEventsUseCase.Params(ids)) {
            it.either(::handleFailure, ::handleEventList)
        }
    }

    fun trackEvent(id: Int) {
        trackEvent(TrackEvent.Params(id)) {
            it.either(::handleFailure, ::handleWatchedIds)
        }
    }

    fun toggleCalendar(id: Long) {
        toggleCalendar(TrackCalendarUseCase.Params(id)) {
            it.either(::handleFailure, ::handleTrackedCalendars)
        }
    }

    /**
     * Persists the choice first, so the onWidget computation reads the new mode.
     */
    fun changeEventMode(eventMode: EventMode) {
        autoEventMode = eventMode == EventMode.Auto
        _eventMode.value = if (autoEventMode) EventMode.Auto else EventMode.Manual
        // Reassigning the current set notifies _watched's observers again, which feeds the events
        // lambda so the onWidget flags are recomputed under the new mode without reloading.
        _watched.value = _watched.value
    }

    fun setCalendarColorOverride(calendar: Calendar, color: Int) {
        setCalendarColorOverride(
            SetCalendarColorOverride.Params(
                calendarId = calendar.id,
                color = color
            )
        ) {
            // On success, reloads the calendars and then the events using the override.
            it.either(::handleFailure) { _ ->
                getCalendars(UseCase.None()) { getCalResult ->
                    getCalResult.either(::handleFailure, ::handleCalendars)
                }

                // Requires _trackedCalendars to have been set by an earlier load; if it is still
                // null, `!!` throws.
                val trackedCalendars = _trackedCalendars.value!!
                handleTrackedCalendars(trackedCalendars)
                // Makes the success lambda return Unit explicitly.
                Unit
            }

        }
    }

    /**
     * Persisting the flag keeps the tooltip hidden in later instances, because init reads it.
     */
    fun hideTooltip() {
        prefs.edit {
            putBoolean("tooltip_visible", false)
        }
        _tooltipVisible.value = false
    }

    /**
     * Auto and Manual decide how the watched-id set maps to onWidget.
     */
    sealed class EventMode {
        data object Auto : EventMode()
        data object Manual : EventMode()
    }

}
