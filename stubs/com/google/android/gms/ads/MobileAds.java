package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

/**
 * Stand-in for the ad service, which is not rebuilt here: it keeps the app's settings and hands
 * out local rewarded videos; nothing goes to the network.
 */
public class MobileAds {
    private static float appVolume = 1.0f;
    private static boolean appMuted;

    public static void initialize(Context context, String applicationId) {
    }

    public static void setAppVolume(float volume) {
        appVolume = volume;
    }

    public static void setAppMuted(boolean muted) {
        appMuted = muted;
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd();
    }
}
