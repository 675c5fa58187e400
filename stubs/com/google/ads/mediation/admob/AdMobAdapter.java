// Stand-in for the AdMob mediation adapter, whose class only names the extras of an ad request:
// the ad service is not rebuilt here.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
