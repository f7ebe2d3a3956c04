/*
 * Lists distinct senders from the SMS inbox, newest first, leaving out numbers already
 * blacklisted, and lets the user tick senders and block them together. cursorLoad builds the query
 * and feeds MySmsCursorAdapter. Item clicks toggle positions in the static selectionPosition list
 * and update the counter and button. The button stores each selected address with a name from
 * MyUtil.getSenderName, then finishes with RESULT_OK, and onDestroy releases the helper and cursor
 * and clears the selection.
 */
package com.at.mobilenumbertracker.mobilelocationtracker.blockcall;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Telephony.Sms;
import android.provider.Telephony.TextBasedSmsColumns;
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

public class BlacklistSmsLog extends AppCompatActivity {
	ListView smsLogListView;
	TextView smsLogEmptyText, smsLogSelectedText;
	FloatingActionButton smsFab;

	DBAdapter dbAdapter;
	Context context;
	Cursor cursor;
	/**
	 * Separate from the call log screen's list but likewise static and string-valued; it is
	 * cleared in onDestroy.
	 */
	public static List<String> selectionPosition = new ArrayList<>();

	MySmsCursorAdapter mySmsCursorAdapter;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_blacklist_sms_log);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		context = this;

		dbAdapter = new DBAdapter(this);
		dbAdapter.open();

		smsLogListView = findViewById(R.id.smsLogListView);
		smsLogEmptyText = findViewById(R.id.smsLogEmptyText);
		smsLogSelectedText = findViewById(R.id.smsLogSelectedText);
		smsFab = findViewById(R.id.smsFab);

		smsLogListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// String entries make remove match by value, so tapping row 3 drops "3" rather
				// than the element at index 3.
				if (selectionPosition.contains(String.valueOf(position))) {
					selectionPosition.remove(String.valueOf(position));
				} else {
					selectionPosition.add(String.valueOf(position));
				}
				mySmsCursorAdapter.notifyDataSetChanged();
				smsLogSelectedText.setText(BlacklistSmsLog.this.getString(R.string.selected) + ": " + selectionPosition.size());
				if (selectionPosition.size() > 0) {
					smsFab.setVisibility(View.VISIBLE);
				} else {
					smsFab.setVisibility(View.GONE);
				}
			}
		});

		smsFab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Cursor cursor = BlacklistSmsLog.this.cursor;
				for (String s : selectionPosition) {
					cursor.moveToPosition(Integer.parseInt(s));
					// The address column is read twice: once as the number to store, and once as
					// the input to MyUtil.getSenderName, whose result becomes the stored name.
					dbAdapter.inputNumber(cursor.getString(cursor.getColumnIndexOrThrow(TextBasedSmsColumns.ADDRESS)), new MyUtil().getSenderName(context, cursor.getString(cursor.getColumnIndexOrThrow(TextBasedSmsColumns.ADDRESS))));
				}
				cursor.close();

				BlacklistSmsLog.this.setResult(Activity.RESULT_OK);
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
		// Without READ_SMS nothing is queried, and the views keep their layout state.
		if (checkSelfPermission(Manifest.permission.READ_SMS) == PackageManager.PERMISSION_GRANTED) {

			// DISTINCT is prefixed to the first column name so that it leads the projected column
			// list. Together with the GROUP BY placed in the selection, each sender address
			// appears once.
			String[] columns = new String[]{"DISTINCT " + TextBasedSmsColumns.ADDRESS, TextBasedSmsColumns.DATE, TextBasedSmsColumns.BODY};

			StringBuilder blackListSender = new StringBuilder();
			Cursor cursorAllNumbers = dbAdapter.allBlacklistedNumbers();
			if (cursorAllNumbers != null) {
				if (cursorAllNumbers.getCount() > 0) {
					// Builds the same quoted list as the call log screen, for example
					// '123','45''6', for the NOT IN filter.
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
			// the selection closes the provider's WHERE parenthesis to append a GROUP BY clause
			if (blackListSender.length() > 0) {
				cursor = this.getContentResolver().query(Uri.parse("content://sms/inbox"), columns, TextBasedSmsColumns.ADDRESS + " NOT IN (" + blackListSender + ")) GROUP BY (" + TextBasedSmsColumns.ADDRESS, null, TextBasedSmsColumns.DATE + " DESC");
			} else {
				// With no blacklist entries, the selection filters on the inbox message type
				// instead. It still closes the parenthesis, so the same GROUP BY on address is
				// appended.
				cursor = this.getContentResolver().query(Uri.parse("content://sms/inbox"), columns, "type=" + Sms.MESSAGE_TYPE_INBOX + ") GROUP BY (address", null, TextBasedSmsColumns.DATE + " DESC");
			}

			if (cursor == null) {
				return;
			}
			// The adapter is created only when rows exist. An empty result hides the list and
			// shows the empty text instead.
			if (cursor.getCount() > 0) {
				smsLogListView.setVisibility(View.VISIBLE);
				smsLogEmptyText.setVisibility(View.GONE);
				mySmsCursorAdapter = new MySmsCursorAdapter(context, cursor);
				smsLogListView.setAdapter(mySmsCursorAdapter);
			} else {
				smsLogListView.setVisibility(View.GONE);
				smsLogEmptyText.setVisibility(View.VISIBLE);
			}
		}
	}
}
