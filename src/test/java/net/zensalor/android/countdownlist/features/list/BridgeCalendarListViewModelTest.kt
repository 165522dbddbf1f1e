/*
 * Robolectric tests of BridgeCalendarListViewModel over the sample calendar that CalendarStandIn
 * writes before each test. Each test starts its own Koin graph and resolves the view model from
 * it. It collects the model's flows through latest() on a main-thread scope and polls with
 * waitUntil, because the flows fill in after the calls return. The expected rows follow the
 * sample: Standup and Dinner under one day header and Review under another, with event 11 for
 * Dinner, event 12 for Review, and Dinner in calendar 2. tearDown cancels the scope before it
 * stops Koin, so no collector from one test runs into the next.
 */
package net.zensalor.android.countdownlist.features.list

import android.Manifest
import android.app.Application
import androidx.preference.PreferenceManager
import androidx.test.core.app.ApplicationProvider
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import net.zensalor.android.countdownlist.CalendarStandIn
import net.zensalor.android.countdownlist.at
import net.zensalor.android.countdownlist.features.MainViewModel
import net.zensalor.android.countdownlist.features.di.startupModule
import net.zensalor.android.countdownlist.features.list.BridgeCalendarListViewModel.EventMode
import net.zensalor.android.countdownlist.features.list.di.listModule
import net.zensalor.android.countdownlist.features.list.vo.Event
import net.zensalor.android.countdownlist.repository.di.repositoryModule
import net.zensalor.android.countdownlist.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BridgeCalendarListViewModelTest {
    private val context: Application = ApplicationProvider.getApplicationContext()
    /**
     * The default preferences, where switching to manual mode is expected to store "expAutoAdd" as
     * false.
     */
    private val prefs = PreferenceManager.getDefaultSharedPreferences(context)
    /**
     * Every collector launched by latest() lives in this scope and runs on the main thread. The
     * scope is cancelled in tearDown.
     */
    private val scope = CoroutineScope(Dispatchers.Main)

    @Before
    fun setUp() {
        // A fresh Koin application is started for each test. The stopKoin in tearDown is what lets
        // the next test call startKoin again, since Koin refuses to start while one is running.
        startKoin {
            androidContext(context)
            modules(repositoryModule, listModule, startupModule)
        }
        CalendarStandIn(context).sample()
    }

    @After
    fun tearDown() {
        scope.cancel()
        stopKoin()
    }

    /**
     * Tests that skip this call run without READ_CALENDAR, which is the path the last test checks.
     */
    private fun grant() = shadowOf(context).grantPermissions(Manifest.permission.READ_CALENDAR)

    private fun viewModel(): BridgeCalendarListViewModel = GlobalContext.get().get()

    /** The latest value of a flow, collected on the main thread. */
    private fun <T> Flow<T>.latest(): () -> T? {
        // Null until the first emission, so a null read means nothing has been collected yet, not
        // an empty list.
        var value: T? = null
        // The job overwrites value on each emission until the scope is cancelled. The returned
        // lambda reads the current value each time waitUntil calls it.
        scope.launch { collect { value = it } }
        return { value }
    }

    /**
     * Renders headers as "# title" and events as "title onWidget", for example "Dinner true". The
     * !! throws if this is called before any list has been collected.
     */
    private fun rows(events: () -> List<Event>?) = events()!!.map { if (it.isHeader) "# ${it.title}" else "${it.title} ${it.onWidget}" }

    /**
     * The expected header title for at(days, 12), in this long date pattern and the default
     * locale.
     */
    private fun day(days: Int) = SimpleDateFormat("EEEE, MMMM dd, yyyy", Locale.getDefault()).format(at(days, 12))

    @Test
    fun eventsComeUnderOneHeaderPerDay() {
        grant()
        val events = viewModel().events.latest()

        // Five rows: two day headers and three events.
        waitUntil { events()?.size == 5 }

        assertEquals(listOf("# ${day(1)}", "Standup true", "Dinner true", "# ${day(5)}", "Review true"), rows(events))
    }

    @Test
    fun trackingFlipsTheHeartAndManualModeInvertsIt() {
        grant()
        val viewModel = viewModel()
        val events = viewModel.events.latest()
        waitUntil { events()?.size == 5 }

        // In auto mode every event starts on the widget. Tracking 11 takes Dinner (row 2) off,
        // tracking 11 again puts it back, and tracking 12 takes Review (row 4) off.
        viewModel.trackEvent(11)
        waitUntil { rows(events)[2] == "Dinner false" }
        viewModel.trackEvent(11)
        waitUntil { rows(events)[2] == "Dinner true" }
        viewModel.trackEvent(12)
        waitUntil { rows(events)[4] == "Review false" }

        // Manual mode inverts the flag, so only tracked events are on the widget. Review, tracked
        // once, turns true. Standup was never tracked and Dinner was tracked twice, so both are
        // untracked and turn false.
        viewModel.changeEventMode(EventMode.Manual)
        waitUntil { rows(events)[4] == "Review true" }
        assertFalse(prefs.getBoolean("expAutoAdd", true))
        assertEquals(listOf("Standup false", "Dinner false", "Review true"), rows(events).filterNot { it.startsWith("#") })
    }

    @Test
    fun aToggledCalendarLeavesAndReturns() {
        grant()
        val viewModel = viewModel()
        val events = viewModel.events.latest()
        val calendars = viewModel.calendars.latest()
        waitUntil { events()?.size == 5 && calendars() != null }

        // Calendar 2 holds Dinner, so Standup and Review remain under their two headers, leaving
        // four rows. The enabled list reads calendar 1 first, then calendar 2.
        viewModel.toggleCalendar(2)
        waitUntil { events()?.size == 4 }
        assertEquals(listOf("Standup true", "Review true"), rows(events).filterNot { it.startsWith("#") })
        assertEquals(listOf(true, false), calendars()!!.map { it.enabled })

        viewModel.toggleCalendar(2)
        waitUntil { events()?.size == 5 && calendars()!!.all { it.enabled } }
    }

    @Test
    fun aColourOverrideRecoloursTheCalendarAndItsEvents() {
        grant()
        val viewModel = viewModel()
        val events = viewModel.events.latest()
        val calendars = viewModel.calendars.latest()
        waitUntil { events()?.size == 5 && calendars() != null }

        // Overrides calendar 1 only. The two waits check that the calendars flow and every event
        // of calendar 1 take the new colour.
        viewModel.setCalendarColorOverride(calendars()!!.first { it.id == 1L }, 0xFF123456.toInt())

        waitUntil { calendars()!!.first { it.id == 1L }.color == 0xFF123456.toInt() }
        waitUntil { events()!!.filter { it.calendarId == 1L }.all { it.color == 0xFF123456.toInt() } }
        // The event of calendar 2 keeps its old colour, so the override does not spread to other
        // calendars.
        assertEquals(listOf(-2818048), events()!!.filter { it.calendarId == 2L }.map { it.color })
    }

    @Test
    fun theHiddenTooltipStaysHidden() {
        // No permission is granted here, since the tooltip does not depend on calendar access. It
        // starts visible.
        val tooltip = viewModel().tooltipVisible.latest()
        waitUntil { tooltip() == true }

        viewModel().hideTooltip()

        // A new collection made after hideTooltip still reads false, so the hidden state outlasts
        // the first collection.
        val again = viewModel().tooltipVisible.latest()
        waitUntil { again() == false }
    }

    @Test
    fun withoutThePermissionNothingLoadsUntilItIsGranted() {
        // MainViewModel reports null before any check, then false once the check finds
        // READ_CALENDAR not granted.
        val permission: MainViewModel = GlobalContext.get().get()
        assertNull(permission.hasCalendarPermission.value)
        permission.checkCalendarPermission()
        assertEquals(false, permission.hasCalendarPermission.value)

        val viewModel = viewModel()
        val events = viewModel.events.latest()
        // Gives any load time to run before asserting that events is still null, that is, nothing
        // was emitted without the permission.
        Thread.sleep(200)
        waitUntil { true }
        assertNull(events())

        grant()
        permission.checkCalendarPermission()
        assertEquals(true, permission.hasCalendarPermission.value)
        // The test calls refresh after granting and rechecking, and only then expects the five
        // rows.
        viewModel.refresh()
        waitUntil { events()?.size == 5 }
    }
}
