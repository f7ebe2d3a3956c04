/*
 * Entry screen that inflates its layout and gives its one start button a click listener launching
 * the MobileLocator dashboard by explicit intent; the home screen is not finished and no data is
 * passed along.
 */
package com.at.mobilenumbertracker.mobilelocationtracker.info_tracker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.at.mobilenumbertracker.mobilelocationtracker.R;
import com.at.mobilenumbertracker.mobilelocationtracker.mobile_locator.MobileLocator;

/**
 * The launcher screen. Its one button opens the dashboard.
 */
public class MobileNumberHome extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_number_home);

        findViewById(R.id.btn_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MobileNumberHome.this, MobileLocator.class));
            }
        });
    }
}
