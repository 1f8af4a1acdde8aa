package com.kovacnicaCmsLibrary.ads.nativead;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import java.util.List;

/** Stand-in for the CMS library's native ad: plain texts, and no AdChoices view. */
public class NativeAd {

    private final String title;
    private final String callToAction;
    private final String imageUrl;
    private final String trackingId;

    public NativeAd(String title, String callToAction, String imageUrl, String trackingId) {
        this.title = title;
        this.callToAction = callToAction;
        this.imageUrl = imageUrl;
        this.trackingId = trackingId;
    }

    public String getTitle() {
        return title;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTrackingId() {
        return trackingId;
    }

    public void registerViewForInteraction(Activity activity, View adView, List<View> clickables) {
    }

    public View getAdChoicesView(Context context) {
        return null;
    }
}
