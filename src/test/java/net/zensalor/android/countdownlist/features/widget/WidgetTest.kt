/*
 * Robolectric tests of the home-screen widget, using the real App class with READ_CALENDAR granted
 * before each test. Widgets are placed through Robolectric's AppWidgetManager shadow. Their rows
 * are read with widgetRows, which renders ListWidgetService's factory into "title | countdown |
 * date" strings, so each check reflects the preferences and calendar state at that moment. Koin is
 * read from GlobalContext but never started here, so the tests rely on the app's own startup for
 * it and stop it in tearDown. Clicks and broadcasts are checked through the intents Robolectric
 * records as started or sent.
 */
package net.zensalor.android.countdownlist.features.widget

import android.Manifest
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ListView
import android.widget.RemoteViews
import androidx.lifecycle.Lifecycle
import androidx.preference.PreferenceManager
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import java.util.Date
import kotlin.concurrent.thread
import net.zensalor.android.countdownlist.App
import net.zensalor.android.countdownlist.CalendarStandIn
import net.zensalor.android.countdownlist.MainActivity
import net.zensalor.android.countdownlist.R
import net.zensalor.android.countdownlist.WidgetProvider
import net.zensalor.android.countdownlist.at
import net.zensalor.android.countdownlist.repository.TrackedEventsRepository
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import start.widgetRows

@RunWith(RobolectricTestRunner::class)
class WidgetTest {
    private val app: App = ApplicationProvider.getApplicationContext()
    private val prefs = PreferenceManager.getDefaultSharedPreferences(app)
    private val widgets = shadowOf(AppWidgetManager.getInstance(app))

    private lateinit var standIn: CalendarStandIn

    @Before
    fun setUp() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR)
        standIn = CalendarStandIn(app).sample()
    }

    @After
    fun tearDown() = stopKoin()

    /**
     * Returns the new widget's id. Every placement uses the 4x2 layout.
     */
    private fun place() = widgets.createWidget(WidgetProvider::class.java, R.layout.widget_layout_stats_4x2)

    /**
     * The device's short date format, which a row's date column is expected to match.
     */
    private fun date(millis: Long) = android.text.format.DateFormat.getDateFormat(app).format(Date(millis))

    @Test
    fun autoModeListsTheEventsNotTakenOffAndManualModeTheTrackedOnes() {
        val tracked: TrackedEventsRepository = GlobalContext.get().get()
        // Runs on another thread and is joined, so both changes are stored before the widget is
        // placed.
        thread { tracked.toggleEvent(12); tracked.toggleCalendar(2) }.join()
        val widgetId = place()

        // In auto mode, tracking Review (12) takes it off the widget and disabling calendar 2
        // drops Dinner, leaving only Standup.
        assertEquals(listOf("Standup | Tomorrow"), widgetRows(app, widgetId))
        prefs.edit().putBoolean("expAutoAdd", false).commit()
        // Manual mode lists only the tracked event, Review, five days out and with its date.
        assertEquals(listOf("Review | 5 days | ${date(at(5, 9))}"), widgetRows(app, widgetId))
        // Without the permission the list is empty, even in manual mode with a tracked event.
        shadowOf(app).denyPermissions(Manifest.permission.READ_CALENDAR)
        assertEquals(emptyList<String>(), widgetRows(app, widgetId))
    }

    @Test
    fun countdownsAndDatesFollowTheSettings() {
        standIn.event(13, 1, "Now", at(0, 0), end = at(1, 0))
        val widgetId = place()

        // With default settings only Review, five days away, shows a date. The Today and Tomorrow
        // rows show just the countdown. The added event Now is expected first.
        assertEquals(listOf("Now | Today", "Standup | Tomorrow", "Dinner | Tomorrow", "Review | 5 days | ${date(at(5, 9))}"),
            widgetRows(app, widgetId))
        // Both switches add the date to the Today and Tomorrow rows as well.
        prefs.edit().putBoolean("showTodayDate", true).putBoolean("showTomorrowDate", true).commit()
        assertEquals(listOf("Now | Today | ${date(at(0, 0))}", "Standup | Tomorrow | ${date(at(1, 9))}"),
            widgetRows(app, widgetId).take(2))
    }

    @Test
    fun aRowOpensItsEventAndAClickWithoutAnIdOpensTheApp() {
        val widgetId = place()
        // The host shows the factory's rows, as collection items, in the widget's list, and sends a
        // tapped row's fill-in intent through the list's template.
        val intent = Intent(app, ListWidgetService::class.java).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
        // Same factory setup as widgetRows, but the RemoteViews are kept so they can be put into
        // the widget's real ListView.
        val factory = Robolectric.setupService(ListWidgetService::class.java).onGetViewFactory(intent)
        var rows = emptyList<RemoteViews>()
        thread { factory.onCreate(); rows = (0 until factory.count).map { factory.getViewAt(it)!! } }.join()
        val list = widgets.getViewFor(widgetId).findViewById<ListView>(R.id.listView)!!
        // The adapter stands in for the host's collection adapter. Marking each row as a
        // collection child makes its click send the row's fill-in intent through the list's
        // pending-intent template.
        list.adapter = object : BaseAdapter() {
            override fun getCount() = rows.size
            override fun getItem(position: Int) = rows[position]
            override fun getItemId(position: Int) = position.toLong()
            override fun getView(position: Int, convertView: View?, parent: ViewGroup) =
                rows[position].apply { addFlags(RemoteViews.FLAG_WIDGET_IS_COLLECTION_CHILD) }.apply(app, parent)
        }
        // Without measure and layout the list has no child views, and getChildAt(2) would return
        // null.
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 320, 800)

        // Position 2 is the third row, Review, whose event id 12 ends up in the calendar view URI.
        list.performItemClick(list.getChildAt(2), 2, 2L)
        // Runs the queued click handling, so the started activity is recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle()
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals(Uri.parse("content://com.android.calendar/events/12"), opened.data)

        // A broadcast with no event id, sent straight to the provider, opens MainActivity and
        // passes the widget id on to it.
        WidgetProvider().onReceive(app, Intent(WidgetProvider.ACTION_OPEN_CALENDAR).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId))
        val main = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        assertEquals(widgetId, main.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1))
    }

    @Test
    fun theSettingsButtonOpensTheAppForThatWidgetAndShowsOnlyWithTheHeader() {
        val widgetId = place()
        val view = widgets.getViewFor(widgetId)
        // The header area holding the settings button is shown by default.
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.widgetLaunchApp)!!.visibility)
        view.findViewById<View>(R.id.imageSettings)!!.performClick()

        val started = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, started.component!!.className)
        assertEquals(widgetId, started.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1))

        // With expShowChangeInWidget false, a freshly placed widget is expected to hide that area.
        prefs.edit().putBoolean("expShowChangeInWidget", false).commit()
        assertEquals(View.GONE, widgets.getViewFor(place()).findViewById<View>(R.id.widgetLaunchApp)!!.visibility)
    }

    @Test
    fun leavingTheAppUpdatesEveryPlacedWidget() {
        // Two widgets, so the broadcast must carry every id, not just one.
        val ids = intArrayOf(place(), place())
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            scenario.moveToState(Lifecycle.State.STARTED)

            // launch resumes the activity and moveToState(STARTED) pauses it. The latest update
            // broadcast sent by then must target WidgetProvider with both ids in placement order.
            val update = shadowOf(app).broadcastIntents.last { it.action == AppWidgetManager.ACTION_APPWIDGET_UPDATE }
            assertEquals(WidgetProvider::class.java.name, update.component!!.className)
            assertArrayEquals(ids, update.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS))
        }
    }
}
