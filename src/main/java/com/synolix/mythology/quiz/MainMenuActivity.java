/*
 * Shows the main menu and, when opened with the skipMain extra set to true, runs the CMS app-start
 * zone through CmsManager; its leaderboard button opens LeaderboardActivity.
 */
package com.synolix.mythology.quiz;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.english.grammar.test.level2.R;
import com.synolix.mythology.quiz.helpers.CmsManager;

/**
 * Main menu, opened by MainActivity once a player is chosen. It leads to the leaderboard.
 */
public class MainMenuActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main_menu);

        // MainActivity skips the app-start zone for a returning player, so it runs here.
        if (getIntent().getBooleanExtra("skipMain", false)) {
            // The activity is passed so that CmsManager keeps it for any later loading dialog.
            // Without the extra, or with it false, no zone runs from this screen.
            CmsManager.getInstance().start(this, getString(R.string.cms_appStart));
        }
    }

    /**
     * Takes the View parameter that an android:onClick handler needs; the view itself is not used.
     */
    public void openLeaderboard(View view) {
        startActivity(new Intent(this, LeaderboardActivity.class));
    }
}
