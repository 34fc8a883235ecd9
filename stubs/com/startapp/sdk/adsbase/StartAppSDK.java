/*
 * Stand-in for the StartApp ad SDK, which no registry here serves. It shows no ads: it only keeps
 * what the app asked of it, so a run can see how the SDK was set up.
 */
package com.startapp.sdk.adsbase;

import android.content.Context;

public class StartAppSDK {
    public static String appId;
    public static boolean testAdsEnabled;

    public static void init(Context context, String appId, boolean enabled) {
        StartAppSDK.appId = appId;
    }

    public static void setTestAdsEnabled(boolean enabled) {
        testAdsEnabled = enabled;
    }
}
