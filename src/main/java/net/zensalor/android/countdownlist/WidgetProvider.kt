/*
 * Builds the list home-screen widgets and handles taps on their rows. onUpdate builds one
 * RemoteViews per widget id: it binds the list to ListWidgetService, picks the dynamic or classic
 * layout and its colors from App settings, and attaches pending intents for rows and the settings
 * button. Row taps come back to this receiver as ACTION_OPEN_CALENDAR, and onReceive turns them
 * into a calendar view or a MainActivity launch. All other broadcasts go to AppWidgetProvider,
 * which dispatches them to onUpdate.
 */
package net.zensalor.android.countdownlist

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.provider.CalendarContract
import android.view.View
import android.widget.RemoteViews
import com.google.android.material.color.DynamicColors
import java.util.Random
import net.zensalor.android.countdownlist.features.widget.ListWidgetService
import net.zensalor.android.countdownlist.util.extension.isColorDark
import timber.log.Timber

class WidgetProvider : AppWidgetProvider() {
    companion object {
        const val ACTION_OPEN_CALENDAR = "net.zensalor.android.countdownlist.ACTION_OPEN_CALENDAR"
        const val EXTRA_EVENT_ID = "net.zensalor.android.countdownlist.EXTRA_EVENT_ID"
    }

    override fun onReceive(context: Context, intent: Intent) {
        Timber.d(intent.action.toString())
        if (intent.action == ACTION_OPEN_CALENDAR) {
            // The id is read as an Int and then widened; when the extra is missing it becomes 0
            // and the tap opens the app instead of an event.
            val eventId = intent.getIntExtra(EXTRA_EVENT_ID, 0).toLong()
            if (eventId > 0) {
                val uri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId)
                val calendarIntent = Intent(Intent.ACTION_VIEW).setData(uri)
                // The broadcast receiver has no activity task of its own, so NEW_TASK is needed to
                // start an activity from this context.
                calendarIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(calendarIntent)
            } else {
                val mainActivityIntent = Intent(context, MainActivity::class.java).apply {
                    putExtra(
                        AppWidgetManager.EXTRA_APPWIDGET_ID,
                        intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1)
                    )
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                }
                context.startActivity(mainActivityIntent)
            }
        } else {
            super.onReceive(context, intent)
        }
    }
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        for (i in appWidgetIds.indices) {
            Timber.d("onUpdate: ${appWidgetIds[i]}")
            val svcIntent = Intent(context, ListWidgetService::class.java).apply {
                putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetIds[i])
                // A random part in the data makes each service intent compare as unequal, so the
                // host does not reuse a cached adapter. For example, widget 12 plus random 1000
                // gives "content:1012".
                setData(
                    Uri.fromParts(
                        "content",
                        appWidgetIds[i].plus(Random().nextInt()).toString(),
                        null
                    )
                )
            }

            // This needs both the stored preference, which is already false below S, and device
            // support for dynamic colors.
            val dynamicLayout = App.INSTANCE.widgetMaterialYou() &&
                    DynamicColors.isDynamicColorAvailable()
            val rv: RemoteViews = RemoteViews(
                context.packageName,
                if (dynamicLayout) R.layout.widget_layout_dynamic else R.layout.widget_layout_stats_4x2
            ).apply {
                setRemoteAdapter(R.id.listView, svcIntent)
            }
            // The dynamic layout keeps its theme colors and only gets a rounded settings button
            // and a transparent launch area.
            if (dynamicLayout) {
                rv.setInt(
                    R.id.imageSettings,
                    "setBackgroundResource",
                    R.drawable.widget_rounded_button
                )
                rv.setInt(R.id.widgetLaunchApp, "setBackgroundColor", Color.TRANSPARENT)
            } else {
                rv.setInt(
                    R.id.widgetLaunchApp,
                    "setBackgroundColor",
                    App.INSTANCE.widgetHeader(context)
                )
                rv.setInt(
                    R.id.widgetRoot,
                    "setBackgroundColor",
                    App.INSTANCE.widgetBackgroundColor()
                )
                // Removes the button background, then tints the icon white when the header reports
                // as dark and black otherwise, so it stays readable.
                rv.setInt(R.id.imageSettings, "setBackgroundResource", 0)
                //set color for tint
                rv.setInt(
                    R.id.imageSettings,
                    "setColorFilter",
                    if (App.INSTANCE.widgetHeader(context).isColorDark()) Color.WHITE else Color.BLACK
                )
            }
            rv.setViewVisibility(
                R.id.widgetLaunchApp,
                if (App.INSTANCE.widgetShowEditButton()) View.VISIBLE else View.GONE)
            // Shown by the host whenever the adapter returns no rows.
            rv.setEmptyView(R.id.listView, R.id.empty_view)

            val iConfig = Intent(context, MainActivity::class.java).apply {
                putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetIds[i])
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            }

            val clickIntent = Intent(context, WidgetProvider::class.java).apply {
                action = ACTION_OPEN_CALENDAR
                putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetIds[i])
            }
            // Extras do not count when PendingIntents are matched, so the intent's own URI form,
            // which includes the widget id, is set as data to keep each widget's template
            // separate.
            clickIntent.data = Uri.parse(clickIntent.toUri(Intent.URI_INTENT_SCHEME))

            // On S and later the template must be mutable so the host can merge each row's fill-in
            // intent into it; UPDATE_CURRENT refreshes the extras of a matching existing
            // PendingIntent.
            rv.setPendingIntentTemplate(
                R.id.listView,
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.getBroadcast(
                    context,
                    appWidgetIds[i],
                    clickIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
                )
                else PendingIntent.getBroadcast(
                    context,
                    0,
                    clickIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT
                )
            )

            // The request code is 0 in both branches, so this URI data is what keeps each widget's
            // settings intent separate.
            iConfig.data = Uri.parse(iConfig.toUri(Intent.URI_INTENT_SCHEME))
            rv.setOnClickPendingIntent(
                R.id.imageSettings,
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.getActivity(
                    context,
                    0,
                    iConfig,
                    PendingIntent.FLAG_MUTABLE)
                else PendingIntent.getActivity(
                    context,
                    0,
                    iConfig,
                    0)
            )

            // Nothing is shown on the home screen until the built views are pushed to the host for
            // this id.
            appWidgetManager.updateAppWidget(appWidgetIds[i], rv)
        }
    }
}
