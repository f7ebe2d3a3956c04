/*
 * Shows the mode chooser layout and wires its two buttons: the standard button starts
 * StandardModeCompass and the night button starts NightModeActivity, each by an explicit intent
 * from this activity. The chooser itself is not finished, and no extras go to either mode.
 */
package com.at.mobilenumbertracker.mobilelocationtracker.compass;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.at.mobilenumbertracker.mobilelocationtracker.R;

/**
 * Lets the user choose the standard or the night compass.
 */
public class Compass extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compass);

        findViewById(R.id.btn_standard_mode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Compass.this, StandardModeCompass.class));
            }
        });
        findViewById(R.id.btn_night_mode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Compass.this, NightModeActivity.class));
            }
        });
    }
}
