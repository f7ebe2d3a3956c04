/*
 * Backs a settings screen for call alerts that stores choices in two places. Two checkboxes for
 * incoming and outgoing calls go to the mobile_call_settings preferences, and four image switches
 * for flash-on-call and the normal, silent and vibrate modes go to SessionManager. onCreateView
 * inflates the layout, wires clicks to onClick, sets app_enable to true and calls init, which
 * seeds flash values and paints each switch from its stored flag. onClick flips a flag and its
 * image together. onActivityResult rechecks accessibility or notification access when a request
 * returns.
 */
package com.at.mobilenumbertracker.mobilelocationtracker.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.at.mobilenumbertracker.mobilelocationtracker.R;
import com.at.mobilenumbertracker.mobilelocationtracker.blockcall.CallBlockActivity;
import com.at.mobilenumbertracker.mobilelocationtracker.other.SessionManager;

public class CallerInformation extends Fragment implements View.OnClickListener {

    /**
     * Host activity, set twice in onCreateView and read by isAccessibilityEnabled for its content
     * resolver.
     */
    Activity context;

    View rootView;

    SharedPreferences sp;
    /**
     * One editor shared by both checkbox listeners; each change is applied at once.
     */
    SharedPreferences.Editor ed;

    CheckBox in_call, out_call;
    private ConstraintLayout CallBlock;

    public static CallerInformation newInstance() {

        return new CallerInformation();
    }

    private ImageView mImageViewFlashOnCall, mImageViewNormalMode, mImageViewSilentMode, mImageViewVibrateMode;
    private SessionManager sessionManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = requireActivity();

        sessionManager = SessionManager.Companion.getInstance(requireContext());

        rootView = inflater.inflate(R.layout.fragment_caller_information, container, false);
        context = (Activity) container.getContext();

        sp = context.getSharedPreferences("mobile_call_settings", Context.MODE_PRIVATE);
        ed = sp.edit();

        in_call = rootView.findViewById(R.id.in_check);
        out_call = rootView.findViewById(R.id.out_check);
        mImageViewVibrateMode = rootView.findViewById(R.id.image_view_vibrate_mode);
        mImageViewSilentMode = rootView.findViewById(R.id.image_view_silent_mode);
        mImageViewNormalMode = rootView.findViewById(R.id.image_view_normal_mode);
        mImageViewFlashOnCall = rootView.findViewById(R.id.image_view_flash_on_call);
        CallBlock = rootView.findViewById(R.id.CallBlock);



        // The read result is discarded. The put that follows makes app_enable true, so init always
        // reads it as enabled.
        sessionManager.getBoolean("app_enable", true);
        sessionManager.putBoolean("app_enable", true);


        mImageViewFlashOnCall.setOnClickListener(this);
        mImageViewNormalMode.setOnClickListener(this);
        mImageViewSilentMode.setOnClickListener(this);
        mImageViewVibrateMode.setOnClickListener(this);
        CallBlock.setOnClickListener(this);


        // init runs after the views are found, because it sets their images.
        init();
        // Both checkboxes default to checked when nothing is stored. Their listeners are attached
        // after setChecked, so loading the stored values does not write them back.
        in_call.setChecked(sp.getBoolean("in_call_value", true));
        out_call.setChecked(sp.getBoolean("out_call_value", true));
        in_call.setOnCheckedChangeListener((buttonView, isChecked) -> {
            ed.putBoolean("in_call_value", isChecked);
            ed.apply();
        });
        out_call.setOnCheckedChangeListener((buttonView, isChecked) -> {
            ed.putBoolean("out_call_value", isChecked);
            ed.apply();
        });

        return rootView;
    }

    /**
     * On API 26 and above, enableApp rewrites the flash values whenever app_enable and app both
     * read true, and both default to true. Below that the flag is only read. Each switch then
     * shows switch_on or switch_off from its flag, with flash_on_call and normal_mode defaulting
     * on and silent_mode and vibrate_mode defaulting off.
     */
    public void init() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            boolean enabled = sessionManager.getBoolean("app_enable", true);
            boolean serviceEnable = sessionManager.getBoolean("app", true);

            if (enabled && serviceEnable) {
                enableApp();
            }
        } else {
            sessionManager.getBoolean("app_enable", true);
        }

        if (sessionManager.getBoolean("flash_on_call", true)) {
            mImageViewFlashOnCall.setImageResource(R.drawable.switch_on);
        } else {
            mImageViewFlashOnCall.setImageResource(R.drawable.switch_off);
        }
        if (sessionManager.getBoolean("normal_mode", true)) {
            mImageViewNormalMode.setImageResource(R.drawable.switch_on);
        } else {
            mImageViewNormalMode.setImageResource(R.drawable.switch_off);
        }
        if (sessionManager.getBoolean("silent_mode", false)) {
            mImageViewSilentMode.setImageResource(R.drawable.switch_on);
        } else {
            mImageViewSilentMode.setImageResource(R.drawable.switch_off);
        }
        if (sessionManager.getBoolean("vibrate_mode", false)) {
            mImageViewVibrateMode.setImageResource(R.drawable.switch_on);
        } else {
            mImageViewVibrateMode.setImageResource(R.drawable.switch_off);
        }

    }

    /**
     * Writes fixed numbers to the flash keys, overwriting what is stored. Calls and SMS have
     * separate count and timing keys.
     */
    public void enableApp() {
        sessionManager.putBoolean("app_enable", true);

        sessionManager.putInt("battery_level", 15);

        sessionManager.putInt("flash_delay", 2000);

        sessionManager.putInt("number_of_flashes", 5);
        sessionManager.putInt("flash_off_time", 80);
        sessionManager.putInt("flash_on_time", 120);

        sessionManager.putInt("sms_number_of_flashes", 2);
        sessionManager.putInt("sms_flash_off_time", 80);
        sessionManager.putInt("sms_flash_on_time", 120);

    }

    /**
     * CallBlock opens CallBlockActivity. Each switch case reads its flag with the same default as
     * init, shows the opposite image and stores the opposite value, so picture and flag stay in
     * step. For example, an unset vibrate_mode reads false, so one tap shows switch_on and stores
     * true.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.CallBlock:
                startActivity(new Intent(getContext(), CallBlockActivity.class));
                break;



            case R.id.image_view_flash_on_call: {
                boolean newValue;
                if (sessionManager.getBoolean("flash_on_call", true)) {
                    mImageViewFlashOnCall.setImageResource(R.drawable.switch_off);
                    newValue = false;
                } else {
                    mImageViewFlashOnCall.setImageResource(R.drawable.switch_on);
                    newValue = true;
                }
                sessionManager.putBoolean("flash_on_call", newValue);
            }
            break;
            case R.id.image_view_normal_mode: {
                boolean newValue;
                if (sessionManager.getBoolean("normal_mode", true)) {
                    mImageViewNormalMode.setImageResource(R.drawable.switch_off);
                    newValue = false;
                } else {
                    mImageViewNormalMode.setImageResource(R.drawable.switch_on);
                    newValue = true;
                }
                sessionManager.putBoolean("normal_mode", newValue);
            }
            break;
            case R.id.image_view_silent_mode: {
                boolean newValue;
                if (sessionManager.getBoolean("silent_mode", false)) {
                    mImageViewSilentMode.setImageResource(R.drawable.switch_off);
                    newValue = false;
                } else {
                    mImageViewSilentMode.setImageResource(R.drawable.switch_on);
                    newValue = true;
                }
                sessionManager.putBoolean("silent_mode", newValue);
            }
            break;
            case R.id.image_view_vibrate_mode: {
                boolean newValue;
                if (sessionManager.getBoolean("vibrate_mode", false)) {
                    mImageViewVibrateMode.setImageResource(R.drawable.switch_off);
                    newValue = false;
                } else {
                    mImageViewVibrateMode.setImageResource(R.drawable.switch_on);
                    newValue = true;
                }
                sessionManager.putBoolean("vibrate_mode", newValue);
            }
            break;
        }
    }

    /**
     * Reads the secure setting that lists enabled notification listeners and returns true when the
     * package name appears anywhere in that string. An unset setting gives false.
     */
    public boolean isNotificationAccessEnabled() {
        String pkgName = requireActivity().getPackageName();
        final String flat = Settings.Secure.getString(requireActivity().getContentResolver(),
                "enabled_notification_listeners");
        if (flat != null) {
            return flat.contains(pkgName);
        }
        return false;
    }

    /**
     * Requires accessibility_enabled to be exactly 1; a missing setting also gives false. It then
     * splits enabled_accessibility_services on ':' and compares each entry, ignoring case, with
     * one fixed service component name. For example, a/b.X:c/d.Y is tested as a/b.X and then
     * c/d.Y.
     */
    public boolean isAccessibilityEnabled() {
        int accessibilityEnabled = 0;
        try {
            accessibilityEnabled = Settings.Secure.getInt(context.getContentResolver(), "accessibility_enabled");
        } catch (Settings.SettingNotFoundException e) {
            return false;
        }

        TextUtils.SimpleStringSplitter stringColonSplitter = new TextUtils.SimpleStringSplitter(':');

        if (accessibilityEnabled != 1) {
            return false;
        }

        String settingValue = Settings.Secure.getString(context.getContentResolver(), "enabled_accessibility_services");
        if (settingValue != null) {
            stringColonSplitter.setString(settingValue);
            while (stringColonSplitter.hasNext()) {
                if (stringColonSplitter.next().equalsIgnoreCase("com.appberrylabs.flashalerts/com.appberrylabs.flashalerts.MyAccessibilityService")) {
                    return true;
                }
            }
        }


        return false;
    }

    /**
     * Request code 0 sets flash_on_sms to true when the accessibility check passes and never
     * clears it. Request code 2 stores the notification-access result either way. Other codes are
     * ignored.
     */
    @Override

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == 0) {
            if (isAccessibilityEnabled()) {
                sessionManager.putBoolean("flash_on_sms", true);

            }
        } else if (requestCode == 2) {
            if (isNotificationAccessEnabled()) {
                sessionManager.putBoolean("flash_other_apps", true);
            } else {
                sessionManager.putBoolean("flash_other_apps", false);
            }
        }
    }


    @Override
    public void onDetach() {

        super.onDetach();
    }

}
