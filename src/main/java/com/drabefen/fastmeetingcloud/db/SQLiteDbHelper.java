/*
 * Creates the single contacts table the first time the database is opened.
 */
package com.drabefen.fastmeetingcloud.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's database "contacts.db" with the table "contacts" of saved telephone contacts (see
 * ContactsDao): id is the phone number without slashes, so saving a number again replaces it.
 */
public class SQLiteDbHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "contacts.db";
    private static final int DB_VERSION = 1;

    public SQLiteDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS makes the statement do nothing if the table is already there.
        db.execSQL("CREATE TABLE IF NOT EXISTS contacts ("
                + "id TEXT PRIMARY KEY, userid INTEGER, username TEXT, telephone TEXT, "
                + "email TEXT, address TEXT, rank TEXT, company TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
