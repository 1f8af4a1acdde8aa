package com.kovacnicaCmsLibrary;

import android.app.Activity;

/**
 * Stand-in for the CMS library's base activity: empty callbacks for a subclass to override, and
 * the library's resume and pause calls.
 */
public class CMSActivity extends Activity implements CMS.Listener {

    @Override
    protected void onResume() {
        super.onResume();
        CMS.onResume(this, this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        CMS.onPause(this);
    }

    @Override
    public void onCmsRestarted() {
    }

    @Override
    public void onZoneShown(String zone) {
    }

    @Override
    public void onZoneClosed(String zone) {
    }

    @Override
    public void onShowLoading(String zone) {
    }

    @Override
    public void onHideLoading(String zone) {
    }

    @Override
    public void onCmsLoaded() {
    }

    @Override
    public void onZoneClicked(String zone) {
    }

    @Override
    public void onZoneFailed(String zone) {
    }

    @Override
    public void onZoneSkipped(String zone) {
    }

    @Override
    public void onZoneLoaded(String zone) {
    }

    @Override
    public void onZoneCompleted(String zone) {
    }

    @Override
    public void onNativeAdReady(String zone) {
    }

    @Override
    public void onBannerLoaded(String zone) {
    }

    @Override
    public void onBannerRemoved(String zone) {
    }
}
