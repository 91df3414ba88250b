package com.selvanex.bodytemperaturediary;

/**
 * The ad mix that Ads draws from. Entry k is network k + 1 (1 AdMob, 2 StartApp, 3 Facebook),
 * because Ads excludes a failed network by its position plus one.
 */
public class Framework {
    // Per network, in the order AdMob, StartApp, Facebook.
    private static final int[] INTERSTITIAL_WEIGHTS = {5, 3, 2};
    private static final int[] BANNER_WEIGHTS = {5, 3, 2};

    /** Replaces the entries of Ads.a, Ads.b and Ads.c and sets their count Ads.i. */
    public static void loadFramework(){
        // Clearing first stops a second call from doubling the lists, so each list holds three
        // entries and Ads.i is 3.
        Ads.a.clear();
        Ads.b.clear();
        Ads.c.clear();
        for(int k=0;k<INTERSTITIAL_WEIGHTS.length;k++){
            Ads.a.add(INTERSTITIAL_WEIGHTS[k]);
            Ads.b.add(k+1);
            Ads.c.add(BANNER_WEIGHTS[k]);
        }
        Ads.i = Ads.b.size();
    }
}
