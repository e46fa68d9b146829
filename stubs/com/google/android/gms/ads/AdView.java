// Stand-in for the AdMob SDK, which is not served: the banner is a plain solid placeholder,
// loaded later on the main looper and opened by a click once loaded.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    private AdListener mAdListener = new AdListener();
    private boolean mLoaded = false;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(255, 193, 7));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mLoaded) {
                    mAdListener.onAdOpened();
                }
            }
        });
    }

    public void setAdListener(AdListener listener) {
        mAdListener = listener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mLoaded = true;
                mAdListener.onAdLoaded();
            }
        });
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
