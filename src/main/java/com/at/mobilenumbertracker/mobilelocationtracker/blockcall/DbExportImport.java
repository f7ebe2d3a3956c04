/*
 * Backs up and restores the blocked-number database by copying its SQLite file between the app's
 * database path and a file on external storage. The constructor resolves both paths, taking the
 * folder and file names from string resources. exportDb copies the live file out. restoreDb first
 * opens the backup read-only and checks that it has the expected table and columns, then copies it
 * over the live file. Both return false instead of throwing when storage is not mounted or the
 * copy fails.
 */
package com.at.mobilenumbertracker.mobilelocationtracker.blockcall;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.at.mobilenumbertracker.mobilelocationtracker.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

class DbExportImport {
    private static final String DATABASE_NAME = "SuperCallBlocker";
    private static final String DATABASE_TABLE = "BlackList";

    /**
     * These two are static but set by every constructor call, so all instances share the paths
     * from the most recently created one.
     */
    private static File DATABASE_DIRECTORY;
    private static File IMPORT_FILE;
    private final File DATA_DIRECTORY_DATABASE;

    private Context context;


    DbExportImport(Context context) {
        this.context = context;
        // The file DBAdapter's helper opens.
        DATA_DIRECTORY_DATABASE = context.getDatabasePath(DATABASE_NAME);
        DATABASE_DIRECTORY = new File(Environment.getExternalStorageDirectory(), context.getString(R.string.export_directory_name));
        IMPORT_FILE = new File(DATABASE_DIRECTORY, context.getString(R.string.export_file_name));

    }

    /**
     * Any exception counts as invalid: a missing or unreadable file, no BlackList table, or a
     * missing column.
     */
    private static boolean checkDbIsValid(final File dbFile) {
        try {
            SQLiteDatabase importDb = SQLiteDatabase.openDatabase(dbFile.getPath(),
                    null, SQLiteDatabase.OPEN_READONLY);
            final Cursor query = importDb.query(true, DATABASE_TABLE, null, null,
                    null, null, null, null, null);

            for (final String key : DBAdapter.ALL_COLUMN_KEYS) {
                // getColumnIndexOrThrow throws IllegalArgumentException for an absent column,
                // which the catch below turns into false.
                query.getColumnIndexOrThrow(key);
            }

            importDb.close();
            query.close();
        } catch (Exception e) {

            return false;
        }
        return true;
    }

    /**
     * Any failure to open or copy throws IOException, so callers return false.
     */
    private static void copyFile(File src, File dst) throws IOException {
        FileChannel inChannel = new FileInputStream(src).getChannel();
        try {
            FileChannel outChannel = new FileOutputStream(dst).getChannel();
            try {
                inChannel.transferTo(0, inChannel.size(), outChannel);
            } finally {
                if (outChannel != null) {
                    outChannel.close();
                }
            }
        } finally {
            if (inChannel != null) {
                inChannel.close();
            }
        }
    }

    private static boolean sdCardNotPresent() {
        // True unless external storage is mounted with read and write access, the only state in
        // which both export and restore go ahead.
        return !Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public boolean exportDb() {

        if (sdCardNotPresent()) {
            return false;
        }
        String fileName = context.getString(R.string.export_file_name);
        File exportDatabaseDirectory = DATABASE_DIRECTORY;
        File exportDb = new File(exportDatabaseDirectory, fileName);

        // The result of mkdirs is not checked; if the folder still does not exist, createNewFile
        // or the copy throws IOException and export returns false.
        if (!exportDatabaseDirectory.exists()) {
            exportDatabaseDirectory.mkdirs();
        }

        try {
            exportDb.createNewFile();
            copyFile(DATA_DIRECTORY_DATABASE, exportDb);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public boolean restoreDb() {
        if (sdCardNotPresent()) {
            return false;
        }

        // The backup must open as a database and contain every column in DBAdapter.ALL_COLUMN_KEYS
        // before it may replace the live file.
        if (!checkDbIsValid(IMPORT_FILE) || !IMPORT_FILE.exists()) {
            return false;
        }

        try {
            // createNewFile does nothing when the file exists; the copy then overwrites the live
            // database with the backup's bytes.
            DATA_DIRECTORY_DATABASE.createNewFile();
            copyFile(IMPORT_FILE, DATA_DIRECTORY_DATABASE);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Rebuilds the same path as IMPORT_FILE from resources, and checks only that the file exists,
     * not whether storage is mounted or the file is valid.
     */
    public boolean isBackupExist() {
        File backUpDir = new File(Environment.getExternalStorageDirectory(),
                context.getResources().getString(R.string.export_directory_name));
        File backUpFile = new File(backUpDir, context.getResources().getString(R.string.export_file_name));
        return backUpFile.exists();
    }
}
