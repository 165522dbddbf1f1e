/*
 * Robolectric tests of the start-up flow with one calendar and one event; the calendar permission
 * is ungranted unless a test grants it, so launches first show the Start screen.
 */
package net.zensalor.android.countdownlist

import android.Manifest
import android.content.pm.PackageManager
import androidx.activity.compose.setContent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import org.junit.After
import net.zensalor.android.countdownlist.features.startup.ui.CalendarPermissionRequester
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val app: App = ApplicationProvider.getApplicationContext()

    @Before
    fun setUp() {
        CalendarStandIn(app).apply {
            calendar(1, "Work", color = -370884)
            event(10, 1, "Standup", at(1, 9))
        }
    }

    @After
    fun tearDown() = stopKoin()

    @Test
    fun withoutThePermissionStartAsksForIt() {
        // Tapping Start must request READ_CALENDAR alone.
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            compose.onNodeWithText("Start").performClick()

            scenario.onActivity { activity ->
                assertArrayEquals(arrayOf(Manifest.permission.READ_CALENDAR),
                    shadowOf(activity).lastRequestedPermission.requestedPermissions)
            }
        }
    }

    @Test
    fun onlyARefusedRequestCountsAsPermanentlyDenied() {
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            val denied = mutableListOf<Boolean>()
            // Hosts the requester alone, recording each value its second callback receives.
            scenario.onActivity { it.setContent { CalendarPermissionRequester({}) { rationale -> denied += rationale } } }
            compose.onNodeWithText("Start").assertExists()
            // Before any request nothing counts as permanent denial and the callback stays silent,
            // even though no rationale would be shown yet either.
            compose.onNodeWithText("permanently denied", substring = true).assertDoesNotExist()
            assertEquals(emptyList<Boolean>(), denied)

            compose.onNodeWithText("Start").performClick()
            scenario.onActivity { activity ->
                val request = shadowOf(activity).lastRequestedPermission
                // Feeds a denial back under the shadow's recorded request code, as the system
                // would after the user refuses.
                activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
            }
            compose.onNodeWithText("permanently denied", substring = true).assertExists()
            // One refusal yields the message and a single false.
            assertEquals(listOf(false), denied)
        }
    }

    @Test
    fun withThePermissionTheListShowsTheEvents() {
        // Granted before launch, the list shows the event without passing Start.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR)
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.waitUntil(5_000) { compose.onAllNodesWithText("Standup").fetchSemanticsNodes().isNotEmpty() }
        }
    }

    @Test
    fun grantingOnThePermissionScreenRoutesToTheListOnResume() {
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            compose.onNodeWithText("Start").assertExists()

            // Pausing to STARTED, granting, then resuming checks that the permission is re-read on
            // resume and the app routes to the list.
            scenario.moveToState(Lifecycle.State.STARTED)
            shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR)
            scenario.moveToState(Lifecycle.State.RESUMED)

            compose.waitUntil(5_000) { compose.onAllNodesWithText("Standup").fetchSemanticsNodes().isNotEmpty() }
        }
    }
}
