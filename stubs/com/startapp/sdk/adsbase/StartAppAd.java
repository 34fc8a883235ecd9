/*
 * Stand-in for the StartApp ad SDK, which no registry here serves. It shows no ads: it only keeps
 * which of its ads the app switched off.
 */
package com.startapp.sdk.adsbase;

public class StartAppAd {
    public static boolean autoInterstitialEnabled = true;
    public static boolean splashEnabled = true;

    public static void disableAutoInterstitial() {
        autoInterstitialEnabled = false;
    }

    public static void disableSplash() {
        splashEnabled = false;
    }
}
