/*
 * Describes one table column: its position, its name and the SQL type used in table definitions.
 */
package net.zensalor.android.countdownlist.data.provider.util;

public interface ColumnMetadata {
    /**
     * Events.Columns returns the enum ordinal, which matches the column order in PROJECTION.
     */
    int     getIndex();
    String  getName();
    String  getType();
}
