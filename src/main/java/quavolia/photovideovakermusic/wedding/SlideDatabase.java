/*
 * Keeps slide shows in the SQLite database birthday.db: one flipphoto row per show, with its
 * music, frame, creation time and first photo url, and one birthdayphoto row per photo, linked
 * through the show's id. The constructor opens a connection at once, and every method works on
 * that one handle. DatabaseHelper creates both tables on first open and on upgrade, and
 * createTables rebuilds one after dropTable. GetSlidePhotoAll lists the shows and GetShow returns
 * the photo urls of one show.
 */
package quavolia.photovideovakermusic.wedding;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Iterator;

public class SlideDatabase {
    private SQLiteDatabase db;
    private final Context context;
    private DatabaseHelper dbHelper;

    public static String Birthday9 = "m";

    /**
     * date is NOT NULL; Ad_new_Slide always fills it with the current time.
     */
    public static final String Birthday6 = "CREATE TABLE flipphoto (_id INTEGER PRIMARY KEY AUTOINCREMENT,music TEXT, front_url TEXT, date INTEGER NOT NULL,frame Text  );";

    // Column names of the flipphoto table
    public interface LaloDetails_database {
        public static final String lalo4 = "_id";
        public static final String lalo7 = "music";
        public static final String lalo6 = "front_url";
        public static final String lalo5 = "date";
        public static final String lalo8 ="frame";
    }

    private static final String TABLE_FLIP_PHOTO = "flipphoto";

    /**
     * Here _id is not the key but the id of the flipphoto row a photo belongs to; photoid is this
     * table's own key.
     */
    public static final String Birthday4 = "CREATE TABLE birthdayphoto (photoid INTEGER PRIMARY KEY AUTOINCREMENT,_id INTEGER, url TEXT );";

    // Column names of the birthdayphoto table
    public interface Lalo_database {
        public static final String lalo2 = "photoid";
        public static final String lalo1 = "_id";
        public static final String lalo3 = "url";
    }

    private static final String TABLE_BIRTHDAY_PHOTO = "birthdayphoto";

    private static final String DATABASE_NAME = "birthday.db";
    /**
     * Raising this runs onUpgrade, which only creates tables that are missing.
     */
    private static final byte DATABASE_VERSION = 1;

    public SlideDatabase(Context context) {
        dbHelper = new SlideDatabase.DatabaseHelper(context, DATABASE_NAME, null, DATABASE_VERSION);

        this.context = context;
        // Opened in the constructor, so the instance can be used right after construction.
        open();
    }

    public Context getContext() {
        return context;
    }

    public SlideDatabase open() throws SQLiteException {

        try {
            db = dbHelper.getWritableDatabase();
        } catch (SQLiteException ex) {
            // If a writable handle cannot be had, a readable one is kept, and the instance then
            // only serves reads.
            db = dbHelper.getReadableDatabase();
        }
        return this;

    }

    public void close() {
        // Closes only an open handle, so calling close twice does nothing more.
        if (null != db && db.isOpen()) {
            db.close();

        }

    }

    public boolean isOpen() {
        return (null != db) ? db.isOpen() : false;
    }


    public void dropTable(String tableName) {
        // IF EXISTS makes dropping a table that is not there a no-op.
        db.execSQL("DROP TABLE IF EXISTS "+tableName+";");
    }

    public void createTables() {
        dbHelper.createTables(db);
    }


    // Stores a slide show and, under its new id, each of its photo urls.
    public void Ad_new_Slide(String music, ArrayList<String> url, String framenumber) {
        ContentValues values = new ContentValues();

        values.put(LaloDetails_database.lalo7, music);
        values.put(LaloDetails_database.lalo8, framenumber);

        // front_url holds the first url, or null for an empty list; the show row is still
        // inserted, with no photo rows.
        values.put(LaloDetails_database.lalo6, url.size() > 0 ? url.get(0) : null);
        // Milliseconds since the epoch, taken at insert time.
        values.put(LaloDetails_database.lalo5, System.currentTimeMillis());
        // With CONFLICT_IGNORE the call returns -1 when no row was inserted, so photo rows are
        // only written under a real show id; example: new id 7 with urls [a, b] gives
        // birthdayphoto rows (7, a) and (7, b).
        long _id = db.insertWithOnConflict(TABLE_FLIP_PHOTO, null, values, SQLiteDatabase.CONFLICT_IGNORE);
        if (_id != -1) {

            for (String eachUrl : url) {
                ContentValues newValues = new ContentValues();
                newValues.put(Lalo_database.lalo1, _id);
                newValues.put(Lalo_database.lalo3, eachUrl);
                db.insertWithOnConflict(TABLE_BIRTHDAY_PHOTO, null, newValues, SQLiteDatabase.CONFLICT_IGNORE);
            }

        }

    }

    public void deleteTable(String tableName) {
        // Removes every row but keeps the table, unlike dropTable.
        db.execSQL("DELETE FROM "+tableName+";" );
    }


    public Cursor GetSlidePhotoAll() {
        Cursor c = null;
        try {
            c = db.rawQuery("SELECT flipphoto._id,date,music,front_url,frame from flipphoto;", null);
            // The returned cursor already sits on its first row, or is null if the query threw.
            c.moveToFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return c;
    }

    public Cursor GetShow( String _id ) {
        Cursor c = null;
        try {
            // Selects the photos stored under this show id by Ad_new_Slide; the id is bound as an
            // argument.
            c = db.rawQuery("SELECT _id,url from birthdayphoto where _id=?;", new String[]{String.valueOf(_id)});
            c.moveToFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return c;

    }

    private static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context cont, String name, SQLiteDatabase.CursorFactory factory, int ver) {
            super(cont, name, factory, ver);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            createTables(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Because createTables skips tables that already exist, an upgrade keeps existing rows
            // and changes no columns.
            onCreate(db);
        }
        /**
         * Creates each table that does not exist yet, so it also rebuilds the one that dropTable
         * removed while the other keeps its rows.
         */
        public void createTables(SQLiteDatabase db) {

            if (!exists(db, TABLE_FLIP_PHOTO)) db.execSQL(Birthday6);
            if (!exists(db, TABLE_BIRTHDAY_PHOTO)) db.execSQL(Birthday4);
        }

        private static boolean exists(SQLiteDatabase db, String table) {
            // Counts sqlite_master entries of type table with this name, so any count above zero
            // means it exists.
            return DatabaseUtils.queryNumEntries(db, "sqlite_master", "type='table' AND name=?", new String[]{table}) > 0;
        }


    }
}
