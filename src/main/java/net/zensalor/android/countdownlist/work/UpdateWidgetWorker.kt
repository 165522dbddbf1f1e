/*
 * Runs as a background job that makes every placed widget of WidgetProvider reload its list. It
 * looks up the widgets' ids and marks their listView collection data as changed, which asks each
 * widget's collection adapter to fetch its rows again. It always reports success, even when no
 * widget is placed.
 */
package net.zensalor.android.countdownlist.work

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context

import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters

import net.zensalor.android.countdownlist.R
import net.zensalor.android.countdownlist.WidgetProvider

class UpdateWidgetWorker(appContext: Context, workerParams: WorkerParameters): CoroutineWorker(appContext, workerParams) {

    override suspend fun doWork(): Result {
        val appWidgetManager = AppWidgetManager.getInstance(applicationContext)
        val componentName = ComponentName(applicationContext.packageName, WidgetProvider::class.java.name)
        val appWidgetIds = appWidgetManager.getAppWidgetIds(componentName)

        appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.listView)

        return Result.success()
    }
}
