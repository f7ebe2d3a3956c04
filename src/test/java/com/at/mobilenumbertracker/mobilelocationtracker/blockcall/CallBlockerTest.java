/*
 * Exercises the call blocker end to end: the guard that demands the default dialer role, the
 * blacklist rows, the blocking switch, adding a number by hand and unblocking by multi-choice
 * selection. AsyncTasks are queued rather than run, so a test can see the screen while work is
 * pending and then finish it with runTasks. Touches are dispatched as real down and up events
 * through the activity, so long-press timing and view hit testing take part. Numbers end up in the
 * app's own table and in the device-side provider, and tests check both.
 */
package com.at.mobilenumbertracker.mobilelocationtracker.blockcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.telecom.TelecomManager;
import android.view.ActionMode;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import com.at.mobilenumbertracker.mobilelocationtracker.AppTest;
import com.at.mobilenumbertracker.mobilelocationtracker.BlockedNumbersProvider;
import com.at.mobilenumbertracker.mobilelocationtracker.R;
import com.github.clans.fab.FloatingActionMenu;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Guard, blacklist, blocking switch, adding by hand and unblocking. */
public class CallBlockerTest extends AppTest {
    /**
     * Filled by the overridden AsyncTask executor and drained only by runTasks, which lets the
     * progress snackbar be checked while its task waits.
     */
    private final List<Runnable> tasks = new ArrayList<>();
    private CallBlockActivity blocker;
    private ListView list;

    @Before
    public void setUp() {
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
    }

    @Test
    public void guardAsksForTheDialerRoleAndOpensTheBlockerOnceGranted() {
        // Another package holds the dialer role, so opening the blocker finishes it at once and
        // hands over to the guard screen.
        shadowOf((TelecomManager) app().getSystemService(Context.TELECOM_SERVICE)).setDefaultDialerPackage("com.android.dialer");
        assertTrue(start(CallBlockActivity.class).isFinishing());
        assertOpens(GuardActivity.class);

        GuardActivity guard = start(GuardActivity.class);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The guard requests the role with request code 1; a cancelled answer keeps it open, while
        // an OK answer opens the blocker and closes the guard.
        ShadowActivity.IntentForResult role = shadowOf(guard).getNextStartedActivityForResult();
        assertEquals("android.app.role.action.REQUEST_ROLE", role.intent.getAction());
        assertEquals(1, role.requestCode);
        shadowOf(guard).receiveResult(role.intent, Activity.RESULT_CANCELED, null);
        assertFalse(guard.isFinishing());
        shadowOf(guard).receiveResult(role.intent, Activity.RESULT_OK, null);
        assertOpens(CallBlockActivity.class);
        assertTrue(guard.isFinishing());

        // A fresh guard checks the close button apart from the role flow.
        guard = start(GuardActivity.class);
        click(guard, R.id.btn_guard_close);
        assertTrue(guard.isFinishing());
    }

    @Test
    public void blacklistShowsNewestFirstWithNameAndAvatarOrTheEmptyText() {
        // With nothing stored, the empty text takes the list's place.
        open();
        assertEquals(View.VISIBLE, blocker.findViewById(R.id.blacklistEmptyText).getVisibility());
        assertEquals(View.GONE, list.getVisibility());

        // Rows are newest first: 5550002, stored last, is row 0, and its empty name hides the
        // caller-name view.
        open("5550001", "Ann", "5550002", "");
        assertEquals(View.GONE, blocker.findViewById(R.id.blacklistEmptyText).getVisibility());
        View row = row(list, 0);
        assertEquals("5550002", text(row, R.id.blacklistNumber));
        assertEquals(View.GONE, row.findViewById(R.id.blacklistCallerName).getVisibility());
        assertEquals(R.drawable.round_2, shadowOf(row.findViewById(R.id.textAvatar).getBackground()).getCreatedFromResId());
        row = row(list, 1);
        assertEquals("5550001", text(row, R.id.blacklistNumber));
        assertEquals("Ann", text(row, R.id.blacklistCallerName));

        // A short tap on a row only shows a toast hinting that a long press unblocks.
        touch(list.getChildAt(1), 0);
        assertEquals(blocker.getString(R.string.to_unblock_press_long), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void blockingSwitchTakesTheNumbersOffTheDeviceAndPutsThemBack() {
        open("5550001", "", "5550002", "");
        // Opening with blocking on announces it by toast, and the switch starts checked.
        assertEquals(blocker.getString(R.string.blocking_is_on), ShadowToast.getTextOfLatestToast());
        SwitchCompat blocking = blocker.findViewById(R.id.switchBlacklist);
        assertTrue(blocking.isChecked());

        touch(blocking, 0);
        assertFalse(blocking.isChecked());
        // Until the queued task runs, the snackbar stays up with a progress bar as the first child
        // of the layout holding its text.
        assertTrue(CallBlockActivity.snackBar.isShownOrQueued());
        ViewGroup bar = (ViewGroup) CallBlockActivity.snackBar.getView().findViewById(R.id.snackbar_text).getParent();
        assertTrue(bar.getChildAt(0) instanceof ProgressBar);
        // Running the task clears the device-side numbers, stores the switch as off and dismisses
        // the snackbar.
        runTasks();
        assertFalse(CallBlockActivity.snackBar.isShownOrQueued());
        assertEquals(Collections.emptyList(), BlockedNumbersProvider.numbers());
        assertFalse(blockingPreference());
        assertEquals(blocker.getString(R.string.blocking_is_off), ShadowToast.getTextOfLatestToast());

        // Switching back on puts both numbers back on the device from the app's own table.
        touch(blocking, 0);
        runTasks();
        assertEquals(Arrays.asList("5550001", "5550002"), BlockedNumbersProvider.numbers());
        assertTrue(blockingPreference());
        assertEquals(blocker.getString(R.string.blocking_is_on), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void numberAddedByHandIsBlockedOnceAndTheListReloads() {
        open();
        // The floating menu must be expanded by touching its icon before its second button can be
        // hit.
        touch(((FloatingActionMenu) blocker.findViewById(R.id.fab)).getMenuIconView(), 0);
        touch(blocker.findViewById(R.id.fab2), 0);
        ShadowActivity.IntentForResult add = shadowOf(blocker).getNextStartedActivityForResult();
        // The add screen is opened for a result with request code 2.
        assertEquals(2, add.requestCode);

        BlacklistAdd screen = start(add.intent, BlacklistAdd.class);
        screen.findViewById(R.id.btnBlacklistInputInsert).performClick();
        // Inserting with an empty number animates the number field and keeps the screen open.
        assertNotNull(screen.findViewById(R.id.blacklistInputNumber).getAnimation());
        assertFalse(screen.isFinishing());

        assertEquals(Activity.RESULT_OK, addByHand("5550003", "Bob"));
        assertEquals("5550003 " + blocker.getString(R.string.blocked), ShadowToast.getTextOfLatestToast());
        // The blocker reloads its list only once it receives the add screen's result.
        shadowOf(blocker).receiveResult(add.intent, Activity.RESULT_OK, null);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(Collections.singletonList("5550003"), BlockedNumbersProvider.numbers());

        // The same number a second time finishes with RESULT_CANCELED and a toast, and the table
        // keeps one entry.
        assertEquals(Activity.RESULT_CANCELED, addByHand("5550003", ""));
        assertEquals("5550003 " + blocker.getString(R.string.is_already_blocked), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void selectedNumbersAreUnblocked() {
        open("5550001", "", "5550002", "");
        // Holding 1000 ms lets the long-press timeout pass and starts multi-choice mode on row 0,
        // the newest number; the mode is read from a field of the list.
        touch(list.getChildAt(0), 1000);
        ActionMode mode = ReflectionHelpers.getField(list, "mChoiceActionMode");
        assertEquals("1 " + blocker.getString(R.string.selected), mode.getTitle().toString());
        // The blocking switch is hidden while the selection mode is active and shown again after
        // the delete ends it.
        assertEquals(View.GONE, blocker.findViewById(R.id.switchBlacklist).getVisibility());

        mode.getMenu().performIdentifierAction(R.id.action_mode_delete, 0);
        ShadowLooper.idleMainLooper();
        assertEquals(blocker.getString(R.string.unblocked), ShadowToast.getTextOfLatestToast());
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("5550001", text(row(list, 0), R.id.blacklistNumber));
        assertEquals(Collections.singletonList("5550001"), BlockedNumbersProvider.numbers());
        assertEquals(View.VISIBLE, blocker.findViewById(R.id.switchBlacklist).getVisibility());
    }

    /** Opens the blocker as the default dialer, with these numbers and names stored first. */
    private void open(String... numbersAndNames) {
        // Numbers and names alternate, so an odd count of arguments runs past the array; runTasks
        // after starting lets the initial load fill the list before it is read.
        BlockedNumbersProvider.setUpAsDefaultDialer();
        DBAdapter db = new DBAdapter(app());
        db.open();
        for (int i = 0; i < numbersAndNames.length; i += 2) db.inputNumber(numbersAndNames[i], numbersAndNames[i + 1]);
        blocker = start(CallBlockActivity.class);
        runTasks();
        list = blocker.findViewById(R.id.blacklistListView);
    }

    /** A finger on the screen at the view's centre, held this long. */
    private void touch(View view, long heldMillis) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Uses window coordinates of the view's centre, the same space the activity uses for hit
        // testing.
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        blocker.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Idling for the hold time between down and up lets a pending long-press callback fire;
        // the second-long idle after up lets posted click handling run.
        ShadowLooper.idleMainLooper(heldMillis, TimeUnit.MILLISECONDS);
        blocker.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private void runTasks() {
        while (!tasks.isEmpty()) tasks.remove(0).run();
        ShadowLooper.idleMainLooper();
    }

    private int addByHand(String number, String name) {
        // Each call starts a fresh add screen, fills both fields and inserts, and returns the
        // result code the screen finished with.
        BlacklistAdd screen = start(BlacklistAdd.class);
        ((EditText) screen.findViewById(R.id.blacklistInputNumber)).setText(number);
        ((EditText) screen.findViewById(R.id.blacklistInputNumberName)).setText(name);
        click(screen, R.id.btnBlacklistInputInsert);
        assertTrue(screen.isFinishing());
        return shadowOf(screen).getResultCode();
    }

    private boolean blockingPreference() {
        // Reads the switch state as the app stores it; a missing value counts as off.
        return app().getSharedPreferences("com.example.android.eb.BLACKLIST_SHARED_PREFERENCES", Context.MODE_PRIVATE)
                .getBoolean("com.example.android.eb.KEY_BLACKLIST_ONOFF", false);
    }
}
