/*
 * Tests LeaderboardActivity against the Facebook graph found on the test classpath. setUp posts
 * three friends' scores and makes user "1" the active player, with a local high score of 20. Each
 * test signs in with chosen permissions before starting the screen. The tests expect the scores
 * sorted with ranks, an invite row second, and the local high score raised to the server's but
 * never lowered. They also expect a single permission request, and the screen closed on a missing
 * token or an error answer.
 */
package com.synolix.mythology.quiz;

import static com.synolix.mythology.quiz.MainActivityTest.idle;
import static com.synolix.mythology.quiz.MainActivityTest.postScore;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.english.grammar.test.level2.R;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.synolix.mythology.quiz.adapters.ScoreAdapter;
import com.synolix.mythology.quiz.models.ScoreEntry;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LeaderboardActivityTest {

    Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The rows' pictures are on graph.facebook.com, which is not reached from here.
        ImageLoader.getInstance().denyNetworkDownloads(true);
        // The graph is static state of GraphRequest, so without this, scores from one test would
        // reach the next.
        GraphRequest.clearGraph();
        // Ann (id 1) scores 30, Bob 50 and Cid 10, so sorted by score Bob ranks 1, Ann 2 and Cid
        // 3.
        postScore("1", "Ann", 30);
        postScore("2", "Bob", 50);
        postScore("3", "Cid", 10);
        // The player's own preferences file is named by the user id, and the key's spelling must
        // match the one the activity reads.
        app.getSharedPreferences("ActivePlayer", Context.MODE_PRIVATE).edit().putString("userID", "1").commit();
        player().edit().putInt("highScoree", 20).commit();
    }

    SharedPreferences player() {
        return app.getSharedPreferences("1", Context.MODE_PRIVATE);
    }

    /**
     * Replaces the current token with account "1", named Ann, holding exactly the given
     * permissions.
     */
    static void signIn(String... permissions) {
        AccessToken.setCurrentAccessToken(new AccessToken("1", "Ann", Arrays.asList(permissions)));
    }

    static LeaderboardActivity start() {
        LeaderboardActivity activity = Robolectric.buildActivity(LeaderboardActivity.class).setup().get();
        // Drains the tasks posted by the activity, so the graph's answer is handled before any
        // assertion.
        idle();
        return activity;
    }

    static RecyclerView layOut(LeaderboardActivity activity) {
        // Reads a package-visible field of the activity, so this test must stay in the activity's
        // package.
        RecyclerView list = activity.recyclerView;
        // The list is measured and laid out by hand at 480x800, so that it creates its child rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void friendsScoresFillListWithPlaceholderInMiddle() {
        signIn("user_friends");
        LeaderboardActivity activity = start();

        // Four items: the three scores, plus the invite row after the top score.
        assertEquals(4, activity.items.size());
        assertEquals("Bob", ((ScoreEntry) activity.items.get(0)).name);
        assertTrue(activity.items.get(1) instanceof ScoreAdapter.FriendsInviteItem);
        ScoreEntry ann = (ScoreEntry) activity.items.get(2);
        assertEquals(2, ann.rank);
        assertEquals(30, ann.score);
        assertEquals(3, ((ScoreEntry) activity.items.get(3)).rank);
        // The loading bar is expected to be hidden once the answer is in.
        assertEquals(View.GONE, activity.loadingBar.getVisibility());
        // The local 20 is raised to Ann's server score of 30.
        assertEquals(30, player().getInt("highScoree", -1));

        RecyclerView list = layOut(activity);
        assertEquals("1", text(list.getChildAt(0), R.id.rank));
        assertEquals("Bob", text(list.getChildAt(0), R.id.name));
        assertEquals("50", text(list.getChildAt(0), R.id.score));
        // The invite row's layout is itself a TextView, so its text is read without an id lookup.
        assertEquals(app.getString(R.string.invite_friends), ((TextView) list.getChildAt(1)).getText().toString());
    }

    @Test
    public void lowerServerScoreKeepsLocalHighScore() {
        // The local 45 beats the server's 30, and the test expects 45 to be kept.
        player().edit().putInt("highScoree", 45).commit();
        signIn("user_friends");
        start();

        assertEquals(45, player().getInt("highScoree", -1));
    }

    @Test
    public void missingFriendsPermissionAsksOnceThenCloses() {
        signIn("public_profile");
        LeaderboardActivity activity = start();

        // After the one request, the current token is expected to hold user_friends, and the
        // screen stays open.
        assertTrue(activity.permissionRequested);
        assertTrue(AccessToken.getCurrentAccessToken().getPermissions().contains("user_friends"));
        assertFalse(activity.isFinishing());

        // A new token again lacks the permission; since a request was already made, loadScores
        // must close the screen instead of asking again.
        signIn("public_profile");
        activity.loadScores();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noTokenClearsPlayerAndRestartsEntryScreen() {
        // With no token at all, the test expects the saved player to be cleared and MainActivity
        // to be started as a new task in a cleared one.
        AccessToken.setCurrentAccessToken(null);
        LeaderboardActivity activity = start();

        assertNull(app.getSharedPreferences("ActivePlayer", Context.MODE_PRIVATE).getString("userID", null));
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        // The flags must be exactly these two; any other flag fails the check.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK, restart.getFlags());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void highScoreIsPostedOnceWhenNotYetPosted() {
        // 80 beats every server score, and posteed false marks it as not yet posted. With
        // publish_actions, the activity must post it, list Ann first and set posteed.
        player().edit().putInt("highScoree", 80).putBoolean("posteed", false).commit();
        signIn("user_friends", "publish_actions");
        LeaderboardActivity activity = start();

        assertEquals(80, ((ScoreEntry) activity.items.get(0)).score);
        assertEquals("Ann", ((ScoreEntry) activity.items.get(0)).name);
        assertTrue(player().getBoolean("posteed", false));
    }

    @Test
    public void nativeZoneSwapsInvitePlaceholder() {
        signIn("user_friends");
        LeaderboardActivity activity = start();
        // The value is stored after start, so the activity must read it when the zone loads, not
        // when the screen opens.
        app.getSharedPreferences("RemoteConfig", Context.MODE_PRIVATE).edit().putString("nativeFriendsScore", "YES").commit();

        activity.onZoneLoaded(app.getString(R.string.cms_native));
        // runToEndOfTasks also runs tasks posted with a delay, so the list change is done before
        // the checks.
        shadowOf(Looper.getMainLooper()).runToEndOfTasks();

        // The native item replaces the invite row at index 1 instead of being inserted next to it.
        assertTrue(activity.items.get(1) instanceof ScoreAdapter.NativeAdItem);
        assertEquals("Stand-in native ad", text(layOut(activity).getChildAt(1), R.id.nativeTitle));
    }

    @Test
    public void bannerShowsInAdView() {
        signIn("user_friends");
        LeaderboardActivity activity = start();

        activity.onBannerLoaded(app.getString(R.string.cms_banner));

        ViewGroup adView = (ViewGroup) activity.findViewById(R.id.adView);
        assertEquals(View.VISIBLE, adView.getVisibility());
        // The banner must be the only child added to adView.
        assertEquals(1, adView.getChildCount());
    }

    @Test
    public void errorResponseClosesScreen() {
        signIn("user_friends");
        // Only create() runs, and loadScores is called by hand, so the test controls when the
        // request is made.
        LeaderboardActivity activity = Robolectric.buildActivity(LeaderboardActivity.class).create().get();

        activity.loadScores();
        // The friends permission is revoked before the graph answers.
        AccessToken.getCurrentAccessToken().getPermissions().remove("user_friends");
        // The answer is handled only here, after the permission is gone, so it is expected to come
        // back as an error.
        idle();

        assertTrue(activity.isFinishing());
    }
}
