/*
 * The start command's launcher (see README): Robolectric hosts the app as Android would. It fills
 * the calendar provider stand-in from the data file named by -Dcalendar, grants READ_CALENDAR
 * unless -Dpermission=denied, launches MainActivity, prints the screen's text (its semantics tree)
 * and writes a screenshot to target/start.png. It also places one widget, as a launcher would, and
 * prints its rows. Not a test: surefire runs it only when named.
 */
package start

import android.Manifest
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.content.ContentValues
import android.graphics.Bitmap
import android.graphics.Canvas
import android.provider.CalendarContract
import android.view.View
import android.widget.FrameLayout
import android.widget.RemoteViews
import android.widget.TextView
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.printToString
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import calendar.CalendarProvider
import java.io.File
import java.util.Calendar
import kotlin.concurrent.thread
import net.zensalor.android.countdownlist.App
import net.zensalor.android.countdownlist.MainActivity
import net.zensalor.android.countdownlist.R
import net.zensalor.android.countdownlist.WidgetProvider
import net.zensalor.android.countdownlist.features.widget.ListWidgetService
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun start() {
        val app: App = ApplicationProvider.getApplicationContext()
        Robolectric.setupContentProvider(CalendarProvider::class.java, CalendarContract.AUTHORITY)
        val titles = fill(app, File(System.getProperty("calendar", "stubs/sample-calendar.txt")))
        if (System.getProperty("permission") != "denied") {
            shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR)
        }

        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            // Waits for the permission screen or the first event, whichever the app routes to.
            runCatching {
                compose.waitUntil(10_000) {
                    (titles + "Start").any { text ->
                        compose.onAllNodes(androidx.compose.ui.test.hasText(text)).fetchSemanticsNodes().isNotEmpty()
                    }
                }
            }
            compose.waitForIdle()
            println(compose.onAllNodes(isRoot()).printToString(Int.MAX_VALUE))
            scenario.onActivity { activity ->
                val view = activity.window.decorView
                val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
                view.draw(Canvas(bitmap))
                val png = File("target/start.png").absoluteFile
                png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
                println("Screenshot: $png")
            }
        }
        val widgetId = shadowOf(AppWidgetManager.getInstance(app)).createWidget(WidgetProvider::class.java, R.layout.widget_layout_stats_4x2)
        println("Widget $widgetId rows (title | countdown | date):")
        widgetRows(app, widgetId).forEach { println("  $it") }
    }

    /** Inserts the file's calendars and events; returns the event titles. */
    private fun fill(app: App, file: File): List<String> {
        val titles = mutableListOf<String>()
        file.readLines().map { it.trim() }.filter { it.isNotEmpty() && !it.startsWith("#") }.forEach { line ->
            val fields = line.substringBefore('|').trim().split(Regex("\\s+"))
            val name = line.substringAfter('|').trim()
            when (fields[0]) {
                "calendar" -> app.contentResolver.insert(CalendarContract.Calendars.CONTENT_URI, ContentValues().apply {
                    put(CalendarContract.Calendars._ID, fields[1].toLong())
                    put(CalendarContract.Calendars.CALENDAR_COLOR, android.graphics.Color.parseColor(fields[2]))
                    put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, name)
                })
                "event" -> {
                    val (hour, minute) = fields[4].split(':').map { it.toInt() }
                    val start = Calendar.getInstance().apply {
                        add(Calendar.DAY_OF_YEAR, fields[3].toInt())
                        set(Calendar.HOUR_OF_DAY, hour)
                        set(Calendar.MINUTE, minute)
                        set(Calendar.SECOND, 0)
                        set(Calendar.MILLISECOND, 0)
                    }.timeInMillis
                    app.contentResolver.insert(CalendarContract.Events.CONTENT_URI, ContentValues().apply {
                        put(CalendarContract.Events._ID, fields[1].toLong())
                        put(CalendarContract.Events.CALENDAR_ID, fields[2].toLong())
                        put(CalendarContract.Events.DTSTART, start)
                        put(CalendarContract.Events.DTEND, start + fields[5].toLong() * 60_000)
                        put(CalendarContract.Events.RRULE, fields.getOrNull(6))
                        put(CalendarContract.Events.TITLE, name)
                    })
                    titles += name
                }
            }
        }
        return titles
    }
}

/** The rows that the widget's list shows, as ListWidgetService's factory renders them: "title | countdown | date". */
fun widgetRows(context: Context, appWidgetId: Int): List<String> {
    val intent = Intent(context, ListWidgetService::class.java).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
    val factory = Robolectric.setupService(ListWidgetService::class.java).onGetViewFactory(intent)
    // The system calls the factory on a binder thread, never on the main thread.
    var views = emptyList<RemoteViews>()
    thread {
        factory.onCreate()
        views = (0 until factory.count).map { factory.getViewAt(it)!! }
    }.join()
    return views.map { view ->
        val row = view.apply(context, FrameLayout(context))
        listOf(R.id.textViewEventName, R.id.textViewEventCountdown, R.id.textViewEventDate)
            .map { row.findViewById<TextView>(it)!! }
            .filter { it.visibility == View.VISIBLE }
            .joinToString(" | ") { it.text.toString().replace('\n', ' ') }
    }
}
