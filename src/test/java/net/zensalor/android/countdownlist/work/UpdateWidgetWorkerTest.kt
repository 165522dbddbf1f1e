/*
 * A single test checks two things. The app's startup alone enqueues the unique periodic work
 * "UpdateWidgetWorker" every 30 minutes. One run of UpdateWidgetWorker then tells the widget host
 * to refresh the list view of every placed widget, which the shadow below captures.
 */
package net.zensalor.android.countdownlist.work

import android.appwidget.AppWidgetManager
import androidx.test.core.app.ApplicationProvider
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import net.zensalor.android.countdownlist.App
import net.zensalor.android.countdownlist.R
import net.zensalor.android.countdownlist.WidgetProvider
import net.zensalor.android.countdownlist.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowAppWidgetManager

/**
 * WorkManager keeps one instance per process, made for the first App: this class holds one test,
 * and surefire gives each class its own JVM.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [UpdateWidgetWorkerTest.RecordingAppWidgetManager::class])
class UpdateWidgetWorkerTest {
    private val app: App = ApplicationProvider.getApplicationContext()

    @After
    fun tearDown() = stopKoin()

    @Test
    fun theWorkerNotifiesEveryWidgetAndTheAppSchedulesItOnce() {
        val widgets = shadowOf(AppWidgetManager.getInstance(app))
        val ids = List(2) { widgets.createWidget(WidgetProvider::class.java, R.layout.widget_layout_stats_4x2) }
        val workManager = WorkManager.getInstance(app)
        // Nothing in the test enqueues this work, so the single ENQUEUED entry must come from
        // App's startup.
        val periodic = workManager.getWorkInfosForUniqueWork("UpdateWidgetWorker").get()
        assertEquals(listOf(WorkInfo.State.ENQUEUED), periodic.map { it.state })
        assertEquals(30 * 60_000L, periodic.single().periodicityInfo!!.repeatIntervalMillis)

        val request = OneTimeWorkRequest.from(UpdateWidgetWorker::class.java)
        workManager.enqueue(request)
        // The worker runs in the background, and the poll ends once its state is SUCCEEDED.
        waitUntil { workManager.getWorkInfoById(request.id).get()?.state == WorkInfo.State.SUCCEEDED }
        // Both ids, in placement order, paired with listView. last() is used because the list may
        // hold earlier calls.
        assertEquals(ids to R.id.listView, RecordingAppWidgetManager.notified.last())
    }

    /** Records what the app tells the widget host, which Robolectric does not keep. */
    @Implements(AppWidgetManager::class)
    class RecordingAppWidgetManager : ShadowAppWidgetManager() {
        @Implementation
        protected fun notifyAppWidgetViewDataChanged(appWidgetIds: IntArray, viewId: Int) {
            // Only records the call. The parent shadow's handling of it is not run.
            notified += appWidgetIds.toList() to viewId
        }

        companion object {
            /**
             * Kept in the companion, so every shadow instance shares it. It is never cleared.
             */
            val notified = mutableListOf<Pair<List<Int>, Int>>()
        }
    }
}
