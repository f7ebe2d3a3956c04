/*
 * Drives the settings screen through taps and checks each change twice: in the stored preferences
 * and in what a newly started screen shows. A value that is drawn but not saved, or saved but not
 * read back, therefore fails. The flash and silent-mode switches are image views whose drawable
 * resource tells on from off. The call checkboxes are kept in their own preferences file. Other
 * tests cover the timing values written on opening, the accessibility result that turns on flash
 * for SMS, and the row that opens the call blocker.
 */
package com.at.mobilenumbertracker.mobilelocationtracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings.Secure;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.at.mobilenumbertracker.mobilelocationtracker.blockcall.CallBlockActivity;
import com.at.mobilenumbertracker.mobilelocationtracker.mobile_locator.Settings;
import com.at.mobilenumbertracker.mobilelocationtracker.other.SessionManager;

import org.junit.Test;

public class SettingsTest extends AppTest {

    private static final int FLASH = R.id.image_view_flash_on_call, SILENT = R.id.image_view_silent_mode;

    /**
     * Reads the switch state from the resource the drawable was created from; the assert makes any
     * drawable other than the two switch images fail instead of counting as off.
     */
    private static boolean shownOn(Activity screen, int id) {
        int res = shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
        assertTrue(res == R.drawable.switch_on || res == R.drawable.switch_off);
        return res == R.drawable.switch_on;
    }

    /**
     * Reads through the app's session manager, so the key must match what the screen writes;
     * callers pass the default opposite to the value they expect, making a missing key fail.
     */
    private static boolean stored(String key, boolean defaultValue) {
        return SessionManager.Companion.getInstance(app()).getBoolean(key, defaultValue);
    }

    private static SharedPreferences prefs(String name) {
        return app().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    @Test
    public void switchTapFlipsStoredValueAndIconAndNewScreenShowsIt() {
        Settings screen = start(Settings.class);
        assertTrue(shownOn(screen, FLASH));
        assertFalse(shownOn(screen, SILENT));

        click(screen, FLASH);
        click(screen, SILENT);
        assertFalse(shownOn(screen, FLASH));
        assertFalse(stored("flash_on_call", true));
        assertTrue(shownOn(screen, SILENT));
        assertTrue(stored("silent_mode", false));

        // A second start must read the saved values back rather than fall back to the defaults
        // seen above.
        screen = start(Settings.class);
        assertFalse(shownOn(screen, FLASH));
        assertTrue(shownOn(screen, SILENT));

        click(screen, FLASH);
        click(screen, SILENT);
        assertTrue(shownOn(screen, FLASH));
        assertTrue(stored("flash_on_call", false));
        assertFalse(shownOn(screen, SILENT));
        assertFalse(stored("silent_mode", true));
    }

    @Test
    public void checkboxChangesAreStoredAndShownAgain() {
        Settings screen = start(Settings.class);
        // Both checkboxes start checked and one tap each unchecks them; the reads below default to
        // true, so an unwritten key fails.
        for (int id : new int[] {R.id.in_check, R.id.out_check}) {
            assertTrue(((CheckBox) screen.findViewById(id)).isChecked());
            click(screen, id);
        }
        SharedPreferences sp = prefs("mobile_call_settings");
        assertFalse(sp.getBoolean("in_call_value", true));
        assertFalse(sp.getBoolean("out_call_value", true));

        screen = start(Settings.class);
        assertFalse(((CheckBox) screen.findViewById(R.id.in_check)).isChecked());
        assertFalse(((CheckBox) screen.findViewById(R.id.out_check)).isChecked());
    }

    @Test
    public void openingStoresTheAlertTimings() {
        // Seeding flash_delay with 1 before opening checks that opening overwrites an existing
        // value, here with 2000.
        prefs("session_manager").edit().putInt("flash_delay", 1).commit();
        start(Settings.class);
        SharedPreferences sp = prefs("session_manager");
        String[] keys = {"battery_level", "flash_delay", "number_of_flashes", "flash_off_time",
                "flash_on_time", "sms_number_of_flashes", "sms_flash_off_time", "sms_flash_on_time"};
        int[] values = {15, 2000, 5, 80, 120, 2, 80, 120};
        for (int i = 0; i < keys.length; i++) {
            // The key is the failure message, and -1 as default catches a key that was never
            // written.
            assertEquals(keys[i], values[i], sp.getInt(keys[i], -1));
        }
        assertTrue(sp.getBoolean("app_enable", false));
    }

    @Test
    public void backFromAccessibilitySettingsTurnsFlashOnSmsOnOnlyWhenAccessibilityIsOn() {
        Fragment info = start(Settings.class).getSupportFragmentManager().findFragmentById(R.id.settings_container);
        ContentResolver resolver = app().getContentResolver();
        Secure.putString(resolver, "enabled_accessibility_services",
                "com.appberrylabs.flashalerts/com.appberrylabs.flashalerts.MyAccessibilityService");
        // The service string stays listed in both rounds, so only the accessibility_enabled flag
        // differs: 0 leaves flash_on_sms false, 1 turns it on.
        Secure.putInt(resolver, "accessibility_enabled", 0);
        // Calls the fragment's result handler directly, as on return from the accessibility
        // settings.
        info.onActivityResult(0, Activity.RESULT_OK, null);
        assertFalse(stored("flash_on_sms", false));
        Secure.putInt(resolver, "accessibility_enabled", 1);
        info.onActivityResult(0, Activity.RESULT_OK, null);
        assertTrue(stored("flash_on_sms", false));
    }

    @Test
    public void callBlockRowOpensCallBlocker() {
        click(start(Settings.class), R.id.CallBlock);
        assertOpens(CallBlockActivity.class);
    }
}
