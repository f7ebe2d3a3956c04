/*
 * Receives a country name, dialing code and typed number as the string extras "spinnername",
 * "spinnerid" and "edit", and shows each in its own text view. The map button then passes the
 * country name on to MapsActivity as "locationmap".
 */
package com.at.mobilenumbertracker.mobilelocationtracker.locartion;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.at.mobilenumbertracker.mobilelocationtracker.R;

/**
 * Shows the country, its dialing code and the number chosen in MainActivity1, and opens the
 * country on the map.
 */
public class CallDetailActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_detail);

        // Kept in a final local so the click listener below can forward the same country name
        // without reading the intent again.
        final String spinnerName = getIntent().getStringExtra("spinnername");
        ((TextView) findViewById(R.id.detail_country)).setText(spinnerName);
        ((TextView) findViewById(R.id.detail_code)).setText(getIntent().getStringExtra("spinnerid"));
        ((TextView) findViewById(R.id.detail_number)).setText(getIntent().getStringExtra("edit"));

        findViewById(R.id.btn_map).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CallDetailActivity.this, MapsActivity.class);
                intent.putExtra("locationmap", spinnerName);
                startActivity(intent);
            }
        });
    }
}
