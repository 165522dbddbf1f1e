/*
 * Robolectric UI tests that launch MainActivity over the sample calendars and events with calendar
 * reading granted, then drive its Compose screens and check the list, the widget hearts, calendar
 * chips, colours, settings and widget setup. Each launch waits until Standup shows, and the tests
 * read the app's default shared preferences to confirm what the UI stored. Native graphics mode
 * lets rowColour draw the window into a bitmap and read real pixels.
 */
package net.zensalor.android.countdownlist

import android.Manifest
import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import androidx.activity.compose.setContent
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertContentDescriptionEquals
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasParent
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.preference.PreferenceManager
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import net.zensalor.android.countdownlist.features.settings.ui.SeekBarPreference
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MainActivityTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val app: App = ApplicationProvider.getApplicationContext()
    /**
     * The same default preferences the calendar repository is built with, so values set through
     * the UI appear here.
     */
    private val prefs = PreferenceManager.getDefaultSharedPreferences(app)

    @Before
    fun setUp() {
        // Without the grant the app shows its permission screen, as StartTest checks.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR)
        CalendarStandIn(app).sample()
    }

    @After
    fun tearDown() = stopKoin()

    /**
     * Launched for result so scenario.result can be read; returning only once Standup shows means
     * the list has loaded.
     */
    private fun launch(intent: Intent = Intent(app, MainActivity::class.java)): ActivityScenario<MainActivity> =
        ActivityScenario.launchActivityForResult<MainActivity>(intent).also { waitFor(hasText("Standup")) }

    /**
     * Polls up to 5 s until some node matches when present is true, or until none does when it is
     * false.
     */
    private fun waitFor(matcher: SemanticsMatcher, present: Boolean = true) =
        compose.waitUntil(5_000) { compose.onAllNodes(matcher).fetchSemanticsNodes().isNotEmpty() == present }

    /**
     * Matches both Tracked on widget and Not tracked on widget by substring, within the row whose
     * text is the title.
     */
    private fun heart(title: String) = compose.onNode(hasContentDescription("widget", substring = true) and hasParent(hasText(title)))

    private fun openSheet() = compose.onNodeWithContentDescription("Calendars").performClick()

    /** The colour drawn at the left of the row that shows [title]. */
    private fun rowColour(scenario: ActivityScenario<MainActivity>, title: String): Int {
        // Lets pending recomposition finish so the drawn frame and the bounds agree.
        compose.waitForIdle()
        val bounds = compose.onNode(hasText(title)).fetchSemanticsNode().boundsInWindow
        var colour = 0
        scenario.onActivity { activity ->
            val view = activity.window.decorView
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            // Samples 12 px right of the node's left edge at its vertical centre; onActivity runs
            // synchronously, so colour is set before the return.
            colour = bitmap.getPixel(bounds.left.toInt() + 12, bounds.center.y.toInt())
        }
        return colour
    }

    @Test
    fun theListShowsAHeaderPerDayAndTheEventsInTheirColours() {
        launch().use { scenario ->
            compose.onNodeWithText("Events").assertExists()
            // Standup and Dinner share tomorrow's header and Review has its own five days out; the
            // format must match the app's header text.
            compose.onNodeWithText(java.text.SimpleDateFormat("EEEE, MMMM dd, yyyy").format(at(1, 12))).assertExists()
            compose.onNodeWithText(java.text.SimpleDateFormat("EEEE, MMMM dd, yyyy").format(at(5, 12))).assertExists()
            // Exact ARGB pixel values as getPixel returns them.
            assertEquals(-765666, rowColour(scenario, "Standup"))
            assertEquals(-2818048, rowColour(scenario, "Dinner"))
        }
    }

    @Test
    fun theHeartTogglesAndStaysSo() {
        launch().use {
            // Dinner starts tracked; one tap flips it to not tracked.
            heart("Dinner").assertContentDescriptionEquals("Tracked on widget").performClick()
            waitFor(hasContentDescription("Not tracked on widget") and hasParent(hasText("Dinner")))
        }
        // A second launch shows the toggle was stored and that Standup kept its state.
        launch().use {
            heart("Dinner").assertContentDescriptionEquals("Not tracked on widget")
            heart("Standup").assertContentDescriptionEquals("Tracked on widget")
        }
    }

    @Test
    fun theModeChipsSwitchAutoAndManualAndTheHeartsFollow() {
        launch().use {
            openSheet()
            // In Manual mode no heart may still read Tracked, and expAutoAdd is stored false; its
            // default of true makes a missing key fail.
            compose.onNodeWithText("Manual").performClick()
            waitFor(hasContentDescription("Tracked on widget"), present = false)
            assertFalse(prefs.getBoolean("expAutoAdd", true))

            // Back in Auto no heart may still read Not tracked.
            compose.onNodeWithText("Auto").performClick()
            waitFor(hasContentDescription("Not tracked on widget"), present = false)
        }
    }

    @Test
    fun aCalendarChipTakesItsEventsOffAndBack() {
        launch().use {
            openSheet()
            // Home is calendar 2, which owns Dinner; tapping its chip hides Dinner and a second
            // tap brings it back.
            compose.onNodeWithText("Home").performClick()
            waitFor(hasText("Dinner"), present = false)

            compose.onNodeWithText("Home").performClick()
            waitFor(hasText("Dinner"))
        }
    }

    @Test
    fun aLongPressOnAChipRecoloursThatCalendarWithTheHexTyped() {
        launch().use { scenario ->
            openSheet()
            // useUnmergedTree finds the chip's own text node; a long press opens the hex dialog
            // for Work.
            compose.onNodeWithText("Work", useUnmergedTree = true).performTouchInput { longClick() }
            compose.onNode(hasSetTextAction()).performTextReplacement("not a colour")
            compose.onNodeWithText("Select").performClick()
            // Select with text that is not a colour keeps the dialog open and stores nothing, so
            // color_1 reads the default 0.
            compose.onNodeWithText("Select").assertExists()
            assertEquals(0, prefs.getInt("color_1", 0))

            compose.onNode(hasSetTextAction()).performTextReplacement("00FF00")
            compose.onNodeWithText("Select").performClick()
            waitFor(hasText("Select"), present = false)
            // Six digits gain opaque alpha, so 00FF00 is stored as 0xFF00FF00 under color_1,
            // calendar 1 being Work.
            assertEquals(0xFF00FF00.toInt(), prefs.getInt("color_1", 0))

            // Standup belongs to Work, so its row must turn to the new colour.
            compose.waitUntil(5_000) { rowColour(scenario, "Standup") == 0xFF00FF00.toInt() }
        }
    }

    @Test
    fun theTipClosesForGood() {
        launch().use {
            openSheet()
            compose.onNodeWithText("Long press to choose color").assertExists()
            compose.onNodeWithContentDescription("Dismiss tip").performClick()
            waitFor(hasText("Long press to choose color"), present = false)
        }
        launch().use {
            openSheet()
            // From calendars confirms the sheet opened, so the tip's absence is not just a closed
            // sheet.
            compose.onNodeWithText("From calendars").assertExists()
            compose.onNodeWithText("Long press to choose color").assertDoesNotExist()
        }
    }

    @Test
    fun aTapOnARowOpensTheEventInTheCalendar() {
        launch().use {
            compose.onNodeWithText("Review").performClick()

            val intent = shadowOf(app).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, intent.action)
            // 12 is Review's event id in the sample rows.
            assertEquals(Uri.parse("content://com.android.calendar/events/12"), intent.data)
        }
    }

    @Test
    fun settingsStoreTheirValuesAndTheVersionRowOpensTheColourList() {
        launch().use {
            compose.onNodeWithContentDescription("More options").performClick()
            compose.onNodeWithText("Settings").performClick()
            waitFor(hasText("Widget Colors", ignoreCase = true))

            // Each change is awaited in the preferences; useMaterialYouColors defaults to true in
            // the read, so only a stored false passes.
            compose.onNodeWithText("Use Material You for colors").performClick()
            compose.waitUntil(5_000) { !prefs.getBoolean("useMaterialYouColors", true) }

            compose.onNodeWithText("Widget background").performClick()
            // The same hex dialog: 123456 is stored as opaque 0xFF123456.
            compose.onNode(hasSetTextAction()).performTextReplacement("123456")
            compose.onNodeWithText("Select").performClick()
            compose.waitUntil(5_000) { prefs.getInt("widget_background", 0) == 0xFF123456.toInt() }

            // Lower rows must be scrolled into the tree before they can be clicked.
            compose.onNode(hasScrollAction()).performScrollToNode(hasText("Show Time"))
            compose.onNodeWithText("Show Time").performClick()
            compose.waitUntil(5_000) { prefs.getBoolean("showTime", false) }

            compose.onNode(hasScrollAction()).performScrollToNode(hasText("Version"))
            compose.onNodeWithText("Version").performClick()
            // The Version row leads to the colour list, recognised by its colorContainer entry.
            waitFor(hasText("colorContainer"))
        }
    }

    @Test
    fun aSeekBarWithoutSubtitleShowsOnlyItsValue() {
        launch().use { scenario ->
            scenario.onActivity { it.setContent { SeekBarPreference(key = "seek", title = "Seek", defaultValue = 50) } }
            compose.onNodeWithText("50").assertExists()
        }
    }

    @Test
    fun startedForAWidgetTheSaveButtonReturnsItsId() {
        // With an app widget id extra, Save widget must finish with RESULT_OK and hand back that
        // same id, 7.
        val intent = Intent(app, MainActivity::class.java).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7)
        launch(intent).use { scenario ->
            compose.onNodeWithContentDescription("Save widget").performClick()

            assertEquals(Activity.RESULT_OK, scenario.result.resultCode)
            assertEquals(7, scenario.result.resultData.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1))
        }
    }

    @Test
    @Config(qualifiers = "w600dp-h900dp")
    fun from600dpTheSideBarReplacesTheSheet() {
        launch().use {
            compose.onNodeWithContentDescription("Calendars").assertDoesNotExist()
            compose.onNodeWithText("From calendars").assertExists()
            compose.onNodeWithText("Home").performClick()
            waitFor(hasText("Dinner"), present = false)
        }
    }
}
