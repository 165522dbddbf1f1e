/*
 * Room database holding the events and calendars tables, reached through its two DAOs, whose code
 * Room generates.
 */
package net.zensalor.android.countdownlist.database;

import androidx.room.Database;
import androidx.room.RoomDatabase;

/** The tracked events and the ignored calendars. */
@Database(entities = {EventEntity.class, CalendarEntity.class}, version = 1, exportSchema = false)
public abstract class EventsRoomDatabase extends RoomDatabase {
    public abstract EventDao eventDao();

    public abstract CalendarDao calendarDao();
}
