package app.state;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens a calendar backup database by name: the calendar's name in table nombreCalendario and its
 * days in table dias (a date code in column fecha, then the day's values).
 */
public class CalendarDatabaseHelper extends SQLiteOpenHelper {
    public static final int DATABASE_VERSION = 1;

    public CalendarDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS nombreCalendario (nombre TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS dias (fecha INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }

    /** A backup from a newer version is read as it is. */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
