/*
 * Room access to the events table of int event ids.
 */
package net.zensalor.android.countdownlist.database;

import androidx.annotation.Nullable;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface EventDao {
    /**
     * Null when no row has the id.
     */
    @Nullable
    @Query("SELECT * FROM events WHERE id = :id")
    EventEntity getEvent(int id);

    @Query("SELECT * FROM events")
    List<EventEntity> getEvents();

    /**
     * REPLACE keeps one row per id when the same id is inserted twice.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(EventEntity event);

    @Query("DELETE FROM events WHERE id = :id")
    void deleteById(int id);
}
