// Stand-in for the AdMob SDK (not served here): a banner view; a loaded one is a blue strip.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.TextView;

public class AdView extends TextView {
    /** When set, loads fail with no fill. */
    public static boolean noFill;

    private AdListener listener = new AdListener() {
    };

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(final AdRequest request) {
        AdRequest.last = request;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (noFill) {
                    listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                    return;
                }
                setText("AdMob");
                setTextColor(Color.WHITE);
                setBackgroundColor(0xFF1A73E8);
                listener.onAdLoaded();
            }
        });
    }
}
