/*
 * Tests the three pickers that feed the blacklist: call log, contacts and SMS. Each reads from a
 * provider registered for the matching authority over one shared SQLite database that setUp
 * rebuilds for every test. Tests seed rows with fixed ages and check what each picker lists, how
 * rows are selected, and what ends up both in the app's table and in the device-side blocked
 * numbers. The permission requests that open the pickers, the refusal path, and the time and
 * avatar helpers they use are covered too.
 */
package com.at.mobilenumbertracker.mobilelocationtracker.blockcall;

import static android.Manifest.permission.READ_CALL_LOG;
import static android.Manifest.permission.READ_CONTACTS;
import static android.Manifest.permission.READ_SMS;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.at.mobilenumbertracker.mobilelocationtracker.AppTest;
import com.at.mobilenumbertracker.mobilelocationtracker.BlockedNumbersProvider;
import com.at.mobilenumbertracker.mobilelocationtracker.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class PickersTest extends AppTest {

    /**
     * Millisecond units for building timestamps in the past.
     */
    private static final long MIN = 60_000, HOUR = 60 * MIN, DAY = 24 * HOUR;
    /**
     * Static so the provider instances Robolectric creates can reach it; replaced by a new
     * in-memory database in each setUp.
     */
    static SQLiteDatabase db;

    /** Stand-in for the call log, contacts and SMS providers: real SQL, built as SQLiteQueryBuilder does, over the table named after the authority. */
    public static class Tables extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
            // The table name is the authority with every non-word character turned into an
            // underscore: com.android.contacts becomes com_android_contacts, while call_log and
            // sms stay as they are. Queries run as real SQL, so the pickers' projections,
            // selections and sort orders must fit the columns created in setUp.
            builder.setTables(uri.getAuthority().replaceAll("\\W", "_"));
            return builder.query(db, projection, selection, args, null, null, sort);
        }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
        @Override public String getType(Uri uri) { return null; }
    }

    @Before
    public void setUp() {
        BlockedNumbersProvider.setUpAsDefaultDialer();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Selections live in static lists on the picker classes, so they are cleared to keep one
        // test's choices out of the next.
        BlacklistCallsLog.selectionPosition.clear();
        BlacklistSmsLog.selectionPosition.clear();
        db = SQLiteDatabase.create(null);
        // Each table has just these columns, so a query naming any other column fails.
        db.execSQL("create table call_log (number text, name text, type integer, date integer)");
        db.execSQL("create table com_android_contacts (_id integer primary key, data1 text, display_name text)");
        db.execSQL("create table sms (address text, date integer, body text, type integer)");
        for (String authority : new String[]{CallLog.AUTHORITY, ContactsContract.AUTHORITY, "sms"}) {
            Robolectric.setupContentProvider(Tables.class, authority);
        }
    }

    private static long ago(long millis) {
        // Wall-clock time, matching the date columns of the call log and SMS tables.
        return new Date().getTime() - millis;
    }

    /** The app's own table: number=name pairs, newest first. */
    private static List<String> stored() {
        List<String> rows = new ArrayList<>();
        DBAdapter adapter = new DBAdapter(app());
        adapter.open();
        try (Cursor c = adapter.allBlacklistedNumbers()) {
            while (c.moveToNext()) rows.add(c.getString(1) + "=" + c.getString(2));
        }
        adapter.close();
        return rows;
    }

    private static void block(String number, String name) {
        DBAdapter adapter = new DBAdapter(app());
        adapter.open();
        adapter.inputNumber(number, name);
        adapter.close();
    }

    /** Taps a row and checks the "selected: N" text and whether the add button shows. */
    private static void tap(Activity screen, ListView list, int position, int count, int textId, int fabId) {
        // A null view still reaches the list's item click handling, with the position also passed
        // as the id.
        list.performItemClick(null, position, position);
        ShadowLooper.idleMainLooper();
        assertEquals(screen.getString(R.string.selected) + ": " + count, ((TextView) screen.findViewById(textId)).getText().toString());
        assertEquals(count > 0 ? View.VISIBLE : View.GONE, screen.findViewById(fabId).getVisibility());
    }

    /** Selects row a and unselects it, selects b then a, and stores both with the add button. */
    private static void selectTwoAndStore(Activity picker, ListView list, int a, int b, int text, int fab) {
        tap(picker, list, a, 1, text, fab);
        tap(picker, list, a, 0, text, fab);
        tap(picker, list, b, 1, text, fab);
        tap(picker, list, a, 2, text, fab);
        // After the four taps both a and b are selected, b first; the expected tables in the tests
        // match storing them in that selection order.
        click(picker, fab);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertTrue(picker.isFinishing());
    }

    /** Taps the button without the permission, checks what it asked for, grants it, returns what opened for result. */
    private static IntentForResult askThenGrant(CallBlockActivity screen, int button, String permission, int code) {
        click(screen, button);
        assertAsksFor(screen, permission);
        assertEquals(code, shadowOf(screen).getLastRequestedPermission().requestCode);
        grant(permission);
        screen.onRequestPermissionsResult(code, new String[]{permission}, new int[]{PERMISSION_GRANTED});
        ShadowLooper.idleMainLooper();
        return shadowOf(screen).getNextStartedActivityForResult();
    }

    @Test
    public void callLogPickerListsUnblockedCallsAndBlocksTheSelected() {
        block("999", "Zed");
        // Five calls: the already blocked 999, three others aged a few minutes, hours and days,
        // and one with an empty number and no name; each age has a margin so its text stays inside
        // one unit.
        db.execSQL("insert into call_log values ('999', 'Zed', 1, " + ago(MIN) + "), ('555', 'Ann', 1, " + ago(5 * MIN + 30_000)
                + "), ('777', 'Bob', 2, " + ago(2 * HOUR + MIN) + "), ('888', 'Cy', 3, " + ago(3 * DAY + HOUR) + "), ('', null, 3, " + ago(4 * DAY) + ")");
        CallBlockActivity screen = start(CallBlockActivity.class);
        // Before picking, only the pre-blocked number is listed.
        assertEquals(1, screen.blacklistListView.getAdapter().getCount());

        // The call log path uses code 1 for both the permission request and the picker it opens.
        IntentForResult opened = askThenGrant(screen, R.id.fab1, READ_CALL_LOG, 1);
        assertEquals(BlacklistCallsLog.class.getName(), opened.intent.getComponent().getClassName());
        assertEquals(1, opened.requestCode);

        BlacklistCallsLog picker = start(opened.intent, BlacklistCallsLog.class);
        ListView list = picker.callsLogListView;
        // 999 is left out because it is already blocked, leaving four rows newest first; types 1,
        // 2 and 3 read as Incoming, Outgoing and Missed.
        assertEquals(4, list.getAdapter().getCount());
        String[][] rows = {{"555", "Incoming", "Ann", "5 minutes ago"}, {"777", "Outgoing", "Bob", "2 hours ago"},
                {"888", "Missed", "Cy", "3 days ago"}, {"", "Missed", "", "4 days ago"}};
        View row = null;
        for (int i = 0; i < rows.length; i++) {
            row = list.getAdapter().getView(i, row, list); // one view recycled from row to row, a hidden caller last
            assertEquals(Arrays.asList(rows[i]), Arrays.asList(text(row, R.id.logCallsNumber), text(row, R.id.logCallType),
                    text(row, R.id.logCallerName), text(row, R.id.logCallPeriod)));
        }

        selectTwoAndStore(picker, list, 0, 2, R.id.callsLogSelectedText, R.id.callsFab);
        // Rows 0 and 2 are 555 and 888; since 888 was selected first, the table read newest first
        // gives 555, 888, then the earlier 999.
        assertEquals(Arrays.asList("555=Ann", "888=Cy", "999=Zed"), stored());
        assertEquals(Arrays.asList("555", "888", "999"), BlockedNumbersProvider.numbers());

        // Returning OK to the blocker reloads its list to all three numbers.
        shadowOf(screen).receiveResult(opened.intent, Activity.RESULT_OK, null);
        assertEquals(3, screen.blacklistListView.getAdapter().getCount());
    }

    @Test
    public void contactPickerBlocksThePickedPhoneOnce() {
        // Bob's number and name carry surrounding spaces, and the expected stored pair 222=Bob
        // shows that both are trimmed.
        db.execSQL("insert into com_android_contacts values (1, '111', 'Ann'), (2, ' 222 ', ' Bob ')");
        CallBlockActivity screen = start(CallBlockActivity.class);

        // The contacts permission uses code 2, but the phone picker then opens with code 3.
        IntentForResult opened = askThenGrant(screen, R.id.fab3, READ_CONTACTS, 2);
        assertEquals(Intent.ACTION_PICK, opened.intent.getAction());
        assertEquals(Phone.CONTENT_URI, opened.intent.getData());
        assertEquals(3, opened.requestCode);

        // The result points at contact row 2 by id under the phone content URI.
        Intent picked = new Intent().setData(ContentUris.withAppendedId(Phone.CONTENT_URI, 2));
        shadowOf(screen).receiveResult(opened.intent, Activity.RESULT_OK, picked);
        assertEquals("Bob blocked", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("222=Bob"), stored());
        assertEquals(Arrays.asList("222"), BlockedNumbersProvider.numbers());
        assertEquals(1, screen.blacklistListView.getAdapter().getCount());

        // Picking the same contact again is refused by toast and adds nothing.
        shadowOf(screen).receiveResult(opened.intent, Activity.RESULT_OK, picked);
        assertEquals("Bob is already blocked", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("222=Bob"), stored());
    }

    @Test
    public void smsPickerListsEachUnblockedSenderOnceAndBlocksTheSelected() {
        block("999", "Zed");
        // 555 sends twice, 999 is already blocked, 777 wrote an hour ago, and one message has no
        // sender.
        db.execSQL("insert into sms values ('555', " + ago(3 * MIN) + ", 'old', 1), ('555', " + ago(MIN) + ", 'new', 1), ('999', "
                + ago(2 * MIN) + ", 'spam', 1), ('777', " + ago(HOUR) + ", 'hi', 1), ('', " + ago(2 * HOUR) + ", 'no sender', 1)");
        grant(READ_SMS);
        BlacklistSmsLog picker = start(BlacklistSmsLog.class);
        ListView list = picker.smsLogListView;
        // Three rows newest first: 555 once, 777, then the message without a sender; 999 is
        // dropped.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("555", text(row(list, 0), R.id.logSmsNumber));
        assertEquals("no sender", text(row(list, 2), R.id.smsLogMessage));
        View row = row(list, 1);
        // Exactly one hour reads "1 hours ago", and a sender without a name shows an empty name.
        assertEquals(Arrays.asList("777", "hi", "1 hours ago", ""), Arrays.asList(text(row, R.id.logSmsNumber),
                text(row, R.id.smsLogMessage), text(row, R.id.logSmsTimePeriod), text(row, R.id.smsLogCallerName)));

        // 555 at row 0 is selected before 777 at row 1, so 777 reads first newest first; both
        // names are empty because SMS rows carry none.
        selectTwoAndStore(picker, list, 1, 0, R.id.smsLogSelectedText, R.id.smsFab);
        assertEquals(Arrays.asList("777=", "555=", "999=Zed"), stored());
        assertEquals(Arrays.asList("555", "777", "999"), BlockedNumbersProvider.numbers());
    }

    @Test
    public void refusedPermissionShowsToastAndOpensNothing() {
        CallBlockActivity screen = start(CallBlockActivity.class);
        // Codes 1 and 2 are the two permission requests used above; a refusal of either shows the
        // same toast and starts nothing, and the reset makes each round check its own toast.
        for (int code : new int[]{1, 2}) {
            ShadowToast.reset();
            screen.onRequestPermissionsResult(code, new String[]{READ_CALL_LOG}, new int[]{PERMISSION_DENIED});
            assertEquals(screen.getString(R.string.you_have_disabled_a_required_permission), ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(screen).getNextStartedActivityForResult());
        }
    }

    @Test
    public void timeDifferenceBranches() {
        MyUtil util = new MyUtil();
        // The extra half unit keeps each case inside its unit while the clock moves on: 5.5 s, 5.5
        // min and 3.5 h give 5, 5 and 3, so counts are cut down, not rounded. 30 hours reads
        // "yesterday", and 73 hours reads "3 days ago".
        assertEquals("5 seconds ago", util.getTimeDifference(app(), ago(5_500)));
        assertEquals("5 minutes ago", util.getTimeDifference(app(), ago(5 * MIN + 30_000)));
        assertEquals("3 hours ago", util.getTimeDifference(app(), ago(3 * HOUR + 30 * MIN)));
        assertEquals("yesterday", util.getTimeDifference(app(), ago(30 * HOUR)));
        assertEquals("3 days ago", util.getTimeDifference(app(), ago(3 * DAY + HOUR)));
    }

    @Test
    public void avatarBackgroundGroups() {
        MyUtil util = new MyUtil();
        // A digit, an upper-case letter, a lower-case letter and a sign are expected to give
        // background indices 7, 8, 9 and 8.
        assertEquals(7, util.avatarBackgroundLogic("7"));
        assertEquals(8, util.avatarBackgroundLogic("C"));
        assertEquals(9, util.avatarBackgroundLogic("y"));
        assertEquals(8, util.avatarBackgroundLogic("+"));
    }
}
