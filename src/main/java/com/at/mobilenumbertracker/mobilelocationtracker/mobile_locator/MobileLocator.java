/*
 * Main menu screen: a fullscreen grid of image buttons, each playing the viewpush animation before
 * it acts. Most buttons start another screen. The compass waits for camera permission, and
 * contacts waits for READ_CONTACTS before opening the system phone picker for a result. The call
 * blocker button and the back key both start the next screen and then finish this one, so it is
 * not left on the back stack.
 */
package com.at.mobilenumbertracker.mobilelocationtracker.mobile_locator;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;

import com.at.mobilenumbertracker.mobilelocationtracker.R;
import com.at.mobilenumbertracker.mobilelocationtracker.blockcall.CallBlockActivity;
import com.at.mobilenumbertracker.mobilelocationtracker.compass.Compass;
import com.at.mobilenumbertracker.mobilelocationtracker.info_tracker.MobileNumberHome;
import com.at.mobilenumbertracker.mobilelocationtracker.locartion.MainActivity1;

public class MobileLocator extends Activity {
    private static final int CONTACT_PICKER_RESULT = 1001;
    /**
     * Request code that tags the contact-picker launch, so its result can be matched when it
     * returns.
     */
    private static final int RESULT_PICK_CONTACT = 80;
    public static final int RequestPermissionCode = 1;
    private Context context = this;
    ImageView number_search,area_codes,loc_history,contacts,call_blocker,settings,compass;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature has to come before setContentView; calling it after content is set throws
        // at runtime.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_mobile_locator);

        number_search = findViewById(R.id.btn_search);
        area_codes = findViewById(R.id.btn_area_codes);
        loc_history = findViewById(R.id.btn_history);
        contacts = findViewById(R.id.btn_contacts);
        call_blocker = findViewById(R.id.btn_call_blocker);
        settings = findViewById(R.id.btn_settings);
        compass = findViewById(R.id.btn_compass);

        number_search.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                v.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.viewpush));
                Intent intent = new Intent(MobileLocator.this, MainActivity1.class);
                startActivity(intent);
            }
        });

        area_codes.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                v.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.viewpush));
                Intent intent = new Intent(MobileLocator.this, AreaCodes.class);
                startActivity(intent);
            }
        });

        loc_history.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                v.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.viewpush));

            }
        });

        compass.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                v.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.viewpush));
                // If the permission is missing, this tap only shows the prompt and returns false,
                // so nothing opens; the user must tap again once the permission is granted. 90 is
                // just the request code that tags the prompt's result.
                if(isPermissionGranted(90)){
                    Intent intent = new Intent(MobileLocator.this, Compass.class);
                    startActivity(intent);
                }

            }
        });

        contacts.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                v.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.viewpush));
                // Checks the grant through PackageManager for this app's own package name rather
                // than through the activity.
                if (getApplicationContext().getPackageManager().checkPermission(Manifest.permission.READ_CONTACTS, getApplicationContext().getPackageName()) != PackageManager.PERMISSION_GRANTED) {
                    EnableRuntimePermission();

                } else {
                    Intent pickContacts = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
                    // Opens the system picker limited to phone entries; the chosen row comes back
                    // tagged with RESULT_PICK_CONTACT (80).
                    startActivityForResult(pickContacts, RESULT_PICK_CONTACT);

                }
            }
        });

        call_blocker.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                v.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.viewpush));
                Intent intent = new Intent(MobileLocator.this, CallBlockActivity.class);
                startActivity(intent);
                // Finishing here means leaving the call blocker does not return to this menu.
                finish();
            }
        });

        settings.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                v.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.viewpush));
                Intent intent = new Intent(MobileLocator.this, Settings.class);
                startActivity(intent);
            }
        });


    }

    /**
     * Below API 23 (M), permissions are granted at install, so this returns true without checking.
     * On newer versions it always checks CAMERA, whatever requestcode is passed; requestcode only
     * tags the prompt's result.
     */
    public boolean isPermissionGranted(int requestcode) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Log.v("TAG","Permission is Granted");
            return true;
        } else {
            if (checkSelfPermission(android.Manifest.permission.CAMERA)== PackageManager.PERMISSION_GRANTED){
                Log.v("TAG","Permission is Granted");
                return true;
            } else {
                Log.v("TAG","Permission is Revoked");
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CAMERA}, requestcode);
                return false;
            }
        }
    }

    /**
     * Requests READ_CONTACTS with RequestPermissionCode (1) only when the system reports that no
     * rationale is due; otherwise it returns without showing a prompt.
     */
    public void EnableRuntimePermission() {

        if (ActivityCompat.shouldShowRequestPermissionRationale(MobileLocator.this,
                Manifest.permission.READ_CONTACTS)) {
        } else {
            ActivityCompat.requestPermissions(MobileLocator.this, new String[]{
                    Manifest.permission.READ_CONTACTS}, RequestPermissionCode);
        }
    }

    /**
     * Replaces the default back action: it opens MobileNumberHome and finishes this screen instead
     * of returning to whatever screen came before.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(getApplicationContext(), MobileNumberHome.class));
        finish();

    }
}
