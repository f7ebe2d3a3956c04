/*
 * Checks the MobileLocator dashboard: where each button leads, what back does, and that the
 * compass and contacts buttons request CAMERA and READ_CONTACTS before opening anything.
 * Permission state is set through the shadow application. For contacts it is also set by editing
 * the manifest's requested-permission list that the shadow package manager reports.
 */
package com.at.mobilenumbertracker.mobilelocationtracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.provider.ContactsContract;

import com.at.mobilenumbertracker.mobilelocationtracker.blockcall.CallBlockActivity;
import com.at.mobilenumbertracker.mobilelocationtracker.compass.Compass;
import com.at.mobilenumbertracker.mobilelocationtracker.info_tracker.MobileNumberHome;
import com.at.mobilenumbertracker.mobilelocationtracker.locartion.MainActivity1;
import com.at.mobilenumbertracker.mobilelocationtracker.mobile_locator.AreaCodes;
import com.at.mobilenumbertracker.mobilelocationtracker.mobile_locator.MobileLocator;
import com.at.mobilenumbertracker.mobilelocationtracker.mobile_locator.Settings;

import org.junit.Test;

import java.util.Arrays;

public class DashboardTest extends AppTest {

    @Test
    public void eachButtonOpensItsScreenAndBackOpensHome() {
        MobileLocator dashboard = start(MobileLocator.class);
        click(dashboard, R.id.btn_search);
        assertOpens(MainActivity1.class);
        click(dashboard, R.id.btn_area_codes);
        assertOpens(AreaCodes.class);
        click(dashboard, R.id.btn_settings);
        assertOpens(Settings.class);
        click(dashboard, R.id.btn_call_blocker);
        assertOpens(CallBlockActivity.class);
        // Checked only after all four clicks, so it shows the dashboard is finishing by then but
        // not which click finished it.
        assertTrue(dashboard.isFinishing());

        // A fresh dashboard, since the first one is already finishing.
        dashboard = start(MobileLocator.class);
        dashboard.onBackPressed();
        assertOpens(MobileNumberHome.class);
        assertTrue(dashboard.isFinishing());
    }

    @Test
    public void compassAndContactsAskForTheirPermissionFirst() {
        // The contacts button asks the package manager, which Robolectric answers "granted" for
        // every permission the app's manifest requests: hide the request to have it refused.
        String[] requested = shadowOf(app().getPackageManager())
                .getInternalMutablePackageInfo(app().getPackageName()).requestedPermissions;
        // The manifest must request READ_CONTACTS; otherwise indexOf gives -1 and the array write
        // below throws.
        int contacts = Arrays.asList(requested).indexOf(Manifest.permission.READ_CONTACTS);
        requested[contacts] = "";
        MobileLocator dashboard = start(MobileLocator.class);
        click(dashboard, R.id.btn_compass);
        assertAsksFor(dashboard, Manifest.permission.CAMERA);
        click(dashboard, R.id.btn_contacts);
        assertAsksFor(dashboard, Manifest.permission.READ_CONTACTS);

        // With both permissions available the same buttons now go through: compass opens the
        // chooser, and contacts starts a pick on phone numbers.
        grant(Manifest.permission.CAMERA);
        requested[contacts] = Manifest.permission.READ_CONTACTS;
        click(dashboard, R.id.btn_compass);
        assertOpens(Compass.class);
        click(dashboard, R.id.btn_contacts);
        // The contacts pick is started for a result, so it is read from the for-result queue
        // rather than through nextStarted.
        Intent pick = shadowOf(dashboard).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, pick.getData());
    }
}
