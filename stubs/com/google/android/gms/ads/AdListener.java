// Stand-in for the AdMob ad listener: the ad service is not rebuilt here, and no ad calls it.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
