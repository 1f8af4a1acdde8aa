package com.kovacnicaCmsLibrary;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.kovacnicaCmsLibrary.ads.nativead.NativeAd;

/**
 * Stand-in for the kovacnica CMS ad library. It serves stand-in ads, shows none of its own and
 * fires no callbacks: the Listener's callbacks are the library's events, delivered by whoever
 * plays the library (a test).
 */
public class CMS {

    public interface Listener {
        void onCmsRestarted();

        void onZoneShown(String zone);

        void onZoneClosed(String zone);

        void onShowLoading(String zone);

        void onHideLoading(String zone);

        void onCmsLoaded();

        void onZoneClicked(String zone);

        void onZoneFailed(String zone);

        void onZoneSkipped(String zone);

        void onZoneLoaded(String zone);

        void onZoneCompleted(String zone);

        void onNativeAdReady(String zone);

        void onBannerLoaded(String zone);

        void onBannerRemoved(String zone);
    }

    public static void init(boolean fromServer, boolean crossPromotion) {
    }

    public static void onResume(Activity activity, Listener listener) {
    }

    public static void onPause(Activity activity) {
    }

    /** True when an interstitial shows; the stand-in shows none. */
    public static boolean showInterstitial(Activity activity, String zone) {
        return false;
    }

    public static boolean isAdShowing() {
        return false;
    }

    public static NativeAd getNativeAd(Activity activity, String zone) {
        return new NativeAd("Stand-in native ad", "Open", "", zone);
    }

    public static ViewGroup getBanner(Activity activity, String zone) {
        FrameLayout banner = new FrameLayout(activity);
        TextView label = new TextView(activity);
        label.setText("Stand-in banner");
        banner.addView(label);
        return banner;
    }

    public static void trackImpression(Context context, String trackingId) {
    }
}
