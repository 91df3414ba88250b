// Stand-in for the StartApp SDK (not served here): a banner view that loads once it is attached to
// a window; a loaded one is an orange strip.
package com.startapp.android.publish.ads.banner;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

public class Banner extends TextView {
    /** When set, loads fail with no fill. */
    public static boolean noFill;

    private BannerListener listener;

    public Banner(Context context) {
        super(context);
    }

    public void setBannerListener(BannerListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        post(new Runnable() {
            @Override
            public void run() {
                if (noFill) {
                    listener.onFailedToReceiveAd(Banner.this);
                    return;
                }
                setText("StartApp");
                setTextColor(Color.BLACK);
                setBackgroundColor(0xFFFF9800);
                listener.onReceiveAd(Banner.this);
            }
        });
    }
}
