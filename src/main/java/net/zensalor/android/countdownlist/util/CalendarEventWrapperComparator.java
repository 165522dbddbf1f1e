/*
 * Orders calendar event wrappers by ascending start time, so sorting with it puts the earliest
 * event first.
 */
package net.zensalor.android.countdownlist.util;

import java.util.Comparator;

public class CalendarEventWrapperComparator implements
		Comparator<CalendarEventWrapper> {

	@Override
	public int compare(CalendarEventWrapper ce1,
			CalendarEventWrapper ce2) 				{
			return  (Long.valueOf(ce1.getCalendarEventStartTime()).compareTo(Long.valueOf(ce2.getCalendarEventStartTime())));
			
	}

}
