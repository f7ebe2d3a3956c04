package com.at.mobilenumbertracker.mobilelocationtracker.blockcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.at.mobilenumbertracker.mobilelocationtracker.AppTest;
import com.at.mobilenumbertracker.mobilelocationtracker.BlockedNumbersProvider;
import com.at.mobilenumbertracker.mobilelocationtracker.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class CallBlockerTest extends AppTest {

    @Before
    public void setUp() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        BlockedNumbersProvider.setUpAsDefaultDialer();
    }

    @Test
    public void smoke() {
        CallBlockActivity blocker = start(CallBlockActivity.class);
        ShadowLooper.idleMainLooper();
        System.out.println("toast " + ShadowToast.getTextOfLatestToast() + " finishing " + blocker.isFinishing());
        assertEquals(View.VISIBLE, blocker.findViewById(R.id.blacklistEmptyText).getVisibility());
        click(blocker, R.id.fab2);
        Intent add = shadowOf(blocker).getNextStartedActivityForResult().intent;
        BlacklistAdd screen = start(add, BlacklistAdd.class);
        ((EditText) screen.findViewById(R.id.blacklistInputNumber)).setText("5551234");
        click(screen, R.id.btnBlacklistInputInsert);
        System.out.println("toast " + ShadowToast.getTextOfLatestToast() + " result " + shadowOf(screen).getResultCode());
        shadowOf(blocker).receiveResult(add, Activity.RESULT_OK, null);
        ListView list = blocker.findViewById(R.id.blacklistListView);
        System.out.println("rows " + list.getAdapter().getCount() + " device " + BlockedNumbersProvider.numbers());
        View row = list.getAdapter().getView(0, null, list);
        System.out.println(((TextView) row.findViewById(R.id.blacklistNumber)).getText());
    }
}
