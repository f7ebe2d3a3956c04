/*
 * Serves the blocked-numbers content authority from an in-memory SQLite table in Robolectric
 * tests, and sets the app as default dialer through the shadow TelecomManager. numbers reads the
 * stored numbers back through the app's content resolver, sorted by number. insert, query and
 * delete work on the single blocked table; update changes nothing and getType gives no type.
 */
package com.at.mobilenumbertracker.mobilelocationtracker;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BlockedNumberContract;
import android.provider.BlockedNumberContract.BlockedNumbers;
import android.telecom.TelecomManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Test stand-in for Android's blocked-numbers provider (content://com.android.blockednumber):
 * an in-memory table where a number is stored once, as the device keeps it.
 */
public class BlockedNumbersProvider extends ContentProvider {
    private SQLiteDatabase db;

    /** Registers the provider and makes the app the default dialer, which may write to it. */
    public static void setUpAsDefaultDialer() {
        Robolectric.setupContentProvider(BlockedNumbersProvider.class, BlockedNumberContract.AUTHORITY);
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((TelecomManager) app.getSystemService(Context.TELECOM_SERVICE)).setDefaultDialerPackage(app.getPackageName());
    }

    /** The numbers the device blocks now. */
    public static List<String> numbers() {
        List<String> numbers = new ArrayList<>();
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(BlockedNumbers.CONTENT_URI,
                new String[]{BlockedNumbers.COLUMN_ORIGINAL_NUMBER}, null, null, BlockedNumbers.COLUMN_ORIGINAL_NUMBER)) {
            while (cursor.moveToNext()) numbers.add(cursor.getString(0));
        }
        return numbers;
    }

    @Override
    public boolean onCreate() {
        // A null path gives an in-memory database, so each provider instance starts empty.
        db = SQLiteDatabase.create(null);
        // The unique constraint on the number column is what keeps each number stored once.
        db.execSQL("create table blocked (" + BlockedNumbers.COLUMN_ID + " integer primary key autoincrement, "
                + BlockedNumbers.COLUMN_ORIGINAL_NUMBER + " text not null unique)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        return db.query("blocked", projection, selection, args, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // On a duplicate number CONFLICT_REPLACE deletes the old row and inserts a new one, so the
        // number stays single but gets a new id, and the returned URI carries that new id.
        long id = db.insertWithOnConflict("blocked", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        return ContentUris.withAppendedId(BlockedNumbers.CONTENT_URI, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        // Deletes by the id at the end of the URI, so CONTENT_URI with /5 appended removes the row
        // with id 5; the selection and its arguments are ignored.
        return db.delete("blocked", BlockedNumbers.COLUMN_ID + "=?", new String[]{uri.getLastPathSegment()});
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
