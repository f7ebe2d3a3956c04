/*
 * Finds the activity the launcher would start from the package's launch intent, checks that it is
 * the home screen, and prints its visible text to the test output. Tapping the start button must
 * then open the dashboard.
 */
package com.at.mobilenumbertracker.mobilelocationtracker;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.at.mobilenumbertracker.mobilelocationtracker.info_tracker.MobileNumberHome;
import com.at.mobilenumbertracker.mobilelocationtracker.mobile_locator.MobileLocator;

import org.junit.Test;

/** Starts the app as the launcher does and prints what its first screen shows (the README's start command). */
public class StartAppTest extends AppTest {

    @Test
    public void launcherOpensHomeWhoseButtonOpensTheDashboard() throws Exception {
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        // The class is loaded by name from the intent's component, so the test follows whatever
        // activity the manifest marks as launcher.
        Activity home = start(launch, Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class));
        assertTrue(home instanceof MobileNumberHome);
        StringBuilder shown = new StringBuilder();
        print(home.getWindow().getDecorView(), shown);
        System.out.println("First screen (" + home.getClass().getSimpleName() + "):\n" + shown);
        assertTrue(shown.toString().contains(home.getString(R.string.start)));

        click(home, R.id.btn_start);
        assertOpens(MobileLocator.class);
    }

    /**
     * Walks the tree depth first, skipping a view that is not visible together with its whole
     * subtree; buttons are text views, so their labels are printed too.
     */
    private static void print(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  [").append(view.getClass().getSimpleName()).append("] ")
                    .append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
