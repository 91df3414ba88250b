// Stand-in for the StartApp SDK (not served here): counts the ads it shows.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppAd {
    /** When set, no interstitial is ready. */
    public static boolean noFill;
    /** How many interstitials and return ads were shown. */
    public static int shown;
    public static int returnAdsShown;

    public static boolean showAd(Context context) {
        if (noFill)
            return false;
        shown++;
        return true;
    }

    public static void onBackPressed(Context context) {
        returnAdsShown++;
    }
}
