// Stand-in for the AdMob SDK (not served here): only the type is used.
package com.google.android.gms.ads.reward;

public interface RewardedVideoAd {
}
