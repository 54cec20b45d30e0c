/*
 * Hosts the tap game. On start it reads the stored pass flag and best time of each of the five
 * levels from separate preference files, then shows a dialog for picking a level. The chosen index
 * goes to the MoveWithTouch view. Any level after the first can be picked only if the level before
 * it has its pass flag set. A banner ad is added to a container view, and each time the game view
 * reports a result-dialog choice through its listener, the banner is destroyed and built again.
 */
package com.simple.myapplication;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import com.baidu.appx.BDBannerAd;
import com.baidu.appx.BDInterstitialAd;
import com.baidu.appx.BDSplashAd;

public class MainActivity extends AppCompatActivity {
    /**
     * Null whenever no banner is attached; showBanner and hideBanner use this as their only state
     * check.
     */
    private BDBannerAd bannerview;
    MoveWithTouch moveWithTouch;

    public static final String SDK_APP_KEY = "YOUR_BAIDU_APP_KEY";//重要！设置您申请的key

    private String SDK_BANNER_AD_ID = "YOUR_BANNER_AD_ID"; // 重要！设置您申请的横幅广告位ID

    /**
     * One preference file per level, named the same as the type strings MoveWithTouch uses. Each
     * file holds a boolean "pass" and a string "time" with the best time.
     */
    SharedPreferences easyPrefs;
    SharedPreferences middlePrefs;
    SharedPreferences hardPrefs;
    SharedPreferences hellPrefs;
    SharedPreferences soloPrefs;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        moveWithTouch=findViewById(R.id.move);
        changelevel();
        // Called by the game view after the player picks 再来一次 or 下一关卡 in its result dialog, so the
        // banner is rebuilt once per finished round.
        moveWithTouch.setOnClickListener(new MoveWithTouch.OnClickListener() {
            @Override
            public void OnClickListener() {
                hideBanner();
            }
        });
        showBanner();
    }

    private void changelevel() {
        easyPrefs = getSharedPreferences("jiandan",
                Context.MODE_PRIVATE);
        middlePrefs= getSharedPreferences("zhongdeng",
                Context.MODE_PRIVATE);
        hardPrefs= getSharedPreferences("kunnan",
                Context.MODE_PRIVATE);
        hellPrefs= getSharedPreferences("diyu",
                Context.MODE_PRIVATE);
        soloPrefs= getSharedPreferences("danshen",
                Context.MODE_PRIVATE);
        // Each entry shows the level name, the stored best time and whether the level is passed.
        // The time is empty before the first finished round. Index i in this array is level i.
        final String[] items={easyPrefs.getBoolean("pass", false)?"简单  "+easyPrefs.getString("time","")+" (已通过)":"简单  "+easyPrefs.getString("time","")+" (未通过)",
        middlePrefs.getBoolean("pass", false)?"中等  "+middlePrefs.getString("time","")+" (已通过)":"中等  "+middlePrefs.getString("time","")+" (未通过)",
                hardPrefs.getBoolean("pass", false)?"困难  "+hardPrefs.getString("time","")+" (已通过)":"困难  "+hardPrefs.getString("time","")+" (未通过)",
                hellPrefs.getBoolean("pass", false)?"地狱  "+hellPrefs.getString("time","")+" (已通过)":"地狱  "+hellPrefs.getString("time","")+" (未通过)",
                soloPrefs.getBoolean("pass", false)?"单身30年  "+soloPrefs.getString("time","")+" (已通过)":"单身30年  "+soloPrefs.getString("time","")+" (未通过)"};
        final AlertDialog.Builder builder=new AlertDialog.Builder(this);
        // Not cancellable, so the dialog closes only through a list choice or the 返回 button, which
        // ends the activity.
        builder.setCancelable(false);
        builder.setTitle("选择难度");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Level 0 is always open, while level n needs the pass flag of level n-1. For
                // example, picking index 2 checks middlePrefs and index 4 checks hellPrefs.
                switch (which){
                    case 0:
                        moveWithTouch.setLevel(0);
                        break;
                    case 1:
                        if (easyPrefs.getBoolean("pass",false)){
                            moveWithTouch.setLevel(1);
                            dialog.dismiss();
                        }
                        else {
                            // A list click closes the dialog, so a refused choice shows the same
                            // builder again and the player still has to pick an open level.
                            builder.show();
                            Toast.makeText(getApplicationContext(),"请先通过上一难度",Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 2:
                        if (middlePrefs.getBoolean("pass",false)){
                            moveWithTouch.setLevel(2);
                            dialog.dismiss();
                        }
                        else {
                            builder.show();
                            Toast.makeText(getApplicationContext(),"请先通过上一难度",Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 3:
                        if (hardPrefs.getBoolean("pass",false)){
                            moveWithTouch.setLevel(3);
                            dialog.dismiss();
                        }
                        else {
                            builder.show();
                            Toast.makeText(getApplicationContext(),"请先通过上一难度",Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 4:
                        if (hellPrefs.getBoolean("pass",false)){
                            moveWithTouch.setLevel(4);
                            dialog.dismiss();
                        }
                        else {
                            builder.show();
                            Toast.makeText(getApplicationContext(),"请先通过上一难度",Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
            }
        });
        // The only button; it closes the whole activity instead of returning to a previous screen.
        builder.setPositiveButton("返回", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.show();
    }











    /**
     * 显示横幅广告
     */
    public void showBanner() {

        // Only one banner exists at a time: a second call while one is attached only logs.
        if (bannerview == null) {

            L.i("---- bannerAd start to show ----");
            bannerview = new BDBannerAd(this, SDK_APP_KEY, SDK_BANNER_AD_ID);
            bannerview.setAdSize(1);
            // Every callback of this listener is empty, so loading, showing and clicking have no
            // effect here.
            bannerview.setAdListener(new AdListener("Banner"));
            ViewGroup bannerContainer = this.findViewById(R.id.adview_container);
            bannerContainer.addView(this.bannerview);

        } else {

            L.i("---- bannerAd is showing, should hide first");
        }
    }

    /**
     * 隐藏横幅广告
     */
    public void hideBanner() {

        if (bannerview != null) {

            // Clears every child of the container, not just the banner.
            ViewGroup bannerContainer = this.findViewById(R.id.adview_container);
            bannerContainer.removeAllViews();
            bannerview.destroy();
            bannerview = null;//必须做此操作，否则广告再次showBanner时，会显示不出来
            // Builds a new banner right away, so this call replaces the shown ad rather than
            // leaving the slot empty.
            showBanner();
            L.i("---- bannerAd is hidden ----");

        } else {

            L.i("---- bannerAd not found ----");
        }

    }

    @Override
    protected void onDestroy() {
        // Releases the banner and the activity it holds.
        if (bannerview != null) {
            bannerview.destroy();
        }
        super.onDestroy();
    }

    /**
     * Implements the banner, interstitial and splash listener interfaces but is only passed to the
     * banner here. Every callback is a no-op.
     */
    private class AdListener implements BDBannerAd.BannerAdListener, BDInterstitialAd.InterstitialAdListener, BDSplashAd.SplashAdListener {

        /**
         * Set once by the constructor and not read by any of the callbacks.
         */
        private String stringTag = null; // 自定义广告位标识

        public AdListener(String tag) {

            this.stringTag = tag;
        }

        @Override
        public void onAdvertisementViewWillStartNewIntent() {
        }

        @Override
        public void onAdvertisementDataDidLoadSuccess() {
        }

        @Override
        public void onAdvertisementDataDidLoadFailure() {
        }

        @Override
        public void onAdvertisementViewDidShow() {
        }

        @Override
        public void onAdvertisementViewDidClick() {
        }

        @Override
        public void onAdvertisementViewDidHide() {
        }

    } //end "AdListener" class


}
