/*
 * Loads banner ads and decides when to show a full-screen ad. The decision uses counters and a
 * flag stored per key through SharePreAdmobManager. The first full-screen ad waits for one counter
 * to reach appear, and later ads are paced by a second counter against appearRepeat.
 */
package com.zaldezo.photoeditor.adsmob;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

public class AdmobController {
    /**
     * Static so the listener in showAdMob can reach the interstitial it belongs to.
     */
    public static InterstitialAd mInterstitialAd;
    public static void adBanner(AdView adView,String appID,Context context){
        MobileAds.initialize(context,appID);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

    }

    /**
     * Each call advances one counter. Example after a repeat show with appearRepeat 3: the again
     * count reads 1 and becomes 2, then reads 2 and becomes 3, then reads 3, so the ad shows and
     * the count resets to 1. This gives one ad every third call.
     */
    public static void adFullScreen(String appID, String unitID, Context context, String key, int appear, int appearRepeat) {
        int numberAdmob = SharePreAdmobManager.getInstance().getAdmobFirst(context, key);
        boolean checkFirst = SharePreAdmobManager.getInstance().getCheckFirst(context, key);
        // The call whose count equals appear shows the ad and sets the flag without incrementing.
        // After that, only the again count changes.
        if (numberAdmob == appear && !checkFirst) {
            showAdMob(context, appID, unitID);
            SharePreAdmobManager.getInstance().putCheckFirst(context,key,true);
        } else if (!checkFirst) {
            SharePreAdmobManager.getInstance().putAdmobFirst(context, key, numberAdmob + 1);
        } else {
            int numberAgain = SharePreAdmobManager.getInstance().getAdmobAgain(context, key);
            if (numberAgain == appearRepeat) {
                showAdMob(context, appID, unitID);
                SharePreAdmobManager.getInstance().putAdmobAgain(context,key,1);
            } else {
                SharePreAdmobManager.getInstance().putAdmobAgain(context, key, numberAgain + 1);
            }
        }
    }
    private static void showAdMob(Context context,String appId,String unitID) {
        MobileAds.initialize(context, appId);
        mInterstitialAd = new InterstitialAd(context);
        mInterstitialAd.setAdUnitId(unitID);
        // Once an ad finishes loading, the listener sends a fresh request and calls show.
        mInterstitialAd.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded() {
                AdRequest adRequest = new AdRequest.Builder().build();
                mInterstitialAd.loadAd(adRequest);
                mInterstitialAd.show();
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
        mInterstitialAd.show();


    }
}
