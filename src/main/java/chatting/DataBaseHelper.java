package chatting;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's local SQLite database: the unsent chat message queue and the pending purchase tables.
 * Callers create their tables with createTable and pass their own SQL and where clauses.
 */
public class DataBaseHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "dokidoki.db";
    private static final int DB_VERSION = 1;

    private static DataBaseHelper singleton;

    private DataBaseHelper(Context appContext) {
        super(appContext, DB_NAME, null, DB_VERSION);
    }

    public static synchronized DataBaseHelper getSingleton(Context context) {
        if (singleton == null) {
            singleton = new DataBaseHelper(context.getApplicationContext());
        }
        return singleton;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Tables are created with IF NOT EXISTS by their users (ChattingHelper, the purchase code).
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // nothing to migrate
    }

    public void createTable(String sql) {
        getWritableDatabase().execSQL(sql);
    }

    /**
     * existsQuery is the caller's "select count(*) ..." for the row; when it counts any, the rows
     * matching selection are updated, otherwise values are inserted. Returns the rows written, or
     * -1 when the insert failed.
     */
    public int insertQuery(String table, String existsQuery, String selection, ContentValues values) {
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery(existsQuery, null);
        long count = 0;
        try {
            if (cursor.moveToFirst()) count = cursor.getLong(0);
        } finally {
            cursor.close();
        }
        if (count > 0) {
            return db.update(table, values, selection, null);
        }
        return db.insert(table, null, values) == -1 ? -1 : 1;
    }

    /** Returns null when the table does not exist yet (the purchase tables are made on first buy). */
    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
        try {
            return getReadableDatabase().query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
        } catch (SQLiteException e) {
            return null;
        }
    }

    /** Returns the rows deleted; 0 when the table does not exist yet. */
    public int deleteQuery(String table, String where) {
        try {
            return getWritableDatabase().delete(table, where, null);
        } catch (SQLiteException e) {
            return 0;
        }
    }
}
