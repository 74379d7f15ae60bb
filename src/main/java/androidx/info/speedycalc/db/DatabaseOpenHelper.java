/*
 * Creates the SQLite schema when the database file is first made: a rireki table with an
 * auto-increment _id and a text content, and the Result table with id, content and hiduke text
 * columns.
 */
package androidx.info.speedycalc.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * データベースヘルパー。DAOは列を位置で読むので、列の順序を変えないこと。
 */
public class DatabaseOpenHelper extends SQLiteOpenHelper {

    /** データベース名 */
    private static final String DB_NAME = "speedycalc.db";

    public DatabaseOpenHelper(Context context) {
        super(context, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE rireki (_id INTEGER PRIMARY KEY AUTOINCREMENT, content TEXT)");
        // Column names come from the Result constants, so this SQL and the code that reads the
        // table use the same spelling.
        db.execSQL("CREATE TABLE " + Result.TABLE_NAME + " (" + Result.COLUMN_ID
                + " INTEGER PRIMARY KEY AUTOINCREMENT, " + Result.COLUMN_CONTENT + " TEXT, "
                + Result.COLUMN_HIDUKE + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
