/*
 * Shows a full-screen screen that asks the user to make this app the default phone app, opening
 * the request dialog at once and again whenever Continue is tapped. On Android Q and later the
 * dialog's positive button asks RoleManager for the dialer role; on older versions it starts
 * ACTION_CHANGE_DEFAULT_DIALER unless the app is already the default. Both requests use request
 * code 1, and onActivityResult opens CallBlockActivity and finishes this screen only on RESULT_OK.
 * Close just finishes the activity.
 */
package com.at.mobilenumbertracker.mobilelocationtracker.blockcall;

import android.app.role.RoleManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.telecom.TelecomManager;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.at.mobilenumbertracker.mobilelocationtracker.R;

public class GuardActivity extends AppCompatActivity {
    Button btnGuardClose, btnGuardContinue;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_guard);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        btnGuardClose = findViewById(R.id.btn_guard_close);
        btnGuardContinue = findViewById(R.id.btn_guard_continue);

        // Continue shows the dialog again, so the user can retry after dismissing it.
        btnGuardContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                defaultPhoneAppDialog();

            }
        });

        btnGuardClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GuardActivity.this.finish();
            }
        });

        // The dialog opens as soon as the screen is created, without waiting for a tap.
        defaultPhoneAppDialog();
    }

    private void defaultPhoneAppDialog() { // Asking the user to make this app the default phone app
        final TextView textView = new TextView(this);
        textView.setText(R.string.default_phone_app_msg);
        textView.setTextSize(16);
        textView.setTextColor(getResources().getColor(R.color.blacklistNumber));
        textView.setLinkTextColor(getResources().getColor(R.color.colorPrimaryDark));
        textView.setHighlightColor(getResources().getColor(R.color.round_2));
        // LinkMovementMethod makes links in the message text tappable.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        // Padding is 25dp on the left, top and right and 12dp at the bottom, turned into pixels by
        // MyUtil.dpToPxByValue.
        textView.setPadding(
                new MyUtil().dpToPxByValue(this.getApplicationContext(), 25f),
                new MyUtil().dpToPxByValue(this.getApplicationContext(), 25f),
                new MyUtil().dpToPxByValue(this.getApplicationContext(), 25f),
                new MyUtil().dpToPxByValue(this.getApplicationContext(), 12f));


        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(textView);
        builder.setPositiveButton(R.string.btn_continue, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                // RoleManager exists only from Android Q on, so older versions take the
                // TelecomManager path.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    RoleManager roleManager = (RoleManager) GuardActivity.this.getSystemService(ROLE_SERVICE);
                    Intent intent = roleManager.createRequestRoleIntent(RoleManager.ROLE_DIALER);
                    startActivityForResult(intent, 1);
                } else {
                    TelecomManager telecomManager = (TelecomManager) GuardActivity.this.getSystemService(TELECOM_SERVICE);
                    // When the app is already the default dialer on older versions, no request is
                    // started and so no result arrives.
                    if (!GuardActivity.this.getPackageName().equals(telecomManager.getDefaultDialerPackage())) {
                        Intent intent = new Intent(TelecomManager.ACTION_CHANGE_DEFAULT_DIALER);
                        intent.putExtra(TelecomManager.EXTRA_CHANGE_DEFAULT_DIALER_PACKAGE_NAME,
                                GuardActivity.this.getPackageName());
                        startActivityForResult(intent, 1);
                    }
                }

            }
        });
        // Cancel only closes the dialog; the guard screen stays open.
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();

        // getButton returns buttons only after show(), so the colours must be set after the dialog
        // is shown.
        final Button buttonNegative = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        final Button buttonPositive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);

        if (buttonNegative != null) {
            buttonNegative.setTextColor(this.getResources().getColor(R.color.colorAccent));
        }
        if (buttonPositive != null) {
            buttonPositive.setTextColor(this.getResources().getColor(R.color.colorAccent));
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Any result other than RESULT_OK, such as the user declining, leaves this screen open.
        if (requestCode == 1) {
            switch (resultCode) {
                case RESULT_OK:
                    startActivityHome();
                    break;
            }
        }
    }

    public void startActivityHome() {
        Intent intent = new Intent(this, CallBlockActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing CallBlockActivity in the
        // task, and finish() then removes this screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
