package com.google.android.gms.ads.reward;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

/**
 * Stand-in for the ad service's rewarded video. a() tells whether one is loaded; b() shows it:
 * the listener hears it opened, rewarded with REWARD_AMOUNT coins (the ad unit's setting), and
 * closed. a(Context), b(Context) and c(Context) pause, resume and destroy it.
 */
public class RewardedVideoAd {
    public static final int REWARD_AMOUNT = 5;

    private RewardedVideoAdListener listener;
    private boolean loaded;
    private boolean paused;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(String adUnitId, AdRequest request) {
        loaded = true;
    }

    public boolean a() {
        return loaded;
    }

    public void b() {
        if (!loaded || paused) {
            return;
        }
        loaded = false;
        if (listener != null) {
            listener.onRewardedVideoAdOpened();
            listener.onRewarded(new RewardItem("coins", REWARD_AMOUNT));
            listener.onRewardedVideoAdClosed();
        }
    }

    public void a(Context context) {
        paused = true;
    }

    public void b(Context context) {
        paused = false;
    }

    public void c(Context context) {
        listener = null;
        loaded = false;
    }
}
