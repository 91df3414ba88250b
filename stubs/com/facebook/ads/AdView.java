// Stand-in for Facebook's Audience Network SDK (not served here): a banner view; a loaded one is a
// dark blue strip.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

public class AdView extends TextView implements Ad {
    /** When set, loads fail with no fill. */
    public static boolean noFill;

    private AdListener listener;
    private boolean destroyed;

    /**
     * placementId is ignored in this stub; the real Audience Network banner requests its ad for
     * that placement.
     */
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        setMinHeight(Math.round(adSize.height * context.getResources().getDisplayMetrics().density));
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (destroyed)
                    return;
                if (noFill) {
                    listener.onError(AdView.this, AdError.NO_FILL);
                    return;
                }
                setText("Facebook");
                setTextColor(Color.WHITE);
                setBackgroundColor(0xFF233E8B);
                listener.onAdLoaded(AdView.this);
            }
        });
    }

    public void destroy() {
        destroyed = true;
        setText("");
        setBackground(null);
    }

    public boolean isDestroyed() {
        return destroyed;
    }
}
