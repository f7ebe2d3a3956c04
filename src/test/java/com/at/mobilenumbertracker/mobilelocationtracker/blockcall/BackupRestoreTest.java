/*
 * Backs the blacklist up to a fixed file on external storage through the blocker's menu and
 * restores it, checking dialogs, toasts, the list and the device-side blocked numbers. Each test
 * gets mounted storage, the app set up as default dialer and an open database adapter. AsyncTasks
 * run inline, so each menu action has finished once the looper is idled. The failure paths are a
 * missing backup, removed storage, a file that is not a database, and a directory where the file
 * should be.
 */
package com.at.mobilenumbertracker.mobilelocationtracker.blockcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.at.mobilenumbertracker.mobilelocationtracker.AppTest;
import com.at.mobilenumbertracker.mobilelocationtracker.BlockedNumbersProvider;
import com.at.mobilenumbertracker.mobilelocationtracker.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;

/** The blacklist backed up to external storage and restored from it. */
public class BackupRestoreTest extends AppTest {
    private CallBlockActivity blocker;
    private DBAdapter db;

    @Before
    public void setUp() {
        // Runs each AsyncTask on the calling thread, so backup and restore work is done by the
        // time the menu helper idles the looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        BlockedNumbersProvider.setUpAsDefaultDialer();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        db = new DBAdapter(app());
        db.open();
    }

    @Test
    public void backupThenRestoreBringsTheNumbersBack() {
        db.inputNumber("5550001", "Ann");
        db.inputNumber("5550002", "");
        blocker = start(CallBlockActivity.class);
        menu(R.id.action_backup);
        // Backing up first asks for write permission; the test grants it and replays the callback
        // with request code 4, the code this path expects.
        assertAsksFor(blocker, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        blocker.onRequestPermissionsResult(4, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowLooper.idleMainLooper();
        assertEquals(blocker.getString(R.string.the_backup_has_created), dialogTitle());
        assertTrue(backupFile().exists());

        // Deleting both rows empties the table, so the count of two after restoring can only come
        // from the backup file.
        db.deleteNumber(2, "5550002");
        db.deleteNumber(1, "5550001");
        menu(R.id.action_restore);
        assertEquals(blocker.getString(R.string.are_you_sure), dialogTitle());
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(blocker.getString(R.string.restored), ShadowToast.getTextOfLatestToast());
        assertEquals(2, ((ListView) blocker.findViewById(R.id.blacklistListView)).getAdapter().getCount());
        assertEquals(Arrays.asList("5550001", "5550002"), BlockedNumbersProvider.numbers());
    }

    @Test
    public void aFileThatIsNoBlacklistIsRefused() throws Exception {
        backupFile().getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(backupFile())) {
            writer.write("not a database");
        }
        // Only read permission is granted, which is enough for the restore to open the file and
        // then reject its content.
        grant(Manifest.permission.READ_EXTERNAL_STORAGE);
        blocker = start(CallBlockActivity.class);
        menu(R.id.action_restore);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(blocker.getString(R.string.something_went_wrong), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutABackupOrACardOrWhenTheCopyFailsNoneIsReported() {
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        blocker = start(CallBlockActivity.class);
        menu(R.id.action_restore);
        // No file has been written in this test, so restore reports that there is no backup.
        assertEquals(blocker.getString(R.string.backup_not_found), dialogTitle());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        menu(R.id.action_backup);
        assertEquals(blocker.getString(R.string.the_sd_card_is_not_accessible), ShadowToast.getTextOfLatestToast());
        // With storage removed, the backup stops before anything is created.
        assertTrue(!backupFile().exists());

        // A folder where the backup file goes: the copy fails
        ShadowToast.reset();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        backupFile().mkdirs();
        menu(R.id.action_backup);
        assertEquals(blocker.getString(R.string.the_sd_card_is_not_accessible), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Idles the main looper after the click so that dialogs and toasts posted by the menu action
     * are in place before the asserts.
     */
    private void menu(int item) {
        shadowOf(blocker).clickMenuItem(item);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Reads the title view of the latest dialog by the alert dialog's title id.
     */
    private static String dialogTitle() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString();
    }

    private static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Builds the path from the same string resources the app uses: the external storage root, the
     * export folder and the export file name.
     */
    private File backupFile() {
        return new File(new File(Environment.getExternalStorageDirectory(), app().getString(R.string.export_directory_name)),
                app().getString(R.string.export_file_name));
    }
}
