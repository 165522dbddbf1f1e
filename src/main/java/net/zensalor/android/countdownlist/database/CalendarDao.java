/*
 * Room access to the calendars table, which holds calendar ids only.
 */
package net.zensalor.android.countdownlist.database;

import androidx.annotation.Nullable;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface CalendarDao {
    @Nullable
    @Query("SELECT * FROM calendars WHERE id = :id")
    CalendarEntity getCalendar(long id);

    @Query("SELECT * FROM calendars")
    List<CalendarEntity> getCalendars();

    /**
     * REPLACE makes inserting an id already stored overwrite its row, so repeated inserts keep one
     * row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(CalendarEntity calendar);

    @Query("DELETE FROM calendars WHERE id = :id")
    void deleteById(long id);
}
