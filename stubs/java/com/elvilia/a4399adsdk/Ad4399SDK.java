/*
 * Stand-in for the 4399 ad service, which is not rebuilt here (see README): each call is logged
 * under "Ad4399SDK"; a rewarded video is always watched to the end, a full-screen ad always closes.
 */
package com.elvilia.a4399adsdk;

import android.util.Log;

public class Ad4399SDK {
    private static final String TAG = "Ad4399SDK";
    private static Ad4399SDK instance;

    public static Ad4399SDK getInstance() {
        if (instance == null) {
            instance = new Ad4399SDK();
        }
        return instance;
    }

    public void showBanner() {
        Log.i(TAG, "showBanner");
    }

    public void closeBanner() {
        Log.i(TAG, "closeBanner");
    }

    public void showInterAd() {
        Log.i(TAG, "showInterAd");
    }

    public void showReward(RewardAdListener listener) {
        Log.i(TAG, "showReward");
        listener.videoReward();
    }

    public void showFullScreen(FullScreenAdListener listener) {
        Log.i(TAG, "showFullScreen");
        listener.showEnd();
    }
}
