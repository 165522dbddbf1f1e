/*
 * Holds one calendar event's display data, read once from a Calendar-provider cursor row in the
 * constructor and then exposed through getters and setters. The constructor looks columns up by
 * name, so the cursor must already sit on a row. For all-day events it shifts the start by the
 * device zone offset. dupe copies every field except the start time, leaving the caller to set a
 * start on the copy. CalendarEventWrapperComparator orders instances by that start time.
 */
package net.zensalor.android.countdownlist.util;

import android.database.Cursor;

import java.util.TimeZone;

public class CalendarEventWrapper {
	private String mTimezone;
	private String mCalendarEventName;
	private long   mCalendarEventStartTime;
	private int    mEventDisplayColor;
	private int mEventId;
	private boolean mIsAllDay, mIsRecurring;
	
	public CalendarEventWrapper(Cursor cursor)
	{
		//Define basic info from cursor
        mCalendarEventName 		= cursor.getString(cursor.getColumnIndex("title"));
        // Start time is in milliseconds since the epoch, and the all-day branch below may adjust
        // it.
        mCalendarEventStartTime = cursor.getLong(cursor.getColumnIndex("dtstart"));
		mEventDisplayColor = cursor.getInt(cursor.getColumnIndex("displayColor"));
		mEventId = cursor.getInt(cursor.getColumnIndex("_id"));
		
		// Instance cursors carry the event id in "event_id"; plain event cursors don't
		try {
			// If the column is missing, the exception is swallowed and the "_id" value read above
			// stays.
			mEventId = cursor.getInt(cursor.getColumnIndexOrThrow("event_id"));
		} catch (Exception e) {
			
		}
		
		// Only a stored value of 1 counts as all-day; any other value gives false.
		mIsAllDay = (cursor.getInt(cursor.getColumnIndex("allDay")) == 1);
		mTimezone = cursor.getString(cursor.getColumnIndex("eventTimezone"));
		
		String recurRule = cursor.getString(cursor.getColumnIndex("rrule"));
		cursor.getInt(cursor.getColumnIndex("duration"));

		// An event counts as recurring exactly when it has a recurrence rule.
		mIsRecurring = (recurRule != null);

		if ( mIsAllDay ) 
		{	
			//Unlike with DTSTART for timed events, the DTSTART value for an all-day event is a date-time pair starting with 00:00 of the first day of the event

			long timeOffset = TimeZone.getDefault().getOffset(mCalendarEventStartTime);
			// For example, with a default zone of UTC+2 (offset 7,200,000 ms), midnight UTC
			// becomes 22:00 UTC the day before, which is 00:00 local time.
			mCalendarEventStartTime = mCalendarEventStartTime - timeOffset;
		}
	}
	
	/**
	 * Used by dupe; every field keeps its default, so the start time is 0 until set.
	 */
	protected CalendarEventWrapper() {
		
	}
	
	public String getTimezone() {
		return mTimezone;
	}

	public boolean isRecurring() {
		return mIsRecurring;
	}

	public String getCalendarEventName() {
		return mCalendarEventName;
	}

	public long getCalendarEventStartTime() {
		return mCalendarEventStartTime;
	}

	public int getEventDisplayColor() {
		return mEventDisplayColor;
	}
	
	public int getEventId() {
		return mEventId;
	}

	public boolean isAllDay() {
		return mIsAllDay;
	}

	public void setTimezone(String mTimezone) {
		this.mTimezone = mTimezone;
	}

	public void setCalendarEventName(String mCalendarEventName) {
		this.mCalendarEventName = mCalendarEventName;
	}

	public void setCalendarEventStartTime(long mCalendarEventStartTime) {
		this.mCalendarEventStartTime = mCalendarEventStartTime;
	}

	public void setEventDisplayColor(int mEventDisplayColor) {
		this.mEventDisplayColor = mEventDisplayColor;
	}

	public void setEventId(int mEventId) {
		this.mEventId = mEventId;
	}

	public void setAllDay(boolean mIsAllDay) {
		this.mIsAllDay = mIsAllDay;
	}

	public void setRecurring(boolean mIsRecurring) {
		this.mIsRecurring = mIsRecurring;
	}
	
	
	//Dupes the objects without the start date info
	public CalendarEventWrapper dupe() {
		// The copy's start time stays 0, so callers must call setCalendarEventStartTime before
		// sorting or showing it.
		CalendarEventWrapper otherCe = new CalendarEventWrapper();
		otherCe.setTimezone(this.getTimezone());
		otherCe.setCalendarEventName(this.getCalendarEventName());
		otherCe.setEventDisplayColor(this.getEventDisplayColor());
		otherCe.setEventId(this.getEventId());
		otherCe.setAllDay(this.isAllDay());
		otherCe.setRecurring(this.isRecurring());
		return otherCe;
	}

}
