package net.zensalor.android.countdownlist.database;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/** An ignored calendar, by its id. */
@Entity(tableName = "calendars")
public class CalendarEntity {
    @PrimaryKey
    public final long id;

    public CalendarEntity(long id) {
        this.id = id;
    }
}
