package net.zensalor.android.countdownlist.database;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/** A tracked event, by its calendar event id. */
@Entity(tableName = "events")
public class EventEntity {
    @PrimaryKey
    public final int id;

    public EventEntity(int id) {
        this.id = id;
    }
}
