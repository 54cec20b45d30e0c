/*
 * Stand-in for the Baidu ad SDK's splash ad: only the listener type that MainActivity's
 * AdListener implements. No ads.
 */
package com.baidu.appx;

public class BDSplashAd {

    public interface SplashAdListener {
        void onAdvertisementDataDidLoadFailure();

        void onAdvertisementViewDidShow();

        void onAdvertisementViewDidClick();

        void onAdvertisementViewDidHide();
    }
}
