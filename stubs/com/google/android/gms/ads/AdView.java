// Stand-in for the AdMob SDK's AdView (the real ad network is not available here): a banner showing a solid placeholder.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    private String adUnitId;
    private AdListener listener;
    private AdSize adSize;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
        setBackgroundColor(adSize.color);
        requestLayout();
    }

    public void loadAd(AdRequest request) {
        int error = MobileAds.checkLoad(adUnitId, MobileAds.bannerAdUnitIds, request);
        if (error < 0 && adSize == null) {
            error = MobileAds.ERROR_CODE_INVALID_REQUEST;
        }
        final int result = error;
        MobileAds.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (result < 0) {
                    listener.onAdLoaded();
                } else {
                    listener.onAdFailedToLoad(result);
                }
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (adSize == null) {
            setMeasuredDimension(0, 0);
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(Math.round(adSize.widthDp * density), Math.round(adSize.heightDp * density));
    }
}
