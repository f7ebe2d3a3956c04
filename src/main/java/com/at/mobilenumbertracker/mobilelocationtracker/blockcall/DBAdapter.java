/*
 * Keeps a local SQLite table of blocked numbers with caller names and mirrors it against the
 * system's blocked-number provider. open() must run before any other call, because it creates the
 * helper and the writable database held in mDb; close() releases it through the helper.
 * inputNumber and deleteNumber first go through the provider and only change the local table when
 * the provider hands back a URI. The two public sync methods build a quoted, comma-separated list
 * of the numbers on one side, query the other side for numbers NOT IN that list, and add each one
 * that is missing. syncDeviceNumberToApp adds them through inputNumber, so each copied number is
 * also inserted into the provider again.
 */
package com.at.mobilenumbertracker.mobilelocationtracker.blockcall;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.BlockedNumberContract;

class DBAdapter {

    static final String KEY_ROWID = "_id";
    static final String KEY_PHONE_NUMBER = "PhoneNumber";
    static final String KEY_CALLER_NAME = "CallerName";
    /**
     * DbExportImport checks an imported backup against these keys, so a new column added here
     * makes every older backup fail that check.
     */
    static final String[] ALL_COLUMN_KEYS = new String[]{
            KEY_ROWID, KEY_PHONE_NUMBER, KEY_CALLER_NAME
    };

    /**
     * DbExportImport repeats this name to find the database file, so the two must stay equal or
     * export and restore copy the wrong file.
     */
    private static final String DATABASE_NAME = "SuperCallBlocker";
    private static final String DATABASE_TABLE = "BlackList";

    /**
     * Raising this makes the helper run onUpgrade, which drops the table and every locally stored
     * number.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * PhoneNumber is UNIQUE, so inserting a number that is already stored makes mDb.insert fail
     * and return -1 instead of adding a second row.
     */
    private static final String DATABASE_CREATE =
            "create table BlackList (_id integer primary key autoincrement, "
                    + "PhoneNumber text UNIQUE not null, "
                    + "CallerName text);";

    /**
     * Stays null until open() runs, so every query or insert before that throws a
     * NullPointerException.
     */
    private SQLiteDatabase mDb;
    private DatabaseHelper mDbHelper;
    private final Context mCtx;

    DBAdapter(Context ctx) {
        this.mCtx = ctx;
    }

    public void open() throws SQLException {
        mDbHelper = new DatabaseHelper(mCtx);
        mDb = mDbHelper.getWritableDatabase();
    }

    public void close() {
        // Closing the helper also closes mDb; calling this before open() throws a
        // NullPointerException because mDbHelper is still null.
        mDbHelper.close();
    }


    /**
     * Returns 0 when the provider gives back no URI and nothing is stored locally, otherwise the
     * new local row id, or -1 when the local insert fails, for example on a duplicate number.
     */
    public long inputNumber(String blockPhoneNumber, String callerName) { // Adding new black list
        ContentValues blockNumberForDevice = new ContentValues();
        blockNumberForDevice.put(BlockedNumberContract.BlockedNumbers.COLUMN_ORIGINAL_NUMBER, blockPhoneNumber);
        Uri uri = mCtx.getContentResolver().insert(BlockedNumberContract.BlockedNumbers.CONTENT_URI, blockNumberForDevice);
        if (uri != null) {
            ContentValues blockNumberForApp = new ContentValues();
            blockNumberForApp.put(KEY_PHONE_NUMBER, blockPhoneNumber);
            blockNumberForApp.put(KEY_CALLER_NAME, callerName);
            return mDb.insert(DATABASE_TABLE, null, blockNumberForApp);
        } else {
            return 0;
        }
    }

    /**
     * Inserts the number into the provider to get a URI for it, deletes through that URI, then
     * deletes the local row by id. Returns true only when a local row was removed; rowId is a
     * long, so concatenating it into the where clause needs no quoting.
     */
    public boolean deleteNumber(long rowId, String phoneNumber) { // Deleting a number
        ContentValues blockNumberForDevice = new ContentValues();
        blockNumberForDevice.put(BlockedNumberContract.BlockedNumbers.COLUMN_ORIGINAL_NUMBER, phoneNumber);
        Uri uri = mCtx.getContentResolver().insert(BlockedNumberContract.BlockedNumbers.CONTENT_URI, blockNumberForDevice);
        if (uri != null) {
            mCtx.getContentResolver().delete(uri, null, null);
            return mDb.delete(DATABASE_TABLE, KEY_ROWID + "=" + rowId, null) > 0;
        } else {
            return false;
        }
    }

    /**
     * Columns come back in the same order as ALL_COLUMN_KEYS, with the newest rows first because
     * _id only grows.
     */
    public Cursor allBlacklistedNumbers() { // Return all data
        return mDb.query(DATABASE_TABLE, new String[]{
                        KEY_ROWID,
                        KEY_PHONE_NUMBER,
                        KEY_CALLER_NAME},
                null,
                null,
                null,
                null,
                KEY_ROWID + " DESC");
    }

    /**
     * notInList must be non-empty and already quoted, for example "'111','222'"; an empty list
     * would build "NOT IN ()", so both callers check its length first.
     */
    private Cursor allBlacklistedNumbersExceptDevice(StringBuilder notInList) { // Return app numbers not in the given list
        return mDb.query(DATABASE_TABLE, new String[]{
                        KEY_PHONE_NUMBER},
                KEY_PHONE_NUMBER + " NOT IN (" + notInList + ")" ,
                null,
                null,
                null,
                null);
    }


    public void syncAppNumberToDevice() {
        final StringBuilder notInList = new StringBuilder();// Code for appending numbers and commas
        // Any exception ends the sync at that point; numbers inserted into the provider before it
        // stay there.
        try {
            Cursor blockedNumbers = mCtx.getContentResolver().query(
                    BlockedNumberContract.BlockedNumbers.CONTENT_URI,
                    new String[]{BlockedNumberContract.BlockedNumbers.COLUMN_ORIGINAL_NUMBER},
                    null,
                    null,
                    null);

            if (blockedNumbers != null && blockedNumbers.getCount() > 0) {
                for (int i = 0; i < blockedNumbers.getCount(); i++) {
                    // The cursor starts before the first row, so one moveToNext per counted
                    // iteration visits each row once.
                    blockedNumbers.moveToNext();
                    final String number = blockedNumbers.getString(
                            blockedNumbers.getColumnIndexOrThrow(BlockedNumberContract.BlockedNumbers.COLUMN_ORIGINAL_NUMBER));
                    notInList.append("'");
                    // Doubling single quotes keeps a number such as 12'3 inside its SQL string
                    // literal as '12''3'.
                    notInList.append(number != null ? number.replace("'", "''") : null);
                    notInList.append("'");
                    // A comma goes after every entry except the last, so three numbers give
                    // "'a','b','c'".
                    if (i != blockedNumbers.getCount() - 1) {
                        notInList.append(",");
                    }
                }
            }
            if (blockedNumbers != null) {
                blockedNumbers.close();
            }


            // An empty list means the provider returned no numbers, so every app number is pushed
            // instead.
            if (notInList.length() > 0) {
                Cursor allAppNumberListExceptDevice = allBlacklistedNumbersExceptDevice(notInList);

                if (allAppNumberListExceptDevice != null && allAppNumberListExceptDevice.getCount() > 0) { //  Code for executing a query
                    while (allAppNumberListExceptDevice.moveToNext()) {
                        ContentValues blockNumberForDevice = new ContentValues();
                        blockNumberForDevice.put(BlockedNumberContract.BlockedNumbers.COLUMN_ORIGINAL_NUMBER,
                                allAppNumberListExceptDevice.getString(allAppNumberListExceptDevice.getColumnIndexOrThrow(KEY_PHONE_NUMBER)));
                        mCtx.getContentResolver().insert(BlockedNumberContract.BlockedNumbers.CONTENT_URI, blockNumberForDevice);
                    }
                }
                if (allAppNumberListExceptDevice != null) {
                    allAppNumberListExceptDevice.close();
                }
            } else {
                // Building "NOT IN ()" is avoided here by copying the whole local table.
                syncAppAllNumberToDevice();
            }
        } catch (Exception e) {
            // Sync failures are ignored
        }
    }

    /**
     * Mirrors syncAppNumberToDevice in the other direction: local numbers form the exclusion list,
     * and provider numbers outside it are added locally.
     */
    public void syncDeviceNumberToApp() { // Sync device number to app
        final StringBuilder notInList = new StringBuilder();// Code for appending numbers and commas
        try {
            // Unlike the provider cursor, this local cursor is used without a null check.
            Cursor allAppNumberList = allBlacklistedNumbers();
            if (allAppNumberList.getCount() > 0) {
                for (int i = 0; i < allAppNumberList.getCount(); i++) {
                    allAppNumberList.moveToNext();
                    final String number = allAppNumberList.getString(
                            allAppNumberList.getColumnIndexOrThrow(KEY_PHONE_NUMBER));
                    notInList.append("'");
                    notInList.append(number != null ? number.replace("'", "''") : null);
                    notInList.append("'");
                    if (i != allAppNumberList.getCount() - 1) {
                        notInList.append(",");
                    }
                }
            }
            allAppNumberList.close();


            if (notInList.length() > 0) {
                // The same escaped list is used here as a filter on the provider's column instead
                // of the local one.
                Cursor allAppNumberListExceptDevice = mCtx.getContentResolver().query(
                        BlockedNumberContract.BlockedNumbers.CONTENT_URI,
                        new String[]{BlockedNumberContract.BlockedNumbers.COLUMN_ORIGINAL_NUMBER},
                        BlockedNumberContract.BlockedNumbers.COLUMN_ORIGINAL_NUMBER + " NOT IN (" + notInList + ")",
                        null,
                        null);

                if (allAppNumberListExceptDevice != null && allAppNumberListExceptDevice.getCount() > 0) { //  Code for executing a query
                    while (allAppNumberListExceptDevice.moveToNext()) {
                        String phoneNumber = allAppNumberListExceptDevice.getString(
                                allAppNumberListExceptDevice.getColumnIndexOrThrow(BlockedNumberContract.BlockedNumbers.COLUMN_ORIGINAL_NUMBER));
                        // Each missing number goes through inputNumber, which inserts it into the
                        // provider again before adding the local row, with the name from
                        // MyUtil.getSenderName.
                        inputNumber(phoneNumber, new MyUtil().getSenderName(mCtx, phoneNumber));
                    }
                }
                if (allAppNumberListExceptDevice != null) {
                    allAppNumberListExceptDevice.close();
                }
            } else {

                // With an empty local table there is nothing to exclude, so every provider number
                // is read and added.
                Cursor allAppNumberListExceptDevice = mCtx.getContentResolver().query(
                        BlockedNumberContract.BlockedNumbers.CONTENT_URI,
                        new String[]{BlockedNumberContract.BlockedNumbers.COLUMN_ORIGINAL_NUMBER},
                        null,
                        null,
                        null);

                if (allAppNumberListExceptDevice != null && allAppNumberListExceptDevice.getCount() > 0) { //  Code for executing a query
                    while (allAppNumberListExceptDevice.moveToNext()) {
                        String phoneNumber = allAppNumberListExceptDevice.getString(
                                allAppNumberListExceptDevice.getColumnIndexOrThrow(BlockedNumberContract.BlockedNumbers.COLUMN_ORIGINAL_NUMBER));
                        inputNumber(phoneNumber, new MyUtil().getSenderName(mCtx, phoneNumber));
                    }
                }
                if (allAppNumberListExceptDevice != null) {
                    allAppNumberListExceptDevice.close();
                }
            }
        } catch (Exception e) {
            // Sync failures are ignored
        }
    }

    /**
     * Used when the provider holds no numbers; inserts each local number into the provider in
     * newest-first order.
     */
    private void syncAppAllNumberToDevice() { // Add all app numbers to the device block list
        try {
            Cursor appNumbers = allBlacklistedNumbers();

            if (appNumbers.getCount() > 0) {
                while (appNumbers.moveToNext()) {
                    ContentValues blockNumberForDevice = new ContentValues();
                    blockNumberForDevice.put(BlockedNumberContract.BlockedNumbers.COLUMN_ORIGINAL_NUMBER,
                            appNumbers.getString(appNumbers.getColumnIndexOrThrow(KEY_PHONE_NUMBER)));
                    mCtx.getContentResolver().insert(BlockedNumberContract.BlockedNumbers.CONTENT_URI, blockNumberForDevice);
                }
            }
            appNumbers.close();
        } catch (Exception e) {
            // Sync failures are ignored
        }
    }

    /**
     * Opens the database file named by DATABASE_NAME at version DATABASE_VERSION, and creates or
     * rebuilds the table when needed.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(DATABASE_CREATE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS BlackList");
            onCreate(db);
        }
    }
}
