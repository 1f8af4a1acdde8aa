/*
 * Holds one shared manager that remembers the last activity passed to start or restart, and shows
 * the CMS interstitial for the given zone on it. It also owns a non-cancelable progress dialog
 * tied to that activity. showLoading and hideLoading act on whichever activity was kept last, so
 * start or restart must run first in each activity.
 */
package com.synolix.mythology.quiz.helpers;

import android.app.Activity;
import android.app.ProgressDialog;

import com.english.grammar.test.level2.R;
import com.kovacnicaCmsLibrary.CMS;

/**
 * Runs the CMS app-start zone for the current activity, and shows a loading dialog over it while
 * the CMS asks for one.
 */
public class CmsManager {

    /**
     * Created eagerly, so getInstance never returns null.
     */
    private static final CmsManager instance = new CmsManager();

    /**
     * Stays referenced after that activity finishes, until another activity is kept.
     */
    private Activity activity;
    private ProgressDialog loadingDialog;

    public static CmsManager getInstance() {
        return instance;
    }

    public void start(Activity activity, String zone) {
        keep(activity);
        CMS.showInterstitial(activity, zone);
    }

    /**
     * Like start, but first shows the loading screen when showLoading is true, and hides it again
     * when no interstitial shows.
     */
    public void restart(Activity activity, String zone, boolean showLoading) {
        keep(activity);
        if (showLoading) {
            showLoading();
        }
        // The dialog is hidden here only when no interstitial showed; when one does show, a later
        // hideLoading call has to close it.
        if (!CMS.showInterstitial(activity, zone) && showLoading) {
            hideLoading();
        }
    }

    private void keep(Activity activity) {
        if (this.activity != activity) {
            this.activity = activity;
            // A dialog belongs to the activity it was built with, so the old one is dropped and
            // the next showLoading builds a new one.
            loadingDialog = null;
        }
    }

    public void showLoading() {
        // A finishing activity must not show a window, so nothing happens in that case.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(activity);
            loadingDialog.setMessage(activity.getString(R.string.loading));
            loadingDialog.setCancelable(false);
        }
        loadingDialog.show();
    }

    public void hideLoading() {
        // With no dialog built for this activity yet, there is nothing to dismiss.
        if (activity == null || activity.isFinishing() || loadingDialog == null) {
            return;
        }
        loadingDialog.dismiss();
    }
}
