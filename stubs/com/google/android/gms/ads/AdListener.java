// Stand-in for the Google Mobile Ads SDK: the callbacks that InterstitialAd makes.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
