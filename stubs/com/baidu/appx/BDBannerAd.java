/*
 * Stand-in for the Baidu ad SDK's banner, which can't be had here: an empty view that loads and
 * shows no ad, uses no network and so takes no height.
 */
package com.baidu.appx;

import android.app.Activity;
import android.view.View;

public class BDBannerAd extends View {

    public BDBannerAd(Activity activity, String appKey, String adId) {
        super(activity);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), 0);
    }

    public void setAdSize(int size) {
    }

    public void setAdListener(BannerAdListener listener) {
    }

    public void destroy() {
    }

    public interface BannerAdListener {
        void onAdvertisementDataDidLoadSuccess();

        void onAdvertisementDataDidLoadFailure();

        void onAdvertisementViewDidShow();

        void onAdvertisementViewDidClick();

        void onAdvertisementViewWillStartNewIntent();
    }
}
