/*
 * Keeps form field values in SQLite table "entry", one row per (ssid, field_name) pair, enforced
 * by a UNIQUE constraint with ON CONFLICT REPLACE. findValue reads at most one row through
 * LoginEntryCursor. saveValue writes only when the value changed and then tells BackupAgent. A
 * schema version change drops all stored values.
 */
package com.evtatec.wifiquickconnect;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import androidx.annotation.Nullable;

class LoginDatabaseHelper extends SQLiteOpenHelper {
    private final Context context;

    LoginDatabaseHelper(Context context) {
        // Version 1. Raising it triggers onUpgrade, which wipes the table.
        super(context, "logins.sqlite", null, 1);
        this.context = context;
    }

    /**
     * Returns null when there is no row or when the stored value is itself null.
     */
    @Nullable String findValue(String dataset, String fieldName) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor wrapped = db.query(
                "entry",
                null,
                "ssid = ? and field_name = ?",
                new String[] {dataset, fieldName},
                null,
                null,
                null,
                "1");
        LoginEntryCursor cursor = new LoginEntryCursor(wrapped);
        // On an empty result moveToFirst leaves the cursor after the last row, so value stays
        // null.
        cursor.moveToFirst();

        String value = null;
        if (!cursor.isAfterLast()) {
            LoginEntry le = cursor.toEntry();
            if (le != null)
                value = le.value;
        }

        cursor.close();
        return value;
    }

    void saveValue(String dataset, String fieldName, String value) {
        String previous = findValue(dataset, fieldName);
        // Skips the write and the backup notice when the stored value is equal. A null new value
        // replacing a non-null one is still written.
        if (previous == null || !previous.equals(value)) {
            ContentValues values = new ContentValues();
            values.put("ssid", dataset);
            values.put("field_name", fieldName);
            values.put("field_value", value);
            values.put("last_used", System.currentTimeMillis());
            SQLiteDatabase db = getWritableDatabase();
            // A plain insert is enough: the UNIQUE conflict clause deletes the old row for this
            // pair, so the row comes back with a new _id and last_used.
            db.insert("entry", null, values);
            BackupAgent.notifyDataChanged(context);
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // last_used holds System.currentTimeMillis from the last save.
        db.execSQL(
                "CREATE TABLE entry("+
                        "_id integer primary key autoincrement, "+
                        "ssid text, "+
                        "field_name text, "+
                        "field_value text, "+
                        "last_used integer, "+
                        "UNIQUE(ssid,field_name) ON CONFLICT REPLACE"+
                ")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.i("LoginDatabaseHelper", "Recreating database after upgrdade");
        // Drops rather than migrates, so every saved field value is lost on upgrade.
        db.execSQL("DROP TABLE entry");
        onCreate(db);
    }

    public static class LoginEntry {
        private final String value;

        /**
         * Only fieldValue is kept; the id, ssid, field name and timestamp are taken but discarded.
         */
        LoginEntry(long id, String ssid, String fieldName, String fieldValue, long last_used) {
            value = fieldValue;
        }
    }

    public static class LoginEntryCursor extends CursorWrapper {
        LoginEntryCursor(Cursor cursor) {
            super(cursor);
        }

        @Nullable LoginEntry toEntry() {
            // Null when the cursor is not on a row, so callers must position it first.
            if (isBeforeFirst() || isAfterLast())
                return null;

            long id = getLong(getColumnIndex("_id"));
            String dataset = getString(getColumnIndex("ssid"));
            String field_name = getString(getColumnIndex("field_name"));
            String field_value = getString(getColumnIndex("field_value"));
            long last_used = getLong(getColumnIndex("last_used"));

            return new LoginEntry(id, dataset, field_name, field_value, last_used);
        }
    }
}
