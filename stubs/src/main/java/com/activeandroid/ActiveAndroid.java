// Stands in for the ActiveAndroid library (com.activeandroid), which no registry serves.
package com.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Opens the one SQLite database that every {@link Model} table lives in, and runs transactions on
 * it. Tables are created from the annotations on first use of each Model class.
 */
public final class ActiveAndroid {

    static final String DATABASE_NAME = "activeandroid.db";

    private static SQLiteOpenHelper helper;
    private static Context appContext;
    private static boolean loggingEnabled;

    private ActiveAndroid() {
    }

    /**
     * Opens the database for this application. A second call for the same application keeps the
     * open database; a call from another application context reopens it there.
     */
    public static synchronized void initialize(Context context, boolean loggingEnabled) {
        ActiveAndroid.loggingEnabled = loggingEnabled;
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (helper != null && appContext == app) {
            return;
        }
        if (helper != null) {
            helper.close();
        }
        appContext = app;
        helper = new SQLiteOpenHelper(app, DATABASE_NAME, null, 1) {
            @Override
            public void onConfigure(SQLiteDatabase db) {
                db.setForeignKeyConstraintsEnabled(true);
            }

            @Override
            public void onCreate(SQLiteDatabase db) {
                // Tables are created on first use of each Model class.
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static synchronized SQLiteDatabase getDatabase() {
        if (helper == null) {
            throw new IllegalStateException("ActiveAndroid.initialize has not been called");
        }
        return helper.getWritableDatabase();
    }

    public static void beginTransaction() {
        getDatabase().beginTransaction();
    }

    public static void setTransactionSuccessful() {
        getDatabase().setTransactionSuccessful();
    }

    public static void endTransaction() {
        getDatabase().endTransaction();
    }

    static void log(String sql) {
        if (loggingEnabled) {
            Log.v("ActiveAndroid", sql);
        }
    }
}
