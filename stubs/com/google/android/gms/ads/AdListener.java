package com.google.android.gms.ads;

/**
 * Stand-in for the ad service's listener: onAdOpened() hears that an ad opened, onAdClosed() that
 * it closed. Both do nothing unless overridden.
 */
public abstract class AdListener {

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
