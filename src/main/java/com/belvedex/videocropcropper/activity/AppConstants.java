/*
 * Holds app-wide string constants and the one shared interstitial ad, which initAdMob creates and
 * starts loading and Activity_Exit shows when it is ready. After each dismissal the listener calls
 * initAdMob again, replacing the static field with a freshly loading ad for the unit named by the
 * interstitial_full_screen string.
 */
package com.belvedex.videocropcropper.activity;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.belvedex.videocropcropper.R;

public class AppConstants {

    public static final String APP_FOLDER = "PhotoEditorPro007";
    public static final String SELECTED_PHOTO = "SELECTED_PHOTO";

    /**
     * Null until initAdMob first runs; each later call swaps in a new instance.
     */
    public static InterstitialAd interstitial;

    public static void initAdMob(String Ad_Name, Context context) {
        interstitial = new InterstitialAd(context);
        interstitial.setAdUnitId(Ad_Name);
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest);
        // Load and failure events are passed straight through to ToastAdListener.
        interstitial.setAdListener(new ToastAdListener(context) {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // load the next interstitial once the current one is dismissed
                AppConstants.initAdMob(context.getResources().getString(R.string.interstitial_full_screen), context);
            }
        });

    }

}
