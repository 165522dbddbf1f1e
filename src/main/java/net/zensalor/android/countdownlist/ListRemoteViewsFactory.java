/*
 * Supplies the rows of a home-screen widget list that counts down the days to calendar events.
 * Each refresh, onDataSetChanged recomputes the day boundaries and rebuilds mEvents; getCount,
 * getViewAt and renderItemView then only read that list. Events come from one of two modes. In
 * one, countdowns stored in the app's own provider are resolved against the device calendar, and
 * stored past entries that do not repeat are deleted. In the other, occurrences in visible
 * calendars over the next five months are pulled in directly, leaving out events already stored.
 * The list is sorted by start time, optionally cleared of neighbouring duplicate titles, and may
 * end with an extra "add" row.
 */
package net.zensalor.android.countdownlist;

import android.Manifest;
import android.appwidget.AppWidgetManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Instances;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

import net.zensalor.android.countdownlist.data.provider.CPContent;
import net.zensalor.android.countdownlist.util.CalendarEventWrapper;
import net.zensalor.android.logwrap.LogWrap;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Days;
import org.joda.time.LocalDate;

public class ListRemoteViewsFactory implements RemoteViewsService.RemoteViewsFactory {

    /**
     * Caps how many upcoming occurrences are listed for a stored recurring event whose first start
     * is already past.
     */
    public static final int MAX_RECURRING = 3;
    private final Context mContext;
    private final int mAppWidgetId;
    private SimpleDateFormat mSimpleDateFormatDOW;

    private DateFormat mDateFormat;
    private DateFormat mTimeFormat;
    /**
     * mTodayStart, mTomorrowStart and mAutoAddLimit are set in updateTime, so they hold their
     * values from the last refresh, not the moment a row is drawn.
     */
    private DateTime mTomorrowStart;
    private DateTime mTodayStart;
    private ArrayList<CalendarEventWrapper> mEvents;
    private DateTime mAutoAddLimit;
    private SharedPreferences mPrefs;
    /**
     * These three flags are read only in onCreate, so a preference change takes effect only when a
     * new factory is created.
     */
    private boolean mExpAutoAdd;
    private boolean mExpShowChange;
    private boolean mExpHideDupes;
    private Set<String> mIgnoredCalendarIds;

    public ListRemoteViewsFactory(Context context, Intent intent) {
        mContext = context;
        // Falls back to AppWidgetManager.INVALID_APPWIDGET_ID when the launching intent carries no
        // widget id.
        mAppWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetManager.INVALID_APPWIDGET_ID);
    }

    @Override
    public void onCreate() {
        LogWrap.d();
        // updateTime runs before the preferences are loaded because it needs only the context.
        updateTime();
        mPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        mExpAutoAdd = mPrefs.getBoolean("expAutoAdd", false);
        mExpShowChange = mPrefs.getBoolean("expShowChangeInWidget", false);
        mExpHideDupes = mPrefs.getBoolean("expHideDupes", false);
    }

    private void updateTime() {
        mDateFormat = android.text.format.DateFormat.getDateFormat(mContext.getApplicationContext());
        mTimeFormat = android.text.format.DateFormat.getTimeFormat(mContext.getApplicationContext());

        mSimpleDateFormatDOW = new SimpleDateFormat("EE", Locale.getDefault());

        // Every anchor comes from the same now, so today, tomorrow and the five-month auto-add
        // limit agree with each other.
        DateTime now = DateTime.now();
        mTodayStart = now.withTimeAtStartOfDay();
        mTomorrowStart = now.plusDays(1).withTimeAtStartOfDay();
        // Instances ending after the start of the day five months ahead are left out of auto-add
        // mode.
        mAutoAddLimit = now.plusMonths(5).withTimeAtStartOfDay();
    }

    private void getAllCountDowns() {
        String selection = null;
        String[] selectionArgs = null;
        Uri uri = CPContent.Events.CONTENT_URI;

        Cursor c = mContext.getContentResolver().query(uri, null, selection, selectionArgs,
                CPContent.Events.Columns.DATE.getName() + " asc");

        mEvents = new ArrayList<>();

        //Pull future events from the calendar provider
        StringBuffer eventsToPurge = new StringBuffer();
        // In auto-add mode the list is built from calendar instances; otherwise it is built from
        // the app's stored countdowns.
        if(mExpAutoAdd){
            //mode where we handle adding/showing events direct from the device calendars

            //we might not have permission
            if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
                // Without calendar read permission, mEvents stays empty, so getCount returns 0 and
                // the widget shows no rows.
                LogWrap.e("No calendar permission!");
                c.close();
                return;
            }
            //get only the visible calendars
            Cursor calsCursor = mContext.getContentResolver().query(Calendars.CONTENT_URI, null,
                    Calendars.VISIBLE + " = ?", new String[]{"1"}, null);
            StringBuilder calIds = new StringBuilder();
            if(calsCursor!=null) {
                while (calsCursor.moveToNext()) {
                    if (calIds.length() > 0) {
                        calIds.append(",");
                    }
                    // Visible calendar ids are joined into a comma list such as "1,3,7" for the IN
                    // clause below.
                    long calId = calsCursor.getInt(calsCursor.getColumnIndex(Calendars._ID));
                    calIds.append(calId);
                }
                calsCursor.close();
            }
            //additionally check our ignored id list and remove

            mIgnoredCalendarIds = mPrefs.getStringSet("ignored_calendars", null);
            StringBuilder ignoredCalendarIds = new StringBuilder();
            if (mIgnoredCalendarIds != null) {
                LogWrap.d("ignored calendar IDS: " + mIgnoredCalendarIds.toString());
                for (String id : mIgnoredCalendarIds) {
                    if (ignoredCalendarIds.length() > 0) ignoredCalendarIds.append(",");
                    ignoredCalendarIds.append(id);
                }
            }

            //we add all the event ids so we can work our way to a list we can exclude
            StringBuilder eventsExclude = new StringBuilder();
            // Stored countdown event ids go into a NOT IN list, so an event the user already added
            // is not listed a second time as an auto-added instance.
            while (c.moveToNext()) {
                if (eventsExclude.length() > 0) {
                    eventsExclude.append(",");
                }
                long eventId = c.getInt(c.getColumnIndex(CPContent.Events.Columns.EVENT_ID.getName()));
                eventsExclude.append(eventId);
            }

            //query the instances from the device

            LogWrap.d("event exclude list: " + eventsExclude.toString());
            Uri.Builder instanceUriBuilder = Instances.CONTENT_URI.buildUpon();
            // The Instances URI takes the begin and end of its window as two appended path
            // segments in milliseconds.
            ContentUris.appendId(instanceUriBuilder, mTodayStart.getMillis());
            ContentUris.appendId(instanceUriBuilder, mAutoAddLimit.getMillis());
            selection =
                    Instances.BEGIN + " >= " + mTodayStart.getMillis() + " AND " +
                            Instances.END + " <= " + mAutoAddLimit.getMillis() +
                            " AND " + Instances.EVENT_ID + " NOT IN (" + eventsExclude.toString() + ")"
                            + " AND " + Instances.CALENDAR_ID + " IN (" + calIds.toString() + ")";

            // The ignored-calendar clause is appended only when the set gave at least one id, so
            // no empty IN list is built here.
            if (!TextUtils.isEmpty(ignoredCalendarIds.toString())) {
                selection += " AND " + Instances.CALENDAR_ID + " NOT IN (" + ignoredCalendarIds.toString() + ")";
            }

            Cursor cursorEvent = mContext.getContentResolver().query(instanceUriBuilder.build(),
                    null, selection, selectionArgs, Instances.DTSTART + " asc");
            // Each instance row becomes its own wrapper, so a repeating event in the window can
            // appear once per occurrence.
            while (cursorEvent.moveToNext()) {
                CalendarEventWrapper event = new CalendarEventWrapper(cursorEvent);
                // Each row is one occurrence: its start moves by as much as its begin lies after
                // the event's first start.
                event.setCalendarEventStartTime(event.getCalendarEventStartTime()
                        + cursorEvent.getLong(cursorEvent.getColumnIndex(Instances.BEGIN))
                        - cursorEvent.getLong(cursorEvent.getColumnIndex(Instances.DTSTART)));
                mEvents.add(event);
            }
            cursorEvent.close();

        }else{
            //on another loop through, figure out a legit start time for the events of the recurring events
            //if the data needs cleanup, we create a list to chuck out in the end if everything is ok.
            if (c != null) {
                // Each stored countdown is looked up by its event id in the device calendar's
                // Events table to get its current data.
                while (c.moveToNext()) {
                    long eventId = c.getInt(c.getColumnIndex(CPContent.Events.Columns.EVENT_ID.getName()));
                    Cursor eventInfo = mContext.getContentResolver().query(
                            ContentUris.withAppendedId(Events.CONTENT_URI, eventId),
                            null, null, null, null);

                    // A stored id that is no longer in the calendar gives no row, so it is skipped
                    // and not purged.
                    if (eventInfo != null && eventInfo.moveToFirst()) {
                        //recurring events have an rrule string present
                        String rrule = eventInfo.getString(eventInfo.getColumnIndex(Events.RRULE));
                        CalendarEventWrapper event = new CalendarEventWrapper(eventInfo);

                        // The start time is read in the default zone and compared with the start
                        // of today.
                        DateTime calendarShiftedToTimeZone = new DateTime(event.getCalendarEventStartTime());
                        // A start at or after the start of today counts as upcoming; earlier
                        // ones fall through to the recurring or purge branches below.
                        if (!calendarShiftedToTimeZone.isBefore(mTodayStart)) {
                            //For now just add the event as long as it is the future

                            //we should peek ahead and get the first instance of the event and
                            // update this with that data but the begin times seem roughly equiv

                            mEvents.add(event);
                        } else if (rrule != null) {
                            // Occurrences are queried from the start of today with no upper bound,
                            // earliest first, for this one event id.
                            Cursor instancesCursor = mContext.getContentResolver().query(
                                    Instances.CONTENT_URI.buildUpon()
                                            .appendPath("" + mTodayStart.getMillis())
                                            .appendPath("" + Long.MAX_VALUE)
                                            .build(),
                                    null, Instances.EVENT_ID + " = '" + eventId + "'", null, Instances.BEGIN + " ASC");
                            if (instancesCursor != null) {
                                // Takes the smaller of MAX_RECURRING and the row count: 5
                                // occurrences give 3 entries, while 2 give 2.
                                for (int x = 0; x < (MAX_RECURRING< instancesCursor.getCount()? MAX_RECURRING:instancesCursor.getCount()); x++) {
                                    if (instancesCursor.moveToPosition(x)) {
                                        // Each occurrence is a copy of the event, with the copy's
                                        // start set to that occurrence's begin time.
                                        CalendarEventWrapper eventClone = event.dupe();
                                        eventClone.setCalendarEventStartTime(instancesCursor.getLong(instancesCursor.getColumnIndex(Instances.BEGIN)));
                                        mEvents.add(eventClone);
                                    }
                                }
                                instancesCursor.close();
                            }

                        }else{
                            //past date event that is not recurring
                            // these are stashed for cleanup because they are bogus or old.
                            eventsToPurge.append(event.getEventId());
                            // Every id is followed by a comma, and the last one is trimmed off
                            // before the delete.
                            eventsToPurge.append(",");
                        }
                    }
                    if (eventInfo != null) {
                        eventInfo.close();
                    }
                }
            }
            String strEventsToPurge = eventsToPurge.toString();
            if (!TextUtils.isEmpty(strEventsToPurge)){
                // Drops the trailing comma, turning "12,40," into "12,40" for the IN clause.
                strEventsToPurge = strEventsToPurge.substring(0,strEventsToPurge.length()-1);
                selection = CPContent.Events.Columns.EVENT_ID.getName() + " in (" + strEventsToPurge + ")";
                // Deletes the stale rows from the app's own provider. mEvents has already been
                // built without them.
                mContext.getContentResolver().delete(CPContent.Events.CONTENT_URI, selection, null);

            }
            //end pulling future events from calendar provider
        }
        // The stored-countdown cursor is closed here on both paths; the permission branch closed
        // it before returning early.
        c.close();

        //sort them
        Collections.sort(mEvents, new Comparator<CalendarEventWrapper>() {
            @Override
            public int compare(CalendarEventWrapper lhs, CalendarEventWrapper rhs) {
                // Events with equal start times keep their relative order, since Collections.sort
                // is stable.
                return Long.valueOf(lhs.getCalendarEventStartTime()).compareTo(rhs.getCalendarEventStartTime());
            }


        });

        if(mExpHideDupes) {
            ArrayList<CalendarEventWrapper> dedupeEvents = new ArrayList<>();
            CalendarEventWrapper lastEvent = null;
            for (CalendarEventWrapper event : mEvents) {
                // Only neighbours are compared, ignoring case: "Exam" followed by "exam" keeps
                // just the first. lastEvent moves on even when an event is dropped, so a run of
                // three equal titles collapses to one. A null previous title never drops the next
                // event.
                if (lastEvent == null || !(lastEvent.getCalendarEventName() != null && lastEvent.getCalendarEventName().equalsIgnoreCase(event.getCalendarEventName()))) {
                    dedupeEvents.add(event);
                }
                lastEvent = event;
            }
            mEvents = dedupeEvents;
        }
    }

    @Override
    public void onDestroy() {
        // Clearing the list makes getCount return 0 after destruction.
        mEvents = null;
    }

    @Override
    public int getCount() {
        int count = mEvents != null ? mEvents.size() : 0;

        //if we show an add item then it counts for an additional item
        if(mExpShowChange && count>0){
            // The add row appears only when there is at least one event, so an empty list shows
            // nothing at all.
            count++; //increment for the fake view
        }
        return count;
    }

    @Override
    public RemoteViews getViewAt(int i) {
        final RemoteViews rv;
        if(mExpShowChange) {
            // The last position holds the add row: with 4 events getCount is 5, positions 0 to 3
            // draw events and position 4 draws the add row.
            if(i<getCount()-1) {
                rv = renderItemView(i);
            }else{
                rv = new RemoteViews(mContext.getPackageName(), R.layout.item_widget_add);

                final Bundle rvExtras = new Bundle();
                // The add row sends -1 in place of an event id, which keeps its click apart from
                // any real countdown.
                rvExtras.putInt(WidgetProvider.EXTRA_EVENT_ID, -1);
                final Intent fillInIntent = new Intent();
                fillInIntent.putExtras(rvExtras); //attach data to the click.
                rv.setOnClickFillInIntent(R.id.linearLayoutAddEvent, fillInIntent);

            }
        }else {
            rv = renderItemView(i);
        }
        return rv;
    }

    @NonNull
    private RemoteViews renderItemView(int i) {
        // Display preferences are read again for each row, so they apply on the next redraw
        // without recreating the factory.
        boolean showTodayDate = mPrefs.getBoolean("showTodayDate", false);
        boolean showTomorrowDate = mPrefs.getBoolean("showTomorrowDate", false);
        boolean showTime = mPrefs.getBoolean("showTime", false);
        boolean showDayOfWeek = mPrefs.getBoolean("showDayOfWeek", false);
        String tomorrowIndicator = mPrefs.getString("tomorrow_indicator", mContext.getString(R.string.widget_tomorrow));
        String todayIndicator = mPrefs.getString("today_indicator", mContext.getString(R.string.widget_today));
        boolean truncated = mPrefs.getBoolean("truncateTitle", true);

        final RemoteViews rv = new RemoteViews(mContext.getPackageName(), R.layout.item_widget);
        // A truncated title is held to one line; otherwise it may wrap up to five lines.
        rv.setInt(R.id.textViewEventName,"setMaxLines",truncated?1:5);
        CalendarEventWrapper event = mEvents.get(i);
        String countdown_title = event.getCalendarEventName();
        long countdown_datetime = event.getCalendarEventStartTime();
        int countdown_colour = event.getEventDisplayColor();
        int countdown_id = event.getEventId();

        DateTime toDate = DateTime.now();
        DateTime startDateTime;
        // DateTimeZone.forID throws for an unknown zone id, and the catch then falls back to the
        // default zone.
        try {
            if (event.getTimezone() != null) {
                startDateTime = new DateTime(countdown_datetime, DateTimeZone.forID(event.getTimezone()));
            }else{
                startDateTime = new DateTime(countdown_datetime);
            }
        }catch(Exception e){ //dirty trick for handling data that had bogus TZ values just use default TZ
            startDateTime = new DateTime(countdown_datetime);
        }
        // Counts calendar dates rather than 24-hour spans. Today's date is taken in the default
        // zone and the start date in the event's zone, so at 23:00 Monday an event at 01:00
        // Wednesday gives 2.
        int days = Days.daysBetween(toDate.toLocalDate(), startDateTime.toLocalDate()).getDays();

        rv.setTextViewText(R.id.textViewEventName, countdown_title);

        // The plural form is chosen by days, and days is also passed as the format argument.
        String countdownText = mContext.getResources().getQuantityString(R.plurals.widget_days, days, days);

        // A difference of exactly one date means tomorrow, which replaces the count with the
        // tomorrow label.
        if (days == 1) { //tomorrow (only for days)
            countdownText = tomorrowIndicator;
            //hide the date if config
            rv.setViewVisibility(R.id.textViewEventDate, showTomorrowDate?View.VISIBLE:View.GONE);
        } else {
            //today is a range compare between the start and end of today
            if (isBetweenInclusive(mTodayStart.toLocalDate(), mTomorrowStart.minusMillis(1).toLocalDate(), startDateTime.toLocalDate())) {
                countdownText = todayIndicator;
                //hide the date if config
                rv.setViewVisibility(R.id.textViewEventDate, showTodayDate?View.VISIBLE:View.GONE);
            }else{
                //show date always
                rv.setViewVisibility(R.id.textViewEventDate, View.VISIBLE);
            }
        }

        //set colour based on user preference
        rv.setTextColor(R.id.textViewEventDate, App.INSTANCE.widgetTextColor());
        rv.setTextColor(R.id.textViewEventCountdown, App.INSTANCE.widgetTextColor());
        rv.setTextColor(R.id.textViewEventName, App.INSTANCE.widgetTextColor());

        Date startDate = new Date(countdown_datetime);

        StringBuilder eventDateText = new StringBuilder();

        if(showDayOfWeek) {
            // "EE" gives the short day-of-week name in the default locale, placed before the date.
            eventDateText.append(mSimpleDateFormatDOW.format(startDate));
            eventDateText.append(" ");
        }

        // The event's own zone is used where it carries one, the default zone otherwise.
        mDateFormat.setTimeZone(event.getTimezone()!=null ? TimeZone.getTimeZone(event.getTimezone()) : TimeZone.getDefault());

        // The date is formatted in the zone set on the line above, so it matches the zone used for
        // the day count.
        eventDateText.append(mDateFormat.format(startDate));
        if(showTime){
            eventDateText.append("\n");
            // All-day events show a fixed label in place of a clock time, which would not mean
            // anything for them.
            if(event.isAllDay()){
                eventDateText.append(mContext.getString(R.string.widget_all_day));
            }else {
                eventDateText.append(mTimeFormat.format(startDate));
            }
        }

        rv.setTextViewText(R.id.textViewEventDate, eventDateText.toString());
        rv.setTextViewText(R.id.textViewEventCountdown, countdownText);

        //calculate the tint
        int newAlpha = (int)Math.floor(App.INSTANCE.widgetTransparency() / 100.0 * 255.0);
        //update the tint
        rv.setInt(R.id.imageViewEventColor, "setColorFilter", countdown_colour);
        // The event colour tints the image, and the alpha then sets how opaque that tint appears.
        rv.setInt(R.id.imageViewEventColor, "setAlpha", newAlpha);

        //setup intent for launch
        final Bundle rvExtras = new Bundle();
        // The fill-in intent carries this row's event id, so a click on the row identifies which
        // countdown was tapped.
        rvExtras.putInt(WidgetProvider.EXTRA_EVENT_ID, countdown_id);
        final Intent fillInIntent = new Intent();
        fillInIntent.putExtras(rvExtras); //attach data to the click.
        rv.setOnClickFillInIntent(R.id.linearlayoutEventInfo, fillInIntent);
        return rv;
    }

    @Override
    public RemoteViews getLoadingView() {
        // Returning null lets the widget host show its default loading view.
        return null;
    }

    @Override
    public int getViewTypeCount() {
        // Two layouts are in use: the event row and the trailing add row.
        return 2;
    }

    @Override
    public long getItemId(int i) {
        // A row's id is its position, so the same position gives the same id across refreshes.
        return i;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public void onDataSetChanged() {
        LogWrap.d();
        // Clears the caller's identity so the content-provider queries and deletes in the refresh
        // run under this app's own identity and permissions. The finally block puts the caller's
        // identity back even if the refresh throws.
        final long token = Binder.clearCallingIdentity();
        try {
            // updateTime runs first, so the day boundaries and formats that getAllCountDowns and
            // renderItemView use are current for this refresh.
            updateTime();
            getAllCountDowns();
        } finally {
            Binder.restoreCallingIdentity(token);
        }
    }

    //inclusive
    private boolean isBetweenInclusive(LocalDate before, LocalDate afterInclusive, LocalDate toTest) {
        // Both ends count: a date equal to before or to afterInclusive passes.
        return !toTest.isBefore(before) && !toTest.isAfter(afterInclusive);
    }

}
