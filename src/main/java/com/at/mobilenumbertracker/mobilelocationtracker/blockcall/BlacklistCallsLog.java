/*
 * Lists the device call log, newest first, leaving out numbers already blacklisted, and lets the
 * user tick rows and block them together. cursorLoad builds the query and binds the cursor to
 * MyCallsCursorAdapter. Item clicks toggle row positions in the static selectionPosition list,
 * which also drives the counter text and the floating button. The button reads number and name
 * from each selected row of that same cursor, inserts them through DBAdapter and finishes with
 * RESULT_OK, and onDestroy closes the helper and cursor and clears the selection.
 */
package com.at.mobilenumbertracker.mobilelocationtracker.blockcall;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.CallLog;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.at.mobilenumbertracker.mobilelocationtracker.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

public class BlacklistCallsLog extends AppCompatActivity {
	ListView callsLogListView;
	TextView callsLogEmptyText, callsLogSelectedText;
	FloatingActionButton callsFab;

	DBAdapter dbAdapter;
	Context context;
	Cursor cursor;
	/**
	 * Static and public, so it outlives any one instance. Positions are kept as strings, and
	 * onDestroy empties the list so a later screen does not inherit old ticks.
	 */
	public static List<String> selectionPosition = new ArrayList<>();

	MyCallsCursorAdapter myCallsCursorAdapter;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_blacklist_calls_log);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		context = this;

		dbAdapter = new DBAdapter(this);
		dbAdapter.open();

		callsLogListView = findViewById(R.id.callsLogListView);
		callsLogEmptyText = findViewById(R.id.callsLogEmptyText);
		callsLogSelectedText = findViewById(R.id.callsLogSelectedText);
		callsFab = findViewById(R.id.callsFab);

		callsLogListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Because the entries are Strings, remove matches by value: tapping row 3 removes
				// "3" rather than the element at index 3.
				if (selectionPosition.contains(String.valueOf(position))) {
					selectionPosition.remove(String.valueOf(position));
				} else {
					selectionPosition.add(String.valueOf(position));
				}
				myCallsCursorAdapter.notifyDataSetChanged();
				callsLogSelectedText.setText(BlacklistCallsLog.this.getString(R.string.selected) + ": " + selectionPosition.size());
				// The button is visible only while at least one row is ticked, so it can be tapped
				// only with a non-empty selection.
				if (selectionPosition.size() > 0) {
					callsFab.setVisibility(View.VISIBLE);
				} else {
					callsFab.setVisibility(View.GONE);
				}
			}
		});

		callsFab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Cursor cursor = BlacklistCallsLog.this.cursor;
				for (String s : selectionPosition) {
					// Positions index straight into the cursor because the list's adapter was
					// built on this same cursor, so row n of the list is row n of the query.
					cursor.moveToPosition(Integer.parseInt(s));
					dbAdapter.inputNumber(cursor.getString(cursor.getColumnIndexOrThrow("number")), cursor.getString(cursor.getColumnIndexOrThrow("name")));
				}
				cursor.close();

				BlacklistCallsLog.this.setResult(Activity.RESULT_OK);
				finish();
			}
		});


		cursorLoad();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		dbAdapter.close();
		if (cursor != null) {
			cursor.close();
		}
		selectionPosition.clear();
	}

	private void cursorLoad() {
		// Without READ_CALL_LOG nothing is queried, and the list and the empty text keep their
		// layout defaults.
		if (checkSelfPermission(Manifest.permission.READ_CALL_LOG) == PackageManager.PERMISSION_GRANTED) {

			String[] where = {CallLog.Calls.NUMBER, CallLog.Calls.CACHED_NAME, CallLog.Calls.TYPE, CallLog.Calls.DATE};
			StringBuilder blackListSender = new StringBuilder();
			Cursor cursorAllNumbers = dbAdapter.allBlacklistedNumbers();
			if (cursorAllNumbers != null) {
				if (cursorAllNumbers.getCount() > 0) {
					// Builds a quoted, comma-separated list of blacklisted numbers, with no comma
					// after the last item. For example, 123 and 45'6 become '123','45''6'.
					for (int i = 0; i < cursorAllNumbers.getCount(); i++) {
						cursorAllNumbers.moveToNext();
						String number = cursorAllNumbers.getString(cursorAllNumbers.getColumnIndexOrThrow("PhoneNumber"));
						blackListSender.append("'");
						// quotes are doubled so the number stays a single SQL literal
						blackListSender.append(String.valueOf(number).replace("'", "''"));
						blackListSender.append("'");
						if (i != cursorAllNumbers.getCount() - 1) {
							blackListSender.append(",");
						}
					}
				}
				cursorAllNumbers.close();
			}
			// With an empty blacklist no filter is applied and the whole call log is listed. In
			// both branches rows are sorted by DATE, newest first.
			if (blackListSender.length() > 0) {
				cursor = this.getContentResolver().query(CallLog.Calls.CONTENT_URI, where, CallLog.Calls.NUMBER + " NOT IN (" + blackListSender + ")", null, CallLog.Calls.DATE + " DESC");
			} else {
				cursor = this.getContentResolver().query(CallLog.Calls.CONTENT_URI, where, null, null, CallLog.Calls.DATE + " DESC");
			}

			if (cursor == null) {
				return;
			}
			// The adapter is created only when rows exist. With an empty result the list is hidden
			// and the empty text is shown instead.
			if (cursor.getCount() > 0) {
				callsLogListView.setVisibility(View.VISIBLE);
				callsLogEmptyText.setVisibility(View.GONE);
				myCallsCursorAdapter = new MyCallsCursorAdapter(context, cursor);
				callsLogListView.setAdapter(myCallsCursorAdapter);
			} else {
				callsLogListView.setVisibility(View.GONE);
				callsLogEmptyText.setVisibility(View.VISIBLE);
			}
		}
	}
}
