/*
 * Runs the ad calls at fixed lifecycle points: Ads.initAds after the layout is set, Ads.showBanner
 * on every resume, Ads.showReturnInterstitial before back is handled, and Ads.destroyBanner before
 * teardown.
 */
package com.selvanex.bodytemperaturediary;

import android.app.Activity;
import android.os.Bundle;

public class MainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Ads.initAds(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Ads.showBanner(this);
    }

    @Override
    public void onBackPressed() {
        Ads.showReturnInterstitial(this);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        Ads.destroyBanner(this);
        super.onDestroy();
    }
}
