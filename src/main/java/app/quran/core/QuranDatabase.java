/*
 * Lazily created singleton SQLiteOpenHelper for a version 1 database with two tables:
 * file_details, which maps a file name to its size, and download_details, which holds a reciter, a
 * surah name and a timestamp for each file path. Building the singleton opens the writable
 * database at once, which runs onCreate when the file does not exist yet. Each table is created in
 * its own transaction. onUpgrade is empty, so a schema change would also need a version bump and
 * upgrade code.
 */
package app.quran.core;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class QuranDatabase extends SQLiteOpenHelper {
    /**
     * Holds the context from the first getInstance call for as long as the process lives.
     */
    private static Context context = null;
    private static SQLiteDatabase database = null;
    private static QuranDatabase instance = null;

    private QuranDatabase(Context context) {
        super(context, "demo.player.storage", null, 1);
        QuranDatabase.context = context;
        // Opening here makes SQLiteOpenHelper create the tables on the very first getInstance call
        // instead of on first use.
        database = getWritableDatabase();
    }

    private void createDownloadTable(SQLiteDatabase db) {
        db.beginTransaction();
        try {
            // IF NOT EXISTS makes a repeated call harmless; file_path is the primary key, so a
            // plain insert of a path already present fails.
            db.execSQL("CREATE TABLE IF NOT EXISTS download_details(file_path TEXT(1000) PRIMARY KEY,m_reciterColumn TEXT(1000),m_surahNameColumn TEXT(1000),timestamp INTEGER )");
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private void createFileTable(SQLiteDatabase db) {
        db.beginTransaction();
        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS file_details(file_name TEXT(1000) PRIMARY KEY,file_size INTEGER )");
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public static QuranDatabase getInstance(Context context) {
        // Only the first context passed in is used; later calls return the same instance and
        // ignore their argument.
        if (instance == null) {
            instance = new QuranDatabase(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createFileTable(db);
        createDownloadTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
