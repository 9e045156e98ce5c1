package com.google.android.gms.ads.reward;

/**
 * Stand-in for what a rewarded video tells its listener while it is shown.
 */
public interface RewardedVideoAdListener {
    void onRewardedVideoAdOpened();

    void onRewarded(RewardItem reward);

    void onRewardedVideoAdClosed();
}
