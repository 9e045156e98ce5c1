package com.google.android.gms.ads;

/**
 * Stand-in for the ad service's listener: b() hears that an ad opened, c() that it closed. Both
 * do nothing unless overridden.
 */
public abstract class AdListener {

    public void b() {
    }

    public void c() {
    }
}
