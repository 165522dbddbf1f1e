/*
 * Supplies the rows of a home-screen collection widget that lists calendar events with day
 * countdowns. onCreate and onDataSetChanged load the display preferences and the event list into
 * mutable fields, and getCount and getViewAt then read those fields, so a load must happen before
 * any row is requested. Events come from the calendar repository in one of three ways. The list is
 * empty without READ_CALENDAR. In auto-add mode it holds all events of the tracked calendars, with
 * the tracked events passed as excluded ids. Otherwise it holds only the tracked events. Each row
 * gets a title, a date line, a countdown or today/tomorrow label, a tinted color swatch and a
 * click fill-in intent carrying the event id.
 */
package net.zensalor.android.countdownlist.features.widget

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Binder
import android.os.Bundle
import android.view.View
import android.widget.RemoteViews
import android.widget.RemoteViewsService

import androidx.compose.ui.graphics.toArgb
import androidx.core.content.ContextCompat
import androidx.preference.PreferenceManager

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

import kotlin.math.floor

import net.zensalor.android.countdownlist.App
import net.zensalor.android.countdownlist.R
import net.zensalor.android.countdownlist.WidgetProvider
import net.zensalor.android.countdownlist.features.list.isColorDark
import net.zensalor.android.countdownlist.features.list.vo.Event
import net.zensalor.android.countdownlist.repository.CalendarEventsRepository
import net.zensalor.android.countdownlist.repository.TrackedEventsRepository

import org.joda.time.DateTime
import org.joda.time.Days
import org.joda.time.LocalDate

import timber.log.Timber

class ListRemoteViewsFactory(
    private val context: Context,
    intent: Intent,
    private val trackedEventsRepo: TrackedEventsRepository,
    private val eventsRepo: CalendarEventsRepository
) : RemoteViewsService.RemoteViewsFactory {

    /**
     * Both formatters come from the context, so they follow the device's locale and its 12/24-hour
     * setting.
     */
    private val dateFormat: DateFormat =
        android.text.format.DateFormat.getDateFormat(context)
    private val timeFormat =
        android.text.format.DateFormat.getTimeFormat(context)
    /**
     * "EE" gives the abbreviated weekday name in the default locale.
     */
    private val simpleDateFormatDOW = SimpleDateFormat("EE", Locale.getDefault())
    private val preferences = PreferenceManager.getDefaultSharedPreferences(context)

    /**
     * These are only defaults until getAllEvents overwrites them from preferences.
     */
    private var autoAddEventsMode = false
    private var showTodayDate = false
    private var showTomorrowDate = false
    private var showTime = false
    private var showDayOfWeek = false
    private var tomorrowIndicator = context.getString(R.string.widget_tomorrow)
    private var todayIndicator = context.getString(R.string.widget_today)
    private var truncateTitle = true

    /**
     * Until the first load this is unset, and getCount or getViewAt would then throw.
     */
    private lateinit var events: List<Event>

    /**
     * These hold local midnight today and tomorrow, refreshed by updateTime.
     */
    private lateinit var todayStart: DateTime
    private lateinit var tomorrowStart: DateTime

    override fun onCreate() {
        Timber.d("onCreate()")
        getAllEvents()
    }

    override fun onDataSetChanged() {
        Timber.d("onDataSetChanged()")
        // The caller's identity is cleared so the preference and repository reads run as this app,
        // and the finally block restores it even if loading throws.
        val identityToken = Binder.clearCallingIdentity()
        try {
            updateTime()
            getAllEvents()
        } finally {
            Binder.restoreCallingIdentity(identityToken)
        }
    }

    override fun onDestroy() {}

    override fun getCount(): Int {
        return events.size
    }

    override fun getViewAt(position: Int): RemoteViews? {
        return renderItemView(position)
    }

    /**
     * Returning null lets the host use its default loading view.
     */
    override fun getLoadingView(): RemoteViews? {
        return null
    }

    /**
     * Every row uses the single item_widget layout.
     */
    override fun getViewTypeCount(): Int {
        return 1
    }

    /**
     * The id is the row position, so an event's id changes whenever the list order changes.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun hasStableIds(): Boolean {
        return true
    }

    private fun getAllEvents() {
        // This call makes the first load from onCreate also set the day bounds.
        updateTime()
        autoAddEventsMode = preferences.getBoolean("expAutoAdd", true)
        showTodayDate = preferences.getBoolean("showTodayDate", false)
        showTomorrowDate = preferences.getBoolean("showTomorrowDate", false)
        showTime = preferences.getBoolean("showTime", false)
        showDayOfWeek = preferences.getBoolean("showDayOfWeek", false)
        tomorrowIndicator = preferences.getString(
            "tomorrow_indicator",
            context.getString(R.string.widget_tomorrow)
        )!!
        todayIndicator =
            preferences.getString("today_indicator", context.getString(R.string.widget_today))!!
        truncateTitle = preferences.getBoolean("truncateTitle", true)
        // The permission branch comes first, so neither repository is queried without
        // READ_CALENDAR.
        events = when {
            ContextCompat.checkSelfPermission(
                context,
                android.Manifest.permission.READ_CALENDAR
            ) != PackageManager.PERMISSION_GRANTED -> listOf()
            autoAddEventsMode -> eventsRepo.getAllEvents(
                trackedEventsRepo.getCalendars(),
                excludedEventIds = trackedEventsRepo.getEvents()
            )

            else -> eventsRepo.getEvents(trackedEventsRepo.getEvents())
        }
        Timber.d("Events loaded: ${events.size}")
    }

    /**
     * Both values are midnights in the default time zone.
     */
    private fun updateTime() {
        val now = DateTime.now()
        todayStart = now.withTimeAtStartOfDay()
        tomorrowStart = now.plusDays(1).withTimeAtStartOfDay()
    }

    private fun renderItemView(position: Int): RemoteViews {
        val remoteView =
            RemoteViews(
                context.packageName,
                R.layout.item_widget
            )

        // setMaxLines is invoked on the title view: 1 line when truncating, otherwise up to 5.
        remoteView.setInt(
            R.id.textViewEventName,
            "setMaxLines",
            if (truncateTitle) 1 else 5
        )

        val event = events[position]
        // The countdown is measured from local midnight, so the time of day never changes the
        // result.
        val now = DateTime.now().withTime(0, 0, 0, 0)
        // For all-day events the local offset at that instant is subtracted, so a value at UTC
        // midnight lands on local midnight of the same date. In UTC+2 it is moved back 2 hours,
        // and in UTC-5 it is moved forward 5 hours.
        val endDate = if (event.allDay) {
            val thisTimeZone = TimeZone.getDefault()
            DateTime(event.datetime - thisTimeZone.getOffset(event.datetime))
        } else DateTime(event.datetime)
        // This counts whole days. An event 2 days and 3 hours after midnight gives 2, an event
        // later today gives 0, and past events give negative values.
        val daysBetween = Days.daysBetween(now, endDate).days

        // The plural text is picked by daysBetween, and the today and tomorrow branches below
        // replace it.
        var eventCountdown =
            context.resources.getQuantityString(
                R.plurals.widget_days,
                daysBetween,
                daysBetween
            )

        remoteView.setTextViewText(R.id.textViewEventName, event.title)

        if (daysBetween == 1) {
            eventCountdown = tomorrowIndicator
            remoteView.setViewVisibility(
                R.id.textViewEventDate,
                if (showTomorrowDate) View.VISIBLE else View.GONE
            )
        } else if (isBetweenInclusive(
                todayStart.toLocalDate(),
                tomorrowStart.minusMillis(1).toLocalDate(),
                endDate.toLocalDate()
            )
        ) {
            eventCountdown = todayIndicator
            remoteView.setViewVisibility(
                R.id.textViewEventDate,
                if (showTodayDate) View.VISIBLE else View.GONE
            )
        } else {
            remoteView.setViewVisibility(
                R.id.textViewEventDate,
                View.VISIBLE
            )
        }

        // In Material You mode the text is white on dark event colors and black otherwise. In the
        // other mode all three texts take the app's configured color.
        if (App.INSTANCE.widgetMaterialYou()) {
            val textColor =
                if (event.color.isColorDark()) androidx.compose.ui.graphics.Color.White else androidx.compose.ui.graphics.Color.Black
            remoteView.setTextColor(
                R.id.textViewEventDate,
                textColor.toArgb()
            )
            remoteView.setTextColor(
                R.id.textViewEventCountdown,
                textColor.toArgb()
            )
            remoteView.setTextColor(
                R.id.textViewEventName,
                textColor.toArgb()
            )
        } else {
            remoteView.setTextColor(
                R.id.textViewEventDate,
                App.INSTANCE.widgetTextColor()
            )
            remoteView.setTextColor(
                R.id.textViewEventCountdown,
                App.INSTANCE.widgetTextColor()
            )
            remoteView.setTextColor(
                R.id.textViewEventName,
                App.INSTANCE.widgetTextColor()
            )
        }
        // This uses the same all-day shift as endDate, so the formatters show the event's calendar
        // date and not the previous or next day.
        val date = if (event.allDay) {
            val thisTimeZone = TimeZone.getDefault()
            Date(event.datetime - thisTimeZone.getOffset(event.datetime))
        } else Date(event.datetime)

        // The text is an optional weekday, then the date, then optionally a second line with the
        // time or the all-day label.
        val sb = StringBuilder()
        if (showDayOfWeek) {
            sb.append(simpleDateFormatDOW.format(date))
            sb.append(" ")
        }
        sb.append(dateFormat.format(date))
        if (showTime) {
            sb.append("\n")
            if (event.allDay) {
                sb.append(context.getString(R.string.widget_all_day))
            } else sb.append(timeFormat.format(date))
        }
        remoteView.setTextViewText(R.id.textViewEventDate, sb.toString())
        remoteView.setTextViewText(R.id.textViewEventCountdown, eventCountdown)
        // The transparency percentage maps to 0–255 alpha: 100 gives 255, 50 gives floor(127.5) =
        // 127, and 0 gives 0.
        val opacity = floor((App.INSTANCE.widgetTransparency() / 100.0) * 255).toInt()
        Timber.d("${event.title} should have color ${event.color}")
        remoteView.setInt(
            R.id.imageViewEventColor,
            "setColorFilter",
            event.color
        )
        remoteView.setInt(
            R.id.imageViewEventColor,
            "setAlpha",
            opacity
        )
        // The host merges this fill-in intent with the widget's click template, so a tap delivers
        // the event id under EXTRA_EVENT_ID.
        val fillInIntent = Intent()
        val extras = Bundle()
        Timber.d("widget provider event id ${event.id}")
        extras.putInt(WidgetProvider.EXTRA_EVENT_ID, event.id)
        fillInIntent.putExtras(extras)
        fillInIntent.putExtra(WidgetProvider.EXTRA_EVENT_ID, event.id)
        remoteView.setOnClickFillInIntent(R.id.widget_item, fillInIntent)
        return remoteView
    }

    /**
     * Both ends are inclusive: a target equal to start or end counts as between.
     */
    private fun isBetweenInclusive(start: LocalDate, end: LocalDate, target: LocalDate): Boolean {
        return !target.isBefore(start) && !target.isAfter(end)
    }
}
