/*
 * Collects a phone number and an optional name on a full-screen form and passes them to
 * DBAdapter.inputNumber to store as a blocked number. The helper is opened in onResume and closed
 * in onPause, so the insert button always runs against an open helper. The activity reports
 * RESULT_OK to its caller only when the insert returns a positive value.
 */
package com.at.mobilenumbertracker.mobilelocationtracker.blockcall;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;

import com.at.mobilenumbertracker.mobilelocationtracker.R;

public class BlacklistAdd extends AppCompatActivity {
	private DBAdapter mDbHelper;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because window features can no longer be requested once
		// the content is set.
		supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.blacklist_add);

		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		mDbHelper = new DBAdapter(this);

		findViewById(R.id.btnBlacklistInputCancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		findViewById(R.id.btnBlacklistInputInsert).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				@SuppressLint("WrongViewCast") AppCompatEditText blacklistInputNumber = findViewById(R.id.blacklistInputNumber);
				@SuppressLint("WrongViewCast") AppCompatEditText blacklistInputNumberName = findViewById(R.id.blacklistInputNumberName);

				// An empty number is rejected by shaking the field, and the screen stays open. The
				// name field is not checked, so an empty name is passed through.
				if (blacklistInputNumber.length() < 1) {
					Animation shake = AnimationUtils.loadAnimation(BlacklistAdd.this.getApplicationContext(), R.anim.shake);
					blacklistInputNumber.startAnimation(shake);
				} else {
					//Add blocked number ...
					if (mDbHelper.inputNumber(String.valueOf(blacklistInputNumber.getText()), String.valueOf(blacklistInputNumberName.getText())) > 0) {
						Toast.makeText(BlacklistAdd.this, blacklistInputNumber.getText()+" "+ BlacklistAdd.this.getString(R.string.blocked), Toast.LENGTH_LONG).show();
						BlacklistAdd.this.setResult(Activity.RESULT_OK);
						finish();
					} else {
						// A zero or negative return from inputNumber is shown as already blocked.
						// No result is set here, so the caller receives the default
						// RESULT_CANCELED when the screen finishes.
						Toast.makeText(BlacklistAdd.this, blacklistInputNumber.getText()+" "+ BlacklistAdd.this.getString(R.string.is_already_blocked), Toast.LENGTH_LONG).show();
						finish();
					}
				}
			}
		});

	}

	@Override
	public void onPause() {
		super.onPause();
		mDbHelper.close();
	}

	@Override
	public void onResume() {
		super.onResume();
		mDbHelper.open();
	}
}
