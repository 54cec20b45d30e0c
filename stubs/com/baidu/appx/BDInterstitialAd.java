/*
 * Stand-in for the Baidu ad SDK's interstitial ad: only the listener type that MainActivity's
 * AdListener implements. No ads.
 */
package com.baidu.appx;

public class BDInterstitialAd {

    public interface InterstitialAdListener {
        void onAdvertisementDataDidLoadSuccess();

        void onAdvertisementDataDidLoadFailure();

        void onAdvertisementViewDidShow();

        void onAdvertisementViewDidClick();

        void onAdvertisementViewDidHide();
    }
}
