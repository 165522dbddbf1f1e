/*
 * Lists calendar-provider events from today onward, for one visible calendar or for all of them,
 * and lets a tap add or remove an event id in the app's own events table. Four loaders drive it.
 * The calendar result fills the spinner and a comma list of visible ids. Each spinner choice
 * restarts the user-events query, whose result collects recurring event ids and restarts the
 * instances query. The instances result adds one copy per occurrence, drops events before today,
 * sorts and installs the adapter. The saved-events result fills a sparse map that the adapter
 * reads to pick each row's tracked icon.
 */
package net.zensalor.android.countdownlist.fragment;

import android.appwidget.AppWidgetManager;
import android.content.AsyncQueryHandler;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.CalendarContract;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.collection.ArraySet;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.TimeZone;

import net.zensalor.android.countdownlist.R;
import net.zensalor.android.countdownlist.WidgetProvider;
import net.zensalor.android.countdownlist.MainActivity;
import net.zensalor.android.countdownlist.data.provider.CPContent;
import net.zensalor.android.countdownlist.util.CalendarEventWrapper;
import net.zensalor.android.countdownlist.util.CalendarEventWrapperComparator;
import net.zensalor.android.logwrap.LogWrap;

import org.joda.time.DateTime;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class CalendarEventsListFragment extends Fragment
		implements LoaderManager.LoaderCallbacks<Cursor>, AdapterView.OnItemClickListener {

	/**
	 * Preference key for the string set of calendar ids the user switched off; it is read in
	 * onCreate and rewritten on every switch toggle.
	 */
	public static final String PREF_IGNORED_CALENDARS = "ignored_calendars";

	/**
	 * Ids used by onCreateLoader and onLoadFinished to tell the four queries apart. Instances is
	 * restarted only after user events deliver; the other three start in onActivityCreated.
	 */
	public static final int LOADER_ID_USER_EVENTS = 0;
	public static final int LOADER_ID_SAVED_EVENTS = 1;
	public static final int LOADER_ID_CALENDAR = 2;
	public static final int LOADER_ID_INSTANCES = 3;

	private Spinner mSpinner;
	private StickyListHeadersListView mListView;
	private Button mButtonSaveWidget;
	private SwitchCompat mSwitchCalendarEnabled;
	/**
	 * Calendar ids in spinner order without the leading "All calendars" entry, so spinner position
	 * p maps to index p - 1. While null, the user-events query applies no calendar filter.
	 */
	private ArrayList<String> mCalendarIds;
	private ArraySet<String> mIgnoredCalendarIds;
	private ArrayList<CalendarEventWrapper> mCalendarEvents;
	private CalendarEventAdapter mAdapter;
	/**
	 * Keys are stored event ids and every value is 1. SparseIntArray.get returns 0 for a missing
	 * key, which getView treats as not stored.
	 */
	private SparseIntArray mSavedEvents;
	/**
	 * Comma-joined visible calendar ids, such as "3,7,12", inserted into an "in (...)" clause.
	 */
	private String mAllVisibleCalendars;
	private LinearLayout mLayoutAutoAddInfo;

	private SharedPreferences mPrefs;
	/**
	 * Mirrors the "expAutoAdd" preference and is re-read on each resume. It shows the info layout,
	 * enables the per-calendar switch logic and swaps the meaning of the tracked icon.
	 */
	private boolean mExpAutoAdd;

	// used for filtering of all-or-one

	private String mSelectedCalendarId = null;

	// used to filter the displayed upcoming events
	private DateTime mTodayStart;
	private DateTime mTomorrowStart;
	private Toolbar mToolbar;
	/**
	 * Comma list of distinct recurring event ids from the latest user-events result, placed in the
	 * instances selection.
	 */
	private String mRecurringEventIds;

	@SuppressWarnings("ConstantConditions")
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The day bounds are computed once per fragment creation, not on resume.
		DateTime now = DateTime.now();
		mTodayStart = now.withTimeAtStartOfDay();
		mTomorrowStart = now.plusDays(1).withTimeAtStartOfDay();
		mPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		mIgnoredCalendarIds = new ArraySet<>();
		// The set from getStringSet must not be modified in place, so its contents are copied into
		// a mutable ArraySet that the toggles then edit.
		mIgnoredCalendarIds.addAll(mPrefs.getStringSet(PREF_IGNORED_CALENDARS, new ArraySet<String>()));
		LogWrap.d("ignored calendar IDS: " + mIgnoredCalendarIds.toString());
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-read here so a preference changed elsewhere applies when the screen returns;
		// toggleAutoAddFeature then updates the info layout.
		mExpAutoAdd = mPrefs.getBoolean("expAutoAdd", false);
		toggleAutoAddFeature();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The calendar list is not known yet, so this first user-events query has no calendar
		// filter and selects every event with a title.
		getLoaderManager().initLoader(LOADER_ID_USER_EVENTS, null, this);
		getLoaderManager().initLoader(LOADER_ID_SAVED_EVENTS, null, this);
		getLoaderManager().initLoader(LOADER_ID_CALENDAR, null, this);
	}

	@SuppressWarnings("ConstantConditions")
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.frag_calendar_event_list, container, false);
		mToolbar = v.findViewById(R.id.toolbar);
		((AppCompatActivity) getActivity()).setSupportActionBar(mToolbar);
		((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
		mSpinner = v.findViewById(R.id.spinner);
		mListView = v.findViewById(R.id.listView);
		mButtonSaveWidget = v.findViewById(R.id.buttonSaveWidget);
		mLayoutAutoAddInfo = v.findViewById(R.id.layoutAutoAddInfo);
		mSwitchCalendarEnabled = v.findViewById(R.id.switchCalendarEnabled);
		// On first creation this runs before onResume has read the preference, so it uses the
		// field's current value, and onResume corrects it.
		toggleAutoAddFeature();
		// Switching on removes the selected calendar from the ignored set and reloads its events;
		// switching off adds it and blanks the list.
		mSwitchCalendarEnabled.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					mIgnoredCalendarIds.remove(mSelectedCalendarId);
					getLoaderManager().restartLoader(LOADER_ID_USER_EVENTS, null, CalendarEventsListFragment.this);
				} else {
					mIgnoredCalendarIds.add(mSelectedCalendarId);
					showEmptyAdapter();
				}
				// The whole ignored set is written back on every toggle.
				// A copy is stored, so the preferences never hold the set that later toggles change.
				mPrefs.edit().putStringSet(PREF_IGNORED_CALENDARS, new HashSet<>(mIgnoredCalendarIds)).apply();
				LogWrap.d("ignored calendar IDS: " + mIgnoredCalendarIds.toString());
			}
		});
		mListView.setOnItemClickListener(this);
		mListView.setDivider(null);

		// The save button only appears when the hosting intent carries an app widget id extra; its
		// click goes to MainActivity.
		if (getActivity().getIntent().getExtras() != null && getActivity().getIntent().getExtras()
				.containsKey(AppWidgetManager.EXTRA_APPWIDGET_ID)) {
			mButtonSaveWidget.setVisibility(View.VISIBLE);
			mButtonSaveWidget.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((MainActivity) getActivity()).onSaveWidget();
				}
			});

		} else {
			mButtonSaveWidget.setVisibility(View.GONE);
		}

		return v;
	}

	/**
	 * The null check covers calls made before a view has been inflated.
	 */
	private void toggleAutoAddFeature() {
		if (mLayoutAutoAddInfo != null) {
			mLayoutAutoAddInfo.setVisibility(mExpAutoAdd ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		CursorLoader loader = null;
		// Example: selected calendar "7" gives "calendar_id = ? AND title is not null" with
		// argument "7"; with no selection and visible ids "3,7" it gives "calendar_id in (3,7) AND
		// title is not null".
		if (id == LOADER_ID_USER_EVENTS) {

			String selection = "";
			String[] selectionArgs = null;

			if (mSelectedCalendarId != null) {
				selection += CalendarContract.Events.CALENDAR_ID + " = ?";
				selectionArgs = new String[]{mSelectedCalendarId};
			} else if (mCalendarIds != null) {
				selection += CalendarContract.Events.CALENDAR_ID + " in (" + mAllVisibleCalendars + ")";
			}
			// The joining " AND " is added only when a calendar condition exists, so the
			// unfiltered query is just the title condition.
			if (!TextUtils.isEmpty(selection)) {
				selection += " AND ";
			}
			selection +=
					CalendarContract.Events.TITLE + " is not null";
			loader = new CursorLoader(getActivity(), CalendarContract.Events.CONTENT_URI,
					null,
					selection,
					selectionArgs,
					CalendarContract.Events.DTSTART + " asc");
		} else if (id == LOADER_ID_CALENDAR) {
			// Only calendars whose VISIBLE column is 1 are listed.
			String selection = CalendarContract.Calendars.VISIBLE + " = ?";
			String[] selectionArgs = new String[]{"1"};
			loader =
					new CursorLoader(getActivity(), CalendarContract.Calendars.CONTENT_URI, null, selection, selectionArgs, null);
		} else if (id == LOADER_ID_INSTANCES) {

			String selection = "event_id in (" + mRecurringEventIds + ")";

			// The Instances URI takes begin and end millis as path segments; ending at
			// Long.MAX_VALUE asks for every occurrence from today's start onward.
			Uri.Builder builder = CalendarContract.Instances.CONTENT_URI.buildUpon();
			ContentUris.appendId(builder, mTodayStart.getMillis());
			ContentUris.appendId(builder, Long.MAX_VALUE);

			loader = new CursorLoader(getActivity(), builder.build(), null, selection, null, null);
		} else {
			// This default branch serves LOADER_ID_SAVED_EVENTS: the app's own events table,
			// ordered by date ascending.
			loader = new CursorLoader(getActivity(), CPContent.Events.CONTENT_URI,
					null,
					null,
					null,
					CPContent.Events.Columns.DATE.getName() + " asc");
		}
		return loader;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {

		LogWrap.d();
		if (loader.getId() == LOADER_ID_USER_EVENTS) {
			mCalendarEvents = new ArrayList<>();
			StringBuilder recurringEventIdsSB = new StringBuilder();
			String delim = "";
			HashSet<Integer> recurringEventIdsSet = new HashSet<>();
			while (data != null && data.moveToNext()) {
				CalendarEventWrapper eventWrapper = new CalendarEventWrapper(data);

				// The set makes each recurring event id appear once in the list, however many rows
				// share it.
				if (eventWrapper.isRecurring() && !recurringEventIdsSet.contains(eventWrapper.getEventId())) {
					recurringEventIdsSB.append(delim).append(eventWrapper.getEventId());
					recurringEventIdsSet.add(eventWrapper.getEventId());
					delim = ",";
				}

				mCalendarEvents
						.add(eventWrapper);
			}

			recurringEventIdsSet.clear();
			mRecurringEventIds = recurringEventIdsSB.toString();
			// The instances loader is restarted here each time, because its selection needs the
			// recurring event ids gathered from this cursor.
			getLoaderManager().restartLoader(LOADER_ID_INSTANCES, null, this);

		} else if (loader.getId() == LOADER_ID_INSTANCES) {
			// For each occurrence row, the first event with the same id is duplicated and given
			// the occurrence's begin time. Example: a recurring event with three occurrences from
			// today adds three copies, and the event row itself stays in the list too.
			ArrayList<CalendarEventWrapper> recurringEvents = new ArrayList<>();
			if (data != null && data.moveToFirst()) {
				do {
					int eventId = data.getInt(data.getColumnIndex(CalendarContract.Instances.EVENT_ID));
					long begin = data.getLong(data.getColumnIndex(CalendarContract.Instances.BEGIN));

					for (CalendarEventWrapper calendarEvent : mCalendarEvents) {
						if (calendarEvent.getEventId() == eventId) {
							CalendarEventWrapper recurringWrapper = calendarEvent.dupe();
							recurringWrapper.setCalendarEventStartTime(begin);
							recurringWrapper.setCalendarEventName(recurringWrapper.getCalendarEventName());
							recurringEvents.add(recurringWrapper);
							break;
						}
					}
				} while (data.moveToNext());

				// Copies are appended after the loop so mCalendarEvents is not changed while it is
				// being iterated.
				mCalendarEvents.addAll(recurringEvents);
			}

			ArrayList<CalendarEventWrapper> filteredEvents = new ArrayList<>();
			for (CalendarEventWrapper calendarEvent : mCalendarEvents) {
				// Keeps events that start at or after today's local midnight. An event at 09:00
				// today stays; one that started yesterday is dropped even if it is still running.
				if (calendarEvent.getCalendarEventStartTime() >= mTodayStart.getMillis()) {
					filteredEvents.add(calendarEvent);
				}
			}

			// Sorting happens before the adapter is built, since sticky headers group rows by the
			// header ids of neighbouring positions.
			Collections.sort(filteredEvents, new CalendarEventWrapperComparator());
			mAdapter = new CalendarEventAdapter(getActivity(), filteredEvents);
			mListView.setAdapter(mAdapter);
		} else if (loader.getId() == LOADER_ID_CALENDAR) {
			ArrayList<String> calendars = new ArrayList<>();
			mCalendarIds = new ArrayList<>();
			// Position 0 is the "All calendars" entry, which is why mCalendarIds is offset by one
			// from the spinner.
			calendars.add("All calendars");
			StringBuilder allVisibleCalendarsStringBuilder = new StringBuilder();
			String delim = "";
			while (data != null && data.moveToNext()) {
				String calendarName = data.getString(data.getColumnIndex(CalendarContract.Calendars.NAME));
				int calendarId = data.getInt(data.getColumnIndex(CalendarContract.Calendars._ID));
				// A calendar without a name still gets a label, so labels and mCalendarIds stay
				// the same length.
				if (calendarName == null) {
					calendarName = "Unnamed calendar";
				}
				calendars.add(calendarName);
				mCalendarIds.add(String.valueOf(calendarId));
				allVisibleCalendarsStringBuilder.append(delim).append(calendarId);
				delim = ",";
			}
			mAllVisibleCalendars = allVisibleCalendarsStringBuilder.toString();
			// The action bar's themed context makes the dropdown follow the toolbar theme.
			ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(
					((AppCompatActivity) getActivity()).getSupportActionBar().getThemedContext(),
					R.layout.support_simple_spinner_dropdown_item,
					android.R.id.text1, calendars);
			spinnerAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
			mSpinner.setAdapter(spinnerAdapter);

			mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					if (position == 0) {
						mSelectedCalendarId = null;
					} else {
						// Example: position 2 becomes index 1, the second visible calendar.
						position -= 1;
						mSelectedCalendarId = mCalendarIds.get(position);
					}

					// With auto-add on, an ignored calendar shows an empty list instead of
					// loading, and "All calendars" hides the switch and loads every visible
					// calendar, ignored ones included. With auto-add off, every choice reloads.
					if (mExpAutoAdd) {
						if (mSelectedCalendarId != null) {
							if (!mIgnoredCalendarIds.contains(mSelectedCalendarId)) {
								// setChecked fires the switch listener only if the state changes;
								// that listener removes the id and restarts the loader, and this
								// branch restarts it as well.
								mSwitchCalendarEnabled.setChecked(true);
								getLoaderManager()
										.restartLoader(LOADER_ID_USER_EVENTS, null, CalendarEventsListFragment.this);
							} else {
								mSwitchCalendarEnabled.setChecked(false);
								showEmptyAdapter();
							}
							mSwitchCalendarEnabled.setVisibility(View.VISIBLE);
						} else {
							mSwitchCalendarEnabled.setVisibility(View.GONE);
							getLoaderManager()
									.restartLoader(LOADER_ID_USER_EVENTS, null, CalendarEventsListFragment.this);
						}
					} else {
						getLoaderManager()
								.restartLoader(LOADER_ID_USER_EVENTS, null, CalendarEventsListFragment.this);
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
					mSelectedCalendarId = null;
				}
			});

		} else if (loader.getId() == LOADER_ID_SAVED_EVENTS) {
			// The map is rebuilt on every delivery; refreshing an existing adapter redraws the
			// icons without reloading events.
			mSavedEvents = new SparseIntArray();
			while (data.moveToNext()) {
				int eventId = data.getInt(data.getColumnIndex(CPContent.Events.Columns.EVENT_ID.getName()));
				mSavedEvents.put(eventId, 1);
			}
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
		}

	}

	/**
	 * An adapter with null data reports zero items, so the list shows nothing.
	 */
	private void showEmptyAdapter() {
		mAdapter = new CalendarEventAdapter(getActivity(), null);
		mListView.setAdapter(mAdapter);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A tap toggles the event: a query on the app table by event id decides whether to insert
		// or delete it.
		final CalendarEventWrapper item = mAdapter.getItem(position);
		final int eventId = item.getEventId();

		final String selection = CPContent.Events.Columns.EVENT_ID.getName() + "=?";
		final String[] selectionArgs = new String[]{String.valueOf(eventId)};

		final AsyncQueryHandler insertHandler = new AsyncQueryHandler(getActivity().getContentResolver()) {
			@Override
			protected void onInsertComplete(int token, Object cookie, Uri uri) {
			}
		};

		AsyncQueryHandler queryHandler = new AsyncQueryHandler(getActivity().getContentResolver()) {
			@Override
			protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
				// Zero matching rows inserts the id; a non-empty or null cursor takes the delete
				// branch.
				if (cursor != null && cursor.getCount() == 0) {
					ContentValues values = new ContentValues();
					values.put(CPContent.Events.Columns.EVENT_ID.getName(), eventId);
					insertHandler.startInsert(0, null, CPContent.Events.CONTENT_URI, values);
				} else {
					insertHandler.startDelete(0, null, CPContent.Events.CONTENT_URI, selection, selectionArgs);
				}

				// Every placed widget of WidgetProvider is sent an update broadcast, with the ids
				// under the key "mywidgetproviderwidgetids" rather than the standard ids extra.
				AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getActivity());
				int[] ids = appWidgetManager.getAppWidgetIds(
						new ComponentName(getActivity(), WidgetProvider.class));
				//Now update all widgets
				Intent updateIntent = new Intent();
				updateIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
				updateIntent.putExtra("mywidgetproviderwidgetids", ids);
				getActivity().sendBroadcast(updateIntent);

				// Reloading the saved ids refreshes the tracked icons through
				// notifyDataSetChanged.
				getLoaderManager().restartLoader(LOADER_ID_SAVED_EVENTS, null, CalendarEventsListFragment.this);
				if (cursor != null) {
					cursor.close();
				}
			}
		};
		queryHandler.startQuery(0, null, CPContent.Events.CONTENT_URI, null, selection, selectionArgs, null);
	}

	public class CalendarEventAdapter extends BaseAdapter implements StickyListHeadersAdapter {
		private final ArrayList<CalendarEventWrapper> mData;
		private final LayoutInflater mInflater;
		/**
		 * One format instance is shared by all headers; getHeaderView resets its time zone before
		 * each use.
		 */
		private SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("EEE, MMMM  d, yyyy");

		public CalendarEventAdapter(Context context, ArrayList<CalendarEventWrapper> data) {
			// This UTC zone is replaced per header in getHeaderView, so it only holds until the
			// first header is drawn.
			mSimpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

			mInflater = LayoutInflater.from(context);
			mData = data;
		}

		@Override
		public boolean isEnabled(int position) {
			return true;
		}

		@Override
		public View getHeaderView(int position, View convertView, ViewGroup parent) {
			TextView headerView = (TextView) mInflater.inflate(R.layout.item_calendar_event_header, parent, false);
			CalendarEventWrapper item = getItem(position);

			// The date is shown in the event's own time zone when it has one, otherwise in the
			// device default.
			mSimpleDateFormat.setTimeZone(item.getTimezone() != null ? TimeZone.getTimeZone(item.getTimezone()) : TimeZone.getDefault());

			headerView.setText(mSimpleDateFormat.format(new Date(item.getCalendarEventStartTime())));
			return headerView;
		}

		@Override
		public long getHeaderId(int position) {
			CalendarEventWrapper item = getItem(position);

			Calendar calendar = Calendar.getInstance();
			if (item.getTimezone() != null) {
				calendar.setTimeZone(TimeZone.getTimeZone(item.getTimezone()));
			}
			calendar.setTimeInMillis(item.getCalendarEventStartTime());

			// Year times 1000 plus day of year gives one id per calendar day; day of year never
			// exceeds 366, so distinct days cannot collide. Example: day 45 of year Y gives Y*1000
			// + 45.
			return calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR);
		}

		@Override
		public int getCount() {
			// A null list counts as empty, which showEmptyAdapter relies on.
			return mData != null ? mData.size() : 0;
		}

		@Override
		public CalendarEventWrapper getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup viewGroup) {
			// A recycled row is reused and only inflated when none is passed in.
			if (view == null) {
				view = mInflater.inflate(R.layout.item_calendar_event, viewGroup, false);
			}
			TextView textViewTitle = view.findViewById(R.id.textViewEventName);
			ImageView imageViewTracked = view.findViewById(R.id.imageViewTracked);
			ImageView imageViewRecurring = view.findViewById(R.id.imageViewRecurring);
			ImageView imageViewEventColor = view.findViewById(R.id.imageViewEventColor);

			CalendarEventWrapper item = getItem(position);

			imageViewRecurring.setVisibility(item.isRecurring() ? View.VISIBLE : View.INVISIBLE);

			// With auto-add on, stored ids get the outline icon and the rest the filled one; with
			// it off the pairing is reversed. Before saved ids load, a recycled row keeps its
			// previous icon.
			if (mSavedEvents != null) {
				if (mSavedEvents.get(item.getEventId()) == 1) {
					imageViewTracked.setImageResource(mExpAutoAdd ? R.drawable.ic_favorite_outline : R.drawable.ic_favorite);
				} else {
					imageViewTracked.setImageResource(mExpAutoAdd ? R.drawable.ic_favorite : R.drawable.ic_favorite_outline);
				}
			}

			imageViewTracked.setColorFilter(Color.WHITE);
			// The colour filter tints the marker with the event's display colour.
			imageViewEventColor.setColorFilter(item.getEventDisplayColor());

			textViewTitle.setText(item.getCalendarEventName());
			return view;
		}
	}
}
