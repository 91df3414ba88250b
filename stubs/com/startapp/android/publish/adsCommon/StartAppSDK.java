// Stand-in for the StartApp SDK (not served here): keeps the consent it was given.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppSDK {
    /** The last consent given, null before any. */
    public static Boolean consent;

    public static void setUserConsent(Context context, String consentType, long timestamp, boolean enabled) {
        consent = enabled;
    }
}
