/*
 * Shows the blocked-number list kept in the app's local database and lets the user add numbers
 * from the call log, by typing, or from a contact, unblock checked rows, back up or restore the
 * database, and turn blocking on or off. onCreate first sends the user to GuardActivity unless
 * this app is the default dialer. It then wires the views, opens dbAdapter, runs the sync calls
 * that match the saved switch state and fills the list through cursorLoad, which every later
 * change calls again. Child screens report back through onActivityResult by request code, and a
 * granted permission resumes its action in onRequestPermissionsResult. The switch starts one of
 * two static AsyncTasks that add the stored numbers to the system BlockedNumbers provider or
 * remove them, using the static ctx, snackBar and blacklistOnOff that onCreate sets, so onCreate
 * must run before either task.
 */
package com.at.mobilenumbertracker.mobilelocationtracker.blockcall;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.BlockedNumberContract.BlockedNumbers;
import android.provider.ContactsContract;
import android.telecom.TelecomManager;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;

import com.at.mobilenumbertracker.mobilelocationtracker.R;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class CallBlockActivity extends AppCompatActivity {

    /**
     * Checked row positions, stored as strings. onItemCheckedStateChanged toggles them, the delete
     * action reads them, and onDestroyActionMode clears them. The field is static, so it is shared
     * by every instance of this screen.
     */
    public static List<String> selectionPosition = new ArrayList<>();
    /**
     * Holds the on/off flag. It is static so that the static tasks can write the flag in
     * onPostExecute; onCreate and the restore dialog read it.
     */
    private static SharedPreferences blacklistOnOff;
    /**
     * Scroll state that setListPosition saves before a delete and getListPosition restores when
     * the action mode closes; onCreate resets both fields to 0.
     */
    private static int listPosition;
    private static int listTop;
    /**
     * Application context set in onCreate. The static tasks hold no activity reference, so they
     * use it to open their own DBAdapter, reach the content resolver and show toasts.
     */
    static Context ctx;
    /**
     * Indefinite "please wait" bar with a spinner, built once in onCreate; both switch tasks show
     * it before their work and dismiss it afterwards.
     */
    static Snackbar snackBar = null;
    Context context;

    SwitchCompat blacklistSwitch;
    FloatingActionMenu fab;
    FloatingActionButton fab1;
    FloatingActionButton fab2;
    FloatingActionButton fab3;
    ListView blacklistListView;
    TextView blacklistEmptyText;
    DBAdapter dbAdapter;
    DbExportImport exportImport;
    /**
     * Cursor behind the list; cursorLoad closes the previous one before replacing it, and
     * onDestroy closes the last.
     */
    Cursor cursor;
    MyCursorAdapter myCursorAdapter;
    View fabBGLayout;
    /**
     * Tells whether the fabBGLayout overlay is showing; the fab click and the back button both
     * read it to decide between opening and closing.
     */
    boolean isFABOpen = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_call_block);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Initialize a reference to the activity's context
        context = CallBlockActivity.this;
        ctx = this.getApplicationContext();

        // Runs before any view is wired. If this app is not the default dialer, it starts
        // GuardActivity and calls finish(), but finish() does not return early, so the rest of
        // onCreate still runs.
        startGuardActivity();

        // The same file name and key string are used wherever the flag is read or written in this
        // class.
        blacklistOnOff = getSharedPreferences("com.example.android.eb.BLACKLIST_SHARED_PREFERENCES", MODE_PRIVATE);

        blacklistSwitch = findViewById(R.id.switchBlacklist);

        // The listener also fires when setChecked further down in onCreate changes the state,
        // which starts the matching task.
        blacklistSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // The argument 0 passed to execute is not read by either doInBackground.
                if (isChecked) {
                    BlacklistSwitchOn blacklistSwitchOn = new BlacklistSwitchOn();
                    blacklistSwitchOn.execute(0);

                } else {
                    BlacklistSwitchOff blacklistSwitchOff = new BlacklistSwitchOff();
                    blacklistSwitchOff.execute(0);
                }
            }
        });

        // Built here and stored in the static field so the static tasks can show and dismiss it.
        snackBar = Snackbar.make(findViewById(android.R.id.content), getResources().getString(R.string.please_wait), Snackbar.LENGTH_INDEFINITE);
        View snackBarView = snackBar.getView();
        ((TextView) snackBarView.findViewById(R.id.snackbar_text)).setTextColor(Color.YELLOW);

        // The ProgressBar is added at index 0 of the text view's parent, so the spinner sits
        // before the message.
        ViewGroup group = (ViewGroup) snackBarView.findViewById(R.id.snackbar_text)
                .getParent();

        ProgressBar progressView = new ProgressBar(context);

        // Padding of 4, 8, 4 and 4 dp is converted to pixels by MyUtil before being applied to the
        // spinner.
        MyUtil myUtil = new MyUtil();
        progressView.setPadding(
                myUtil.dpToPxByValue(context, 4),
                myUtil.dpToPxByValue(context, 8),
                myUtil.dpToPxByValue(context, 4),
                myUtil.dpToPxByValue(context, 4)
        );

        group.addView(progressView, 0);


        fab = findViewById(R.id.fab);
        fab1 = findViewById(R.id.fab1);
        fab2 = findViewById(R.id.fab2);
        fab3 = findViewById(R.id.fab3);
        fabBGLayout = findViewById(R.id.fabBGLayout);

        // The main button toggles the overlay, and a tap on the overlay itself always closes it.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isFABOpen) {
                    closeFABMenu();
                } else {
                    showFABMenu();
                }
            }
        });
        fabBGLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeFABMenu();
            }
        });

        // fab1 opens the call-log picker, fab2 opens manual entry and fab3 opens the contact
        // picker; each helper closes the menu itself.
        fab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                blacklistFromCallsLog();
            }
        });
        fab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                blacklistInputNumber();
            }
        });
        fab3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                blacklistFromContacts();
            }
        });


        // Opened here and closed in onDestroy. All list queries, deletes and inserts made on the
        // main thread go through this adapter.
        dbAdapter = new DBAdapter(this);
        dbAdapter.open();

        exportImport = new DbExportImport(this);

        blacklistListView = findViewById(R.id.blacklistListView);
        blacklistEmptyText = findViewById(R.id.blacklistEmptyText);
        // In multi-choice modal mode a long press starts the action mode that
        // multiChoiceModeListener handles, while a plain tap only shows the hint toast.
        blacklistListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
        blacklistListView.setMultiChoiceModeListener(multiChoiceModeListener);
        blacklistListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Toast.makeText(context, R.string.to_unblock_press_long, Toast.LENGTH_LONG).show();
            }
        });

        // Reset on each creation because the fields are static and would otherwise keep the scroll
        // state of an earlier instance.
        listPosition = 0;
        listTop = 0;

        // A missing key defaults to true, so a first run treats blocking as on. When the flag is
        // on, both sync calls run in this order; when it is off, only syncDeviceNumberToApp is
        // called.
        if (blacklistOnOff.getBoolean("com.example.android.eb.KEY_BLACKLIST_ONOFF", true)) {
            blacklistSwitch.setChecked(true);
            dbAdapter.syncAppNumberToDevice();
            dbAdapter.syncDeviceNumberToApp();

        } else {
            // if blackList is turned off
            // we don't do anything except sync
            dbAdapter.syncDeviceNumberToApp();
            blacklistSwitch.setChecked(false);
        }


        // The list is read only after the sync calls above have run.
        cursorLoad();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the adapter that was opened in onCreate.
        dbAdapter.close();
        if (cursor != null) {
            cursor.close();
        }
    }


    // LOAD BLACKLIST INTO THE LIST

    private void cursorLoad() {

        // cursorLoad is the single refresh point after any change. With no rows, the old adapter
        // stays attached but the list is hidden behind the empty text. The previous cursor is
        // closed first.
        if (cursor != null) {
            cursor.close();
        }
        // Each load queries the whole list again.
        cursor = dbAdapter.allBlacklistedNumbers();
        if (cursor.getCount() > 0) {
            blacklistListView.setVisibility(View.VISIBLE);
            blacklistEmptyText.setVisibility(View.GONE);
            // A new adapter is set on every load, and setAdapter moves the list back to the top.
            // That is why the delete path saves the scroll position first and restores it
            // afterwards.
            myCursorAdapter = new MyCursorAdapter(context, cursor);
            blacklistListView.setAdapter(myCursorAdapter);
        } else {
            blacklistListView.setVisibility(View.GONE);
            blacklistEmptyText.setVisibility(View.VISIBLE);
        }
    }


    AbsListView.MultiChoiceModeListener multiChoiceModeListener = new AbsListView.MultiChoiceModeListener() {

        @Override
        public void onItemCheckedStateChanged(ActionMode actionMode, int position, long id, boolean checked) {

            // Membership is toggled instead of reading the checked flag. Strings make remove()
            // remove by value rather than by index. Example: checking rows 2 and 5 gives ["2","5"]
            // and the title "2 selected"; unchecking 2 leaves ["5"].
            if (selectionPosition.contains(String.valueOf(position))) {

                selectionPosition.remove(String.valueOf(position));

            } else {

                selectionPosition.add(String.valueOf(position));

            }
            // Redraws the rows so their appearance can follow the new selection.
            myCursorAdapter.notifyDataSetChanged();
            actionMode.setTitle(selectionPosition.size() + " " + getString(R.string.selected));
        }

        @Override
        public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {

            // While rows are selected, the switch is hidden; onDestroyActionMode shows it again.
            actionMode.getMenuInflater().inflate(R.menu.action_mode_blacklist, menu);
            getWindow().setStatusBarColor(getColor(R.color.colorPrimaryDark));
            blacklistSwitch.setVisibility(View.GONE);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
            // Returning false tells the framework the menu was not changed.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
            switch (menuItem.getItemId()) {
                case R.id.action_mode_delete:

                    // The scroll position is saved before cursorLoad replaces the adapter and
                    // resets the scroll.
                    setListPosition();
                    // The local variable is the activity's current cursor, so the stored positions
                    // index the rows the list is showing.
                    Cursor cursor = CallBlockActivity.this.cursor;
                    boolean result = true;
                    // result is true only when every deleteNumber call succeeded.
                    for (String position : selectionPosition) {

                        // Each position string is parsed back to an int. The cursor moves to that
                        // row to read the _id and PhoneNumber values passed to deleteNumber.
                        cursor.moveToPosition(Integer.parseInt(position));
                        // The call comes before "&& result", so every delete runs even after one
                        // fails. Example: results true, false, true leave result false and show
                        // the error toast.
                        result = dbAdapter.deleteNumber(cursor.getInt(cursor.getColumnIndexOrThrow("_id")),
                                cursor.getString(cursor.getColumnIndexOrThrow("PhoneNumber"))) && result;


                    }
                    // This closes the activity's cursor object, and cursorLoad then replaces it
                    // with a fresh query.
                    cursor.close();

                    if (result) {
                        Toast.makeText(context, getString(R.string.unblocked), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(context, getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();

                    }

                    cursorLoad();

                    // finish() triggers onDestroyActionMode, which restores the saved scroll after
                    // cursorLoad has already set the new adapter.
                    actionMode.finish();

                    return true;
                default:
                    return false;
            }

        }

        @Override
        public void onDestroyActionMode(ActionMode actionMode) {
            // Cleared so the next action mode starts with an empty selection.
            selectionPosition.clear();
            getListPosition();
            getWindow().setStatusBarColor(getColor(R.color.colorPrimaryDark));
            blacklistSwitch.setVisibility(View.VISIBLE);
        }
    };


    @Override
    public void onBackPressed() {
        // Back closes the open overlay first and leaves the screen only when the overlay is
        // closed.
        if (isFABOpen) {
            closeFABMenu();
        } else {
            super.onBackPressed();
        }
    }


    private void showFABMenu() {
        isFABOpen = true;
        fabBGLayout.setVisibility(View.VISIBLE);
    }

    private void closeFABMenu() {
        isFABOpen = false;
        fabBGLayout.setVisibility(View.GONE);
    }


    // BLACKLIST NUMBER FROM CALLS LOG

    private void blacklistFromCallsLog() {
        // Without the permission, only the request (code 1) is made, and
        // onRequestPermissionsResult opens the picker once the permission is granted.
        if (checkSelfPermission(Manifest.permission.READ_CALL_LOG)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_CALL_LOG}, 1);
        } else {
            blacklistCallsLogPick();
        }
        // The menu closes whether the picker opened or only the permission was requested.
        closeFABMenu();
    }

    private void blacklistCallsLogPick() {
        // Result code 1 reaches onActivityResult, which reloads the list on RESULT_OK.
        Intent callLogIntent = new Intent(this, BlacklistCallsLog.class);
        startActivityForResult(callLogIntent, 1);
    }


    // BLACKLIST NUMBER BY INPUT

    private void blacklistInputNumber() {
        // Request code 2; the list reloads only if the entry screen returns RESULT_OK.
        startActivityForResult(new Intent(this, BlacklistAdd.class), 2);
        closeFABMenu();
    }


    // CONTACTS PICKER BLACKLIST

    private void blacklistFromContacts() {
        // Permission request code 2 resumes the contact picker. Activity result codes are a
        // separate numbering, and there the contact pick is 3.
        if (checkSelfPermission(Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 2);
        } else {
            blacklistContactsPick();
        }
        closeFABMenu();
    }

    private void blacklistContactsPick() {
        // Picks one phone row. The returned URI's last path segment is that row's id, which
        // onActivityResult case 3 looks up.
        startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI), 3);
    }


    // OTHERS : NOT USED FOR NOW
    // BLACKLIST NUMBER FROM SMS LOG

    private void blacklistFromSmsLog() {
        // Both permissions must be granted; the result handler checks both entries for request
        // code 3.
        if (checkSelfPermission(Manifest.permission.READ_SMS)
                != PackageManager.PERMISSION_GRANTED
                || checkSelfPermission(Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_SMS, Manifest.permission.READ_CONTACTS}, 3);
        } else {
            blacklistSmsLogPick();
        }
        closeFABMenu();
    }

    private void blacklistSmsLogPick() {
        Intent smsLogIntent = new Intent(this, BlacklistSmsLog.class);
        // Result code 4 reloads the list on RESULT_OK.
        startActivityForResult(smsLogIntent, 4);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Codes follow the startActivityForResult calls: 1 call log, 2 manual entry, 3 contact
        // pick, 4 SMS log.
        switch (requestCode) {

            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    cursorLoad();
                }
                break;

            case 2:
                if (resultCode == Activity.RESULT_OK) {
                    cursorLoad();
                }

                break;


            case 3:
                if (resultCode == Activity.RESULT_OK) {

                    if (null != data) {
                        try {
                            Uri uri = data.getData();
                            if (null != uri) {
                                // The last path segment is used as the Phone._ID selection
                                // argument, so the query returns at most that one phone row.
                                String lastPathSegment = uri.getLastPathSegment();
                                Cursor phones = this.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone._ID + "=?", new String[]{lastPathSegment}, null);
                                if (phones != null) {
                                    if (phones.moveToFirst()) {
                                        String phoneNo = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                                        String contactName = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));

                                        // Number and name are trimmed before the insert. A
                                        // positive return shows the blocked toast and reloads the
                                        // list. Any other value shows the already-blocked toast
                                        // and leaves the list unchanged.
                                        if (dbAdapter.inputNumber(phoneNo.trim(), contactName.trim()) > 0) {
                                            Toast.makeText(this, contactName.trim() + " " + getString(R.string.blocked), Toast.LENGTH_LONG).show();
                                            cursorLoad();
                                        } else {
                                            Toast.makeText(this, contactName.trim() + " " + getString(R.string.is_already_blocked), Toast.LENGTH_LONG).show();

                                        }
                                    }
                                    // Closed whether or not moveToFirst found a row.
                                    phones.close();
                                }
                            }

                        } catch (Exception e) {
                            // Any exception during the lookup or insert ends in this generic error
                            // toast.
                            Toast.makeText(this, R.string.something_went_wrong, Toast.LENGTH_LONG).show();
                        }
                    }
                }
                break;

            case 4:
                if (resultCode == Activity.RESULT_OK) {
                    cursorLoad();
                }

            // Case 4 has no break and falls into default, which only breaks.
            default:
                break;
        }

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Codes follow the requestPermissions calls: 1 call log, 2 contacts, 3 SMS plus contacts,
        // 4 backup, 5 restore. An empty grantResults array, as for a cancelled request, takes the
        // denied branch.
        switch (requestCode) {

            case 1:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    blacklistCallsLogPick();
                } else {
                    Toast.makeText(this, R.string.you_have_disabled_a_required_permission, Toast.LENGTH_LONG).show();
                }
                break;

            case 2:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    blacklistContactsPick();
                } else {
                    Toast.makeText(this, R.string.you_have_disabled_a_required_permission, Toast.LENGTH_LONG).show();
                }
                break;

            case 3:
                // Two permissions were requested under this code, so both result entries must be
                // granted.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    blacklistSmsLogPick();
                } else {
                    Toast.makeText(this, R.string.you_have_disabled_a_required_permission, Toast.LENGTH_LONG).show();
                }
                break;

            case 4:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    dbBackup();
                } else {
                    Toast.makeText(this, R.string.you_have_disabled_a_required_permission, Toast.LENGTH_LONG).show();
                }
                break;


            case 5:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    dbRestore();
                } else {
                    Toast.makeText(this, R.string.you_have_disabled_a_required_permission, Toast.LENGTH_LONG).show();
                }
                break;

        }
    }

    // BACKUP AND RESTORE FROM THE OPTIONS MENU

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_call_block, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // As for the pickers: without the permission only the request is made, and
        // onRequestPermissionsResult runs the action (code 4 backup, 5 restore) once it is granted.
        switch (item.getItemId()) {
            case R.id.action_backup:
                // Backup asks for write access to external storage and restore asks for read
                // access, each under its own request code.
                if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 4);
                } else {
                    dbBackup();
                }
                return true;
            case R.id.action_restore:
                if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 5);
                } else {
                    dbRestore();
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    // get current position and save it
    public void setListPosition() {
        // Index of the first visible row in the adapter.
        listPosition = blacklistListView.getFirstVisiblePosition();
        // This is the offset of the first visible item
        View v = blacklistListView.getChildAt(0);
        // Pixel offset of that row's top below the list padding, or 0 when the list has no
        // children. Example: a child top of -30 with padding 0 saves -30, so the row comes back 30
        // px scrolled off the top.
        listTop = (v == null) ? 0 : (v.getTop() - blacklistListView.getPaddingTop());
    }

    //scroll to the position
    public void getListPosition() {
        // Uses the values from the last setListPosition call; after onCreate resets them, this
        // scrolls to the top.
        blacklistListView.setSelectionFromTop(listPosition, listTop);
    }

    //  Database Backup
    private void dbBackup() {
        // On success, the confirmation dialog fragment is shown with the tag "Backup Done". On
        // failure, only the storage toast appears.
        boolean result = exportImport.exportDb();
        if (result) {
            DialogFragment dialog = new DialogFragmentBackupDone();
            dialog.show(getSupportFragmentManager(), "Backup Done");
        } else {
            Toast.makeText(this, R.string.the_sd_card_is_not_accessible, Toast.LENGTH_LONG).show();
        }

    }


    // Database Restore
    private void dbRestore() {
        // Only checks that a backup exists; the restore itself waits for the user to confirm.
        boolean result = exportImport.isBackupExist();
        if (result) {
            restoreConfirmDialog();
        } else {
            backupNotExistDialog();
        }
    }


    private void restoreConfirmDialog() {


        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(R.string.are_you_sure);
        builder.setMessage(R.string.restore_message);

        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                // After a successful restore, the same two sync calls as in onCreate run when the
                // saved flag is on, followed by a reload. When the flag is off, the list is only
                // reloaded.
                boolean result = exportImport.restoreDb();
                if (result) {
                    if (blacklistOnOff.getBoolean("com.example.android.eb.KEY_BLACKLIST_ONOFF", true)) {
                        dbAdapter.syncAppNumberToDevice();
                        dbAdapter.syncDeviceNumberToApp();
                    }
                    cursorLoad();
                    Toast.makeText(context, R.string.restored, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(context, getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
                }

            }
        });


        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {

                // Cancelling leaves the database untouched.
                dialog.cancel();
            }
        });

        builder.show();

    }


    private void backupNotExistDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(R.string.backup_not_found);
        builder.setMessage(R.string.the_backup_does_not_exist);


        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {

                dialog.cancel();
            }
        });

        builder.show();

    }


    // BLACKLIST SWITCH ON

    private static class BlacklistSwitchOn extends AsyncTask<Integer, Integer, Integer> {

        @Override
        public Integer doInBackground(Integer... integers) {
            try {
                // The static task opens its own DBAdapter on the application context, separate
                // from the activity's adapter, and closes it before returning 1.
                DBAdapter switchOnDbAdapter = new DBAdapter(ctx);
                switchOnDbAdapter.open();

                Cursor cursor = switchOnDbAdapter.allBlacklistedNumbers();
                if (cursor != null) {
                    while (cursor.moveToNext()) {

                        ContentValues values = new ContentValues();
                        // Each stored number is inserted into the system BlockedNumbers provider
                        // as COLUMN_ORIGINAL_NUMBER. The platform lets only the default dialer,
                        // the default SMS app or the carrier write to it, which matches the
                        // default-dialer check in startGuardActivity.
                        values.put(BlockedNumbers.COLUMN_ORIGINAL_NUMBER, cursor.getString(cursor.getColumnIndexOrThrow("PhoneNumber")));
                        ctx.getContentResolver().insert(BlockedNumbers.CONTENT_URI, values);
                    }
                    cursor.close();
                }
                switchOnDbAdapter.close();
                return 1;
            } catch (Exception e) {
                return -1;
            }

        }

        @Override
        public void onPreExecute() {
            // Runs on the main thread before doInBackground starts.
            snackBar.show();
        }

        @Override
        public void onProgressUpdate(Integer... values) {
            snackBar.setText(ctx.getResources().getString(R.string.please_wait));
        }

        @Override
        public void onPostExecute(Integer result) {
            super.onPostExecute(result);
            // Dismisses only a bar that is still showing, then stores true under the key that
            // onCreate and the restore dialog read.
            if (snackBar != null && snackBar.isShown()) {
                snackBar.dismiss();
            }
            SharedPreferences.Editor editor = blacklistOnOff.edit();
            editor.putBoolean("com.example.android.eb.KEY_BLACKLIST_ONOFF", true);
            editor.apply();
            Toast.makeText(ctx, R.string.blocking_is_on, Toast.LENGTH_LONG).show();
        }
    }


    // BLACKLIST SWITCH OFF

    private static class BlacklistSwitchOff extends AsyncTask<Integer, Integer, Integer> {

        @Override
        public Integer doInBackground(Integer... integers) {
            try {
                DBAdapter switchOffDbAdapter = new DBAdapter(ctx);
                switchOffDbAdapter.open();

                Cursor cursor = switchOffDbAdapter.allBlacklistedNumbers();
                if (cursor != null) {
                    while (cursor.moveToNext()) {

                        ContentValues values = new ContentValues();
                        // Inserting yields the provider row's URI for this number, and the delete
                        // call then removes the row that URI names.
                        values.put(BlockedNumbers.COLUMN_ORIGINAL_NUMBER, cursor.getString(cursor.getColumnIndexOrThrow("PhoneNumber")));
                        Uri uri = ctx.getContentResolver().insert(BlockedNumbers.CONTENT_URI, values);

                        if (uri != null) {
                            ctx.getContentResolver().delete(uri, null, null);
                        }

                    }
                    cursor.close();
                }
                switchOffDbAdapter.close();
                return 1;
            } catch (Exception e) {
                return -1;
            }

        }

        @Override
        public void onPreExecute() {
            snackBar.show();
        }

        @Override
        public void onProgressUpdate(Integer... values) {
            snackBar.setText(ctx.getResources().getString(R.string.please_wait));
        }

        @Override
        public void onPostExecute(Integer result) {
            super.onPostExecute(result);
            if (snackBar != null && snackBar.isShown()) {
                snackBar.dismiss();
            }
            SharedPreferences.Editor editor = blacklistOnOff.edit();
            // Stores false, so the next onCreate calls only syncDeviceNumberToApp and the restore
            // dialog skips syncing.
            editor.putBoolean("com.example.android.eb.KEY_BLACKLIST_ONOFF", false);
            editor.apply();
            Toast.makeText(ctx, R.string.blocking_is_off, Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Shown by dbBackup after a successful export; its OK button dismisses the fragment.
     */
    public static class DialogFragmentBackupDone extends DialogFragment {

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the Builder class for convenient dialog construction
            Context context = getContext();
            // getContext() is null when the fragment is not attached; requireNonNull then throws
            // instead of building a dialog with a null context.
            Objects.requireNonNull(context);

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(R.string.backup_success_message)
                    .setTitle(R.string.the_backup_has_created)

                    .setPositiveButton(R.string.ok, new
                            DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int which) {
                                    dismiss();
                                }
                            });

            // Create the AlertDialog object and return it
            return builder.create();
        }

    }

    /**
     * Called first in onCreate. With FLAG_ACTIVITY_CLEAR_TOP, an existing GuardActivity in the
     * task is reused and the activities above it are cleared; finish() then closes this screen.
     */
    public void startGuardActivity() {
        if(!isDefaultDialer()){
            Intent intent = new Intent(this, GuardActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }

    }
    private boolean isDefaultDialer() {
        boolean isDefaultDialer = false;
        // A null manager or a null package name gives false; otherwise the default dialer package
        // is compared with this app's package name.
        TelecomManager manager = (TelecomManager) getSystemService(TELECOM_SERVICE);
        String defaultDialerApp = null;
        if (manager != null) {
            defaultDialerApp = manager.getDefaultDialerPackage();
        }
        if (defaultDialerApp != null && defaultDialerApp.equals(getPackageName())) {
            isDefaultDialer = true;
        }
        return isDefaultDialer;
    }


}
