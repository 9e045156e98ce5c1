package com.google.android.gms.ads.reward;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

/**
 * Stand-in for the ad service's rewarded video. isLoaded() tells whether one is loaded; show()
 * shows it: the listener hears it opened, rewarded with REWARD_AMOUNT coins (the ad unit's
 * setting), and closed. pause, resume and destroy take the screen's Context.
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

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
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

    public void pause(Context context) {
        paused = true;
    }

    public void resume(Context context) {
        paused = false;
    }

    public void destroy(Context context) {
        listener = null;
        loaded = false;
    }
}
