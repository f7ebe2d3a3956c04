/*
 * Inflates a layout with a settings container and puts a new CallerInformation fragment into it.
 */
package com.at.mobilenumbertracker.mobilelocationtracker.mobile_locator;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.at.mobilenumbertracker.mobilelocationtracker.R;
import com.at.mobilenumbertracker.mobilelocationtracker.fragment.CallerInformation;

/**
 * Hosts the call-alert settings fragment.
 */
public class Settings extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        // Only on a first creation: after recreation the fragment manager restores the fragment it
        // already holds, and replacing it again would discard that restored state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.settings_container, CallerInformation.newInstance())
                    .commit();
        }
    }
}
