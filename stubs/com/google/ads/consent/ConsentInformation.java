// Stand-in for Google's consent SDK (not served here): keeps the user's consent status and region.
package com.google.ads.consent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class ConsentInformation {
    private static final ConsentInformation instance = new ConsentInformation();

    public static ConsentStatus status = ConsentStatus.UNKNOWN;
    public static boolean inEeaOrUnknown = true;
    /** When set, the next update fails with this text. */
    public static String failNext;
    /** The publisher ids of the last update. */
    public static String[] publisherIds;

    public static ConsentInformation getInstance(Context context) {
        return instance;
    }

    public void requestConsentInfoUpdate(String[] publisherIds, final ConsentInfoUpdateListener listener) {
        ConsentInformation.publisherIds = publisherIds;
        final String failure = failNext;
        failNext = null;
        // Nothing is fetched here, unlike the real SDK; the static status is reported.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (failure != null)
                    listener.onFailedToUpdateConsentInfo(failure);
                else
                    listener.onConsentInfoUpdated(status);
            }
        });
    }

    public boolean isRequestLocationInEeaOrUnknown() {
        return inEeaOrUnknown;
    }
}
