package net.taldatec.wet.liverdoctor_d.newdrelation.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashSet;
import java.util.Set;

/**
 * The news articles this device has read, kept by id in a local database, so the news feed can
 * grey out what was opened before (NewsListAdapter) and mark an article read when it is opened
 * (AnotherNewsListFragment).
 */
public class NewsReadDataSource {

    private static final String DB_NAME = "news_read.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "news_read";
    private static final String COLUMN_ID = "news_id";

    private final SQLiteOpenHelper helper;

    public NewsReadDataSource(Context context) {
        helper = new SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (" + COLUMN_ID + " TEXT PRIMARY KEY)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /** The ids of all articles read so far. */
    public Set<String> getAllReadNews() {
        Set<String> ids = new HashSet<>();
        Cursor cursor = helper.getReadableDatabase().query(TABLE, new String[]{COLUMN_ID},
                null, null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                ids.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        return ids;
    }

    /**
     * Marks the article read. True when it is stored as read afterwards (also when it was read
     * before); false for an article without id or when the database refuses the write.
     */
    public boolean readNews(String id) {
        if (id == null) {
            return false;
        }
        ContentValues values = new ContentValues();
        values.put(COLUMN_ID, id);
        SQLiteDatabase db = helper.getWritableDatabase();
        if (db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_IGNORE) != -1) {
            return true;
        }
        Cursor cursor = db.query(TABLE, new String[]{COLUMN_ID}, COLUMN_ID + " = ?",
                new String[]{id}, null, null, null);
        try {
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }
}
