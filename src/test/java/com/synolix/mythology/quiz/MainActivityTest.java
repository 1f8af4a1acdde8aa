/*
 * Tests MainActivity, the entry screen, with Robolectric. It covers the first-run setup, guest and
 * Facebook sign-in leading to MainMenuActivity, and the direct jump for a saved player. It also
 * covers closing on back or on the exit zone, and how CMS callbacks drive the native ad, the
 * banner and the loading dialog. Each test starts with no token and an empty graph.
 * LeaderboardActivityTest reuses the idle and postScore helpers.
 */
package com.synolix.mythology.quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.english.grammar.test.level2.R;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.synolix.mythology.quiz.helpers.SoundPlayer;

import java.lang.reflect.Field;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    Application app;

    @Before
    public void resetFacebook() {
        app = RuntimeEnvironment.getApplication();
        AccessToken.setCurrentAccessToken(null);
        GraphRequest.clearGraph();
    }

    /**
     * Runs the work that is due on the paused main looper, where the graph callbacks are
     * delivered.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Stores a score in the stand-in's graph, as that user would post it. */
    static void postScore(String id, String name, int score) {
        Bundle params = new Bundle();
        // The score goes as a string parameter; 42 becomes "42".
        params.putString("score", "" + score);
        // A token for that user makes the score be stored under that user's id. No callback is
        // given, so nothing is told when the post completes.
        GraphRequest.executeBatchAsync(new GraphRequest(new AccessToken(id, name, Collections.<String>emptySet()), "me/scores", params, HttpMethod.POST, null));
        // Lets the post complete, so the score is in place before the caller goes on.
        idle();
    }

    SharedPreferences prefs(String name) {
        return app.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Reads SoundPlayer's private SoundPool by reflection, so that its shadow can tell which raw
     * resources were played. Renaming the field breaks this helper.
     */
    static SoundPool soundPool(MainActivity activity) throws Exception {
        Field field = SoundPlayer.class.getDeclaredField("soundPool");
        field.setAccessible(true);
        // soundPlayer is a package-visible field of MainActivity.
        return (SoundPool) field.get(activity.soundPlayer);
    }

    MainActivity start() {
        // setup() takes the activity through its lifecycle up to resumed and visible.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void firstStartShowsEntryScreenAndRunsSetupOnce() {
        MainActivity activity = start();

        assertEquals(app.getString(R.string.login_facebook), ((TextView) activity.findViewById(R.id.fbText)).getText().toString());
        assertTrue(activity.findViewById(R.id.playBtn).isShown());
        assertNotNull(activity.findViewById(R.id.root).getBackground());
        assertNotNull(((TextView) activity.findViewById(R.id.guestText)).getTypeface());
        // The first run is expected to write sound on and set firsttimerun to false.
        assertEquals(1, prefs("Sound").getInt("on", 0));
        assertFalse(prefs("ActivePlayer").getBoolean("firsttimerun", true));

        // Turning sound off and starting again checks that setup does not run a second time and
        // overwrite the setting.
        prefs("Sound").edit().putInt("on", 0).commit();
        start();
        assertEquals(0, prefs("Sound").getInt("on", 1));
    }

    @Test
    public void guestPlaySavesGuestAndOpensMenuOnce() throws Exception {
        MainActivity activity = start();
        View playButton = activity.findViewById(R.id.playBtn);

        playButton.performClick();

        assertEquals("Guest", prefs("ActivePlayer").getString("userID", null));
        // A new guest starts with the coins of the guest_coins resource and a high score of 0.
        assertEquals(Integer.parseInt(app.getString(R.string.guest_coins)), prefs("Guest").getInt("coins", -1));
        assertEquals(0, prefs("Guest").getInt("highScore", -1));
        Intent menu = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainMenuActivity.class.getName(), menu.getComponent().getClassName());
        // A fresh guest goes through the normal start, so skipMain is false.
        // savedPlayerGoesStraightToMenu expects it true instead.
        assertFalse(menu.getBooleanExtra("skipMain", true));
        assertTrue(activity.isFinishing());
        // The SoundPool's shadow records which resources were played.
        assertTrue(shadowOf(soundPool(activity)).wasResourcePlayed(R.raw.click));

        // A second click, made while the activity is finishing, must start nothing more.
        playButton.performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void guestPlayIsSilentWhenSoundIsOff() throws Exception {
        MainActivity activity = start();
        // Sound is turned off after start, so the activity must read the setting at click time.
        prefs("Sound").edit().putInt("on", 0).commit();

        activity.findViewById(R.id.playBtn).performClick();

        assertFalse(shadowOf(soundPool(activity)).wasResourcePlayed(R.raw.click));
    }

    @Test
    public void savedPlayerGoesStraightToMenu() {
        // A saved user id makes the activity skip the entry screen. skipMain true then tells
        // MainMenuActivity to run the app-start zone itself.
        prefs("ActivePlayer").edit().putString("userID", "Guest").commit();

        MainActivity activity = start();

        Intent menu = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainMenuActivity.class.getName(), menu.getComponent().getClassName());
        assertTrue(menu.getBooleanExtra("skipMain", false));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void facebookLoginSavesNewPlayerWithServerScore() {
        // The account already has 42 on the server, so the login is expected to copy it into the
        // new player's highScoree.
        postScore(LoginManager.ACCOUNT_ID, LoginManager.ACCOUNT_NAME, 42);
        MainActivity activity = start();

        activity.findViewById(R.id.loginBtn).performClick();
        // Sign-in and the score request complete on the main looper.
        idle();

        assertEquals(LoginManager.ACCOUNT_ID, prefs("ActivePlayer").getString("userID", null));
        SharedPreferences player = prefs(LoginManager.ACCOUNT_ID);
        // A new account is expected to start with the coins of the login_coins resource.
        assertEquals(Integer.parseInt(app.getString(R.string.login_coins)), player.getInt("coins", -1));
        assertEquals(42, player.getInt("highScoree", -1));
        assertEquals(MainMenuActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void facebookLoginKeepsReturningPlayersProgress() {
        // The account's own preferences already exist and the server has no score, so the login
        // must keep 7 coins and 9 as the high score.
        prefs(LoginManager.ACCOUNT_ID).edit().putString("userID", LoginManager.ACCOUNT_ID).putInt("coins", 7).putInt("highScoree", 9).commit();
        MainActivity activity = start();

        activity.findViewById(R.id.loginBtn).performClick();
        idle();

        assertEquals(7, prefs(LoginManager.ACCOUNT_ID).getInt("coins", -1));
        assertEquals(9, prefs(LoginManager.ACCOUNT_ID).getInt("highScoree", -1));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backAndExitZoneFinish() {
        MainActivity activity = start();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        activity = start();
        // Closing any zone other than app-exit leaves the screen open.
        activity.onZoneClosed(app.getString(R.string.cms_banner));
        assertFalse(activity.isFinishing());
        activity.onZoneClosed(app.getString(R.string.cms_appExit));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void nativeAdReplacesLogoOnlyWhenNativeHomeIsYes() {
        MainActivity activity = start();
        // With no stored nativeHome value, a loaded native zone is expected to change nothing.
        activity.onZoneLoaded(app.getString(R.string.cms_native));
        assertEquals(View.GONE, activity.findViewById(R.id.nativeAd).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.logo).getVisibility());

        // YES in the stored remote config swaps the logo for the native ad at the next zone load.
        prefs("RemoteConfig").edit().putString("nativeHome", "YES").commit();
        activity.onZoneLoaded(app.getString(R.string.cms_native));

        assertEquals(View.VISIBLE, activity.findViewById(R.id.nativeAd).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.logo).getVisibility());
        assertEquals("Stand-in native ad", ((TextView) activity.findViewById(R.id.txtNativeAdTitle)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llNativeItemRoot).getVisibility());
    }

    @Test
    public void bannerShowsWhenLoadedAndGoesWhenRemoved() {
        MainActivity activity = start();
        ViewGroup adView = (ViewGroup) activity.findViewById(R.id.adView);

        // adView's visibility and its single child follow the banner being loaded and then
        // removed.
        activity.onBannerLoaded(app.getString(R.string.cms_banner));
        assertEquals(View.VISIBLE, adView.getVisibility());
        assertEquals(1, adView.getChildCount());

        activity.onBannerRemoved(app.getString(R.string.cms_banner));
        assertEquals(View.GONE, adView.getVisibility());
        assertEquals(0, adView.getChildCount());
    }

    @Test
    public void loadingScreenFollowsCmsAndRestart() {
        MainActivity activity = start();

        // The CMS asks to show and then hide the loading dialog for the app-start zone, and the
        // same dialog must be closed.
        activity.onShowLoading(app.getString(R.string.cms_appStart));
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        activity.onHideLoading(app.getString(R.string.cms_appStart));
        assertFalse(loading.isShowing());

        // The reset clears the latest-dialog record, so the next check sees only dialogs made
        // after it.
        ShadowDialog.reset();
        // With the default setting, a restart is expected to create a loading dialog that is no
        // longer showing afterwards.
        activity.onCmsRestarted();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // NO in showLoadingAfterCMSRestart means a restart creates no dialog at all.
        prefs("RemoteConfig").edit().putString("showLoadingAfterCMSRestart", "NO").commit();
        ShadowDialog.reset();
        activity.onCmsRestarted();
        assertNull(ShadowDialog.getLatestDialog());
    }
}
