package net.zensalor.android.countdownlist.data.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.util.Log;

import net.zensalor.android.countdownlist.data.provider.util.ColumnMetadata;

/**
 * Count Down Contract for setting up and upgrading tables and holding the content URIs,
 * mime types and column definitions of each table.
 *
 * To add or modify a column the following must be done:
 *   Add to the table's Columns enum
 *   Update the table createTable and upgradeTable methods
 *   Update the bulk insert string and binding methods
 */
public abstract class CPContent {

    /**
     * Base URI for the provider authority. Each table's URI adds "/" and its table name to it.
     */
    public static final Uri CONTENT_URI = Uri.parse(
            "content://net.zensalor.android.countdownlist.provider.CPProvider");

    /**
     * The constructor is private, so only the nested table classes can extend this class and
     * nothing else can create an instance.
     */
    private CPContent(){}

    public static final class Events extends CPContent{

        private static final String LOG_TAG = Events.class.getSimpleName();

        public static final String TABLE_NAME = "events";
        /**
         * This is ContentResolver's directory base type followed by "/cp-events". The item type
         * below differs only in its base.
         */
        public static final String TYPE_DIR_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE
                + "/cp-"+ TABLE_NAME;
        public static final String TYPE_ELEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE
                + "/cp-"+ TABLE_NAME;


        /**
         * This is the base URI followed by "/events".
         */
        public static final Uri CONTENT_URI = Uri.parse(
                CPContent.CONTENT_URI + "/" + TABLE_NAME);

        private Events(){ super(); }

        /**
         * The constant order is the column order. getIndex returns the ordinal, so PROJECTION,
         * createTable and the bulk insert bindings must all list the columns in this same order.
         */
        public static enum Columns implements ColumnMetadata {
            ID("_id", "integer"),                             //_id integer,
            NAME("name", "text"),                             //name text,
            DATE("date", "integer"),                          //date integer,
            DISPLAY_COLOR("display_color", "integer"),        //display_color integer,
            EVENT_ID("event_id", "integer");                  //event_id integer,

            private final String mName;
            private final String mType;

            private Columns(String name, String type){
                mName = name;
                mType = type;
            }

            @Override
            public int getIndex()    { return ordinal(); }
            @Override
            public String getName()   { return mName; }
            @Override
            public String getType()   { return mType; }
        }

        /**
         * This uses the same order as Columns, so a cursor built from this projection can be read
         * with Columns.X.getIndex(). For example, DATE is index 2.
         */
        public static final String[] PROJECTION =
                new String[]{
                        Columns.ID.getName(),
                        Columns.NAME.getName(),
                        Columns.DATE.getName(),
                        Columns.DISPLAY_COLOR.getName(),
                        Columns.EVENT_ID.getName()
                };

        public static void createTable(SQLiteDatabase db){
            db.execSQL("CREATE TABLE " + Events.TABLE_NAME + " (" +
                    Columns.ID.getName()            + " " + Columns.ID.getType()            + ", " +
                    Columns.NAME.getName()          + " " + Columns.NAME.getType()          + ", " +
                    Columns.DATE.getName()          + " " + Columns.DATE.getType()          + ", " +
                    Columns.DISPLAY_COLOR.getName() + " " + Columns.DISPLAY_COLOR.getType() + ", " +
                    Columns.EVENT_ID.getName()      + " " + Columns.EVENT_ID.getType()      + ", " +

                    "PRIMARY KEY (" + Columns.ID.getName() + "));"
            );
            // The index names are fixed text and do not change if TABLE_NAME changes.
            db.execSQL("CREATE INDEX events_name on events(" + Columns.NAME.getName() + ");");
            db.execSQL("CREATE INDEX events_date on events(" + Columns.DATE.getName() + ");");
        }

        /**
         * The steps run in order from oldVersion, and each one increments version. A version 1
         * database therefore passes through both the version 2 step and the version 3 step. An
         * oldVersion below 1 recreates the table empty instead.
         */
        public static void upgradeTable(SQLiteDatabase db, final int oldVersion,
                                        final int newVersion){
            int version = oldVersion;

            /* Migration Steps to Y
             * 1. Create Tabe Y structure as Y_tmp
             * 2. Select data from X with defaults for new columns
             * 3. Drop Table X
             * 4. Rename Table Y_tmp to Y
             *
             */
            if(version < 1) {
                Log.i(LOG_TAG, "Upgrading from version " + version
                        + " to " + newVersion + ", data will be lost!");
                db.execSQL("DROP TABLE IF EXISTS " + Events.TABLE_NAME + ";");
                createTable(db);
            } else {
                // Rows from the old table are copied with -1 as their display_color.
                if(version < 2) {
                    String tempTableName = Events.TABLE_NAME + "_tmp";
                    /*
                     * When data from an old table needs to be inserted into the new table, the old
                     * table should be specified by name, all new columns should use -1,
                     * all removed columns should be omitted.
                     */

                    /*
                     * 1. Create Table Y_tmp
                     */
                    db.execSQL("CREATE TABLE " + tempTableName + " (" +
                            Columns.ID.getName() + " " + Columns.ID.getType() + ", " +
                            Columns.NAME.getName() + " " + Columns.NAME.getType() + ", " +
                            Columns.DATE.getName() + " " + Columns.DATE.getType() + ", " +
                            Columns.DISPLAY_COLOR.getName() + " " + Columns.DISPLAY_COLOR.getType()
                            + ", PRIMARY KEY (" + Columns.ID.getName() + "));");
                    /*
                     * 2. Select all required columns from X into the new table, with any default values (for super set data models)
                     */
                    db.execSQL("INSERT INTO  " + tempTableName + " SELECT " +
                            Columns.ID.getName() + " " + Columns.ID.getType() + ", " +
                            Columns.NAME.getName() + " " + Columns.NAME.getType() + ", " +
                            Columns.DATE.getName() + " " + Columns.DATE.getType() + ", " +
                            "-1" + " FROM " + Events.TABLE_NAME + ";");
                    /*
                     * 3. Drop TABLE X
                     * 4. Rename Table Y_tmp to Y
                     */
                    db.execSQL("DROP TABLE " + Events.TABLE_NAME + ";");
                    // The old table is dropped first, because the rename would clash with an
                    // existing events table.
                    db.execSQL("ALTER TABLE " + tempTableName + " RENAME TO " + Events.TABLE_NAME +";");
                    version++;
                }
                //Migrate version 1 or 2 to version 3
                if(version < 3){
                    // This reuses the temporary name from the step above. That works only because
                    // the step above has already renamed its table back to events. This step adds
                    // event_id and sets it to -1 for every copied row.
                    String tempTableName = Events.TABLE_NAME + "_tmp";
                    /*
                     * 1. Create Table Y_tmp
                     */
                    db.execSQL("CREATE TABLE " + tempTableName + " (" +
                            Columns.ID.getName() + " " + Columns.ID.getType() + ", " +
                            Columns.NAME.getName() + " " + Columns.NAME.getType() + ", " +
                            Columns.DATE.getName() + " " + Columns.DATE.getType() + ", " +
                            Columns.DISPLAY_COLOR.getName() + " " + Columns.DISPLAY_COLOR.getType() + ", " +
                            Columns.EVENT_ID.getName() + " " + Columns.EVENT_ID.getType()
                            + ", PRIMARY KEY (" + Columns.ID.getName() + "));");
                    /*
                     * 2. Select all required columns from X into the new table, with any default values (for super set data models)
                     */
                    db.execSQL("INSERT INTO  " + tempTableName + " SELECT " +
                            Columns.ID.getName() + " " + Columns.ID.getType() + ", " +
                            Columns.NAME.getName() + " " + Columns.NAME.getType() + ", " +
                            Columns.DATE.getName() + " " + Columns.DATE.getType() + ", " +
                            Columns.DISPLAY_COLOR.getName() + " " + Columns.DISPLAY_COLOR.getType() + ", " +
                            "-1" + " FROM " + Events.TABLE_NAME + ";");
                    /*
                     * 3. Drop TABLE X
                     * 4. Rename Table Y_tmp to Y
                     */
                    db.execSQL("DROP TABLE " + Events.TABLE_NAME + ";");
                    db.execSQL("ALTER TABLE " + tempTableName + " RENAME TO " + Events.TABLE_NAME +";");
                    version++;
                }
                // The steps stop at version 3, so any other newVersion fails here. By that point
                // the migrations above have already run.
                if(version!=newVersion){
                    throw new IllegalStateException("Error upgrading the database to version " + newVersion);
                }
            }
        }

        static String getBulkInsertString(){
            return "INSERT INTO "+ Events.TABLE_NAME + " ( " +
                    Columns.ID.getName() + ", " + Columns.NAME.getName() + ", " +
                    Columns.DATE.getName() + ", " + Columns.DISPLAY_COLOR.getName() + ", " +
                    Columns.EVENT_ID.getName() +
                    " ) VALUES (?, ?, ?, ?, ?)";
        }

        /**
         * Parameters are 1-based and are bound in the same order as the column list in
         * getBulkInsertString. Reordering one breaks the other.
         */
        static void bindValuesInBulkInsert(SQLiteStatement stmt, ContentValues values){
            int i=1;
            // getAsLong returns null for a missing key, and unboxing that null throws
            // NullPointerException. Every numeric column must therefore be present in values.
            stmt.bindLong(i++, values.getAsLong(Columns.ID.getName()));
            String name = values.getAsString(Columns.NAME.getName());

            // A missing or null name is stored as an empty string instead of NULL.
            stmt.bindString(i++, (name!=null) ? name : "");
            stmt.bindLong(i++, values.getAsLong(Columns.DATE.getName()));
            stmt.bindLong(i++, values.getAsLong(Columns.DISPLAY_COLOR.getName()));
            stmt.bindLong(i++, values.getAsLong(Columns.EVENT_ID.getName()));
        }
    }

}
