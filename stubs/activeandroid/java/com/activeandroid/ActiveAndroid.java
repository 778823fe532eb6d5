package com.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Stand-in for the ActiveAndroid ORM, which no package registry serves. It keeps each
 * {@link Model} class in its own SQLite table, created on first use, with a column per field.
 * Only the members that this app calls exist.
 */
public final class ActiveAndroid {

    private static SQLiteOpenHelper sHelper;

    private ActiveAndroid() {
    }

    /**
     * Opens the app's database; call it once from Application.onCreate.
     */
    public static synchronized void initialize(Context context) {
        sHelper = new SQLiteOpenHelper(context.getApplicationContext(), "expoxxi.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        TableInfo.clear();
    }

    public static synchronized SQLiteDatabase getDatabase() {
        if (sHelper == null) {
            throw new IllegalStateException("ActiveAndroid.initialize has not been called");
        }
        return sHelper.getWritableDatabase();
    }
}
