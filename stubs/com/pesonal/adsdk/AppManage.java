/*
 * Stand-in for an outside ad SDK (com.pesonal.adsdk), which is not served by any registry.
 * It loads and shows no ad: show_INTERSTIAL hands control straight back through the callback.
 */
package com.pesonal.adsdk;

import android.app.Activity;

public class AppManage {
    public static final String ADMOB_I1 = "admob_interstitial_1";
    public static final String FACEBOOK_I1 = "facebook_interstitial_1";
    public static final String FACEBOOK = "facebook";

    public interface MyCallback {
        void callbackCall();
    }

    public static AppManage getInstance(Activity activity) {
        return new AppManage();
    }

    public void loadintertialads(Activity activity, String admobId, String facebookId) {
    }

    public void show_INTERSTIAL(Activity activity, MyCallback callback, String network) {
        callback.callbackCall();
    }
}
