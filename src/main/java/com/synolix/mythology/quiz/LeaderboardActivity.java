/*
 * Shows a ranked list of Facebook friends' scores for this app and keeps the local high score in
 * step with it. onCreate registers a login callback. Each onResume, and each successful login,
 * calls postHighScore and then loadScores. loadScores checks the current access token and the
 * user_friends permission, fetches the app's scores through the Graph API, and builds ScoreEntry
 * rows plus one invite or native-ad placeholder for a new ScoreAdapter. The CMS callbacks later
 * swap that placeholder for a native ad and fill the banner slot, sharing the items list with the
 * score callback.
 */
package com.synolix.mythology.quiz;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.english.grammar.test.level2.R;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.synolix.mythology.quiz.adapters.ScoreAdapter;
import com.synolix.mythology.quiz.models.ScoreEntry;
import com.synolix.mythology.quiz.helpers.CmsManager;
import com.synolix.mythology.quiz.helpers.RemoteConfig;
import com.kovacnicaCmsLibrary.CMS;
import com.kovacnicaCmsLibrary.CMSActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

public class LeaderboardActivity extends CMSActivity {
    /**
     * Permission loadScores needs before it queries friends' scores; if it is missing, one
     * read-permission login is launched.
     */
    private static final List<String> READ_PERMISSIONS = Arrays.asList("user_friends");
    /**
     * postHighScore sends a score only when the current token already holds every permission
     * listed here.
     */
    private static final List<String> PUBLISH_PERMISSIONS = Arrays.asList(
            "publish_actions");

    CallbackManager callbackManager;
    RecyclerView recyclerView;
    ScoreAdapter adapter;
    /**
     * Rows for the adapter, mixing ScoreEntry objects with ScoreAdapter.FriendsInviteItem and
     * NativeAdItem placeholders; cleared and rebuilt on each score response.
     */
    ArrayList<Object> items = new ArrayList<Object>();
    /**
     * Set once the read-permission login has been launched, so a later pass that still lacks the
     * permission closes the screen instead of prompting again.
     */
    boolean permissionRequested = false;

    ProgressBar loadingBar;
    public RelativeLayout adContainer;

    LinearLayout rootLayout;
    /**
     * Set after a score list with its placeholder has been shown; onZoneLoaded swaps placeholders
     * for ads only once this is true.
     */
    boolean placeholderPending = false;
    /**
     * A successful login reruns the post and load steps, so a newly granted permission takes
     * effect at once; cancel and error leave the screen as it is.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leaderboard);

        adContainer=(RelativeLayout)findViewById(R.id.adView);
        loadingBar=(ProgressBar) findViewById(R.id.loadingP);
        rootLayout=(LinearLayout)findViewById(R.id.root) ;


        recyclerView = (RecyclerView) findViewById(R.id.listView1);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(),LinearLayoutManager.VERTICAL, false));


        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                postHighScore();
                loadScores();
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException exception) {
            }
        });

        applyBackground();
    }

    /**
     * The background drawable is looked up by name at run time through
     * MyApplication.getDrawableId.
     */
    private void applyBackground(){
        rootLayout.setBackgroundResource(MyApplication.getDrawableId("bg",getApplicationContext()));

    }
    /**
     * Runs the post and load steps on every return to the screen, so the list is refetched each
     * time.
     */
    @Override
    public void onResume() {
        super.onResume();

        postHighScore();
        loadScores();
    }

    /**
     * Forwards results to the Facebook CallbackManager; without this the login callback registered
     * in onCreate never fires.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Three outcomes. With no token, the user is sent back to MainActivity as a fresh task. A
     * token without user_friends asks for it once and then finishes. A token with it fetches
     * /{app_id}/scores asynchronously and fills the list in the callback.
     */
    public void loadScores() {

        //Getting Friend's Scores
        if(AccessToken.getCurrentAccessToken() != null) {
            Set<String> permissions = AccessToken.getCurrentAccessToken().getPermissions();

            if (!containsAll(READ_PERMISSIONS, permissions)) {
                AccessToken.getCurrentAccessToken().getUserId();

                if (!permissionRequested) {
                    permissionRequested = true;
                    LoginManager.getInstance().logInWithReadPermissions(this, READ_PERMISSIONS);
                } else {
                    finish();
                }

            } else {
                // The path takes the app id from the app_id string resource, so the request reads
                // this app's scores as seen by the current user.
                GraphRequest graphRequest = new GraphRequest(
                        AccessToken.getCurrentAccessToken(),
                        "/" + getString(R.string.app_id) + "/scores",
                        new Bundle(),
                        HttpMethod.GET,
                        new GraphRequest.Callback() {
                            public void onCompleted(GraphResponse response) {
                                try {
                                    // Cleared before the checks, so a failed response never leaves
                                    // rows from an earlier load.
                                    items.clear();

                                    if (response == null) {
                                        finish();
                                        return;
                                    }
                                    if (response.getJSONObject() == null) {
                                        finish();
                                        return;
                                    }

                                    JSONArray data = response.getJSONObject().getJSONArray("data");

                                    if (data == null) {
                                        finish();
                                        return;
                                    }


                                    // The ActivePlayer file holds the id of the signed-in player;
                                    // each player's own values live in a preferences file named by
                                    // that id.
                                    SharedPreferences sharedPreferences = getSharedPreferences("ActivePlayer", Context.MODE_PRIVATE);

                                    SharedPreferences.Editor editor = sharedPreferences.edit();

                                    String userId = sharedPreferences.getString("userID", null);
                                    // Stays -1 when no player is stored, but the match below also
                                    // requires a non-null id, so that value is never compared.
                                    int currentUserHighScore = -1;
                                    if (userId != null) {

                                        SharedPreferences playerPreferences = getSharedPreferences(userId, Context.MODE_PRIVATE);
                                        editor = playerPreferences.edit();
                                        currentUserHighScore = playerPreferences.getInt("highScoree", 0);
                                    }

                                    boolean userMatched = false;

                                    // Rank is the position in the returned array plus one, so the
                                    // Graph order decides ranking; for three entries the ranks are
                                    // 1, 2 and 3.
                                    for (int iterator = 0; iterator < data.length(); iterator++) {

                                        ScoreEntry scoreEntry = new ScoreEntry();
                                        scoreEntry.pictureUrl = "http://graph.facebook.com/" + data.getJSONObject(iterator).getJSONObject("user").get("id") + "/picture";
                                        scoreEntry.name = data.getJSONObject(iterator).getJSONObject("user").get("name").toString();
                                        scoreEntry.rank = iterator + 1;
                                        scoreEntry.score = Integer.valueOf(String.valueOf(data.getJSONObject(iterator).get("score")));
                                        items.add(scoreEntry);

                                        // Only the first row whose user id equals the stored id,
                                        // ignoring case, is checked. If its score beats the local
                                        // highScoree, say 120 against 80, then 120 is written to
                                        // the player's file.
                                        if (userMatched == false && userId != null && String.valueOf(data.getJSONObject(iterator).getJSONObject("user").get("id")).equalsIgnoreCase(userId)) {
                                            userMatched = true;
                                            if (scoreEntry.score > currentUserHighScore && editor != null) {
                                                editor.putInt("highScoree", scoreEntry.score);
                                                editor.commit();
                                            }


                                        }
                                    }


                                } catch (JSONException e1) {
                                    e1.printStackTrace();
                                }


                                // The list is attached only when the response has no error; a JSON
                                // failure above still reaches this point with whatever rows were
                                // parsed before it.
                                if(response.getError() == null){
                                    boolean skipNativeAd=true;

                                    // The remote flag nativeFriendsScore must be exactly "YES" to
                                    // put a native ad in the slot; otherwise an invite row goes
                                    // there.
                                    if(RemoteConfig.getInstance().getValue("nativeFriendsScore")!=null && RemoteConfig.getInstance().getValue("nativeFriendsScore").equals("YES") ){

                                        skipNativeAd=false;
                                    }

                                    // With more than one row, the placeholder goes in the middle:
                                    // five scores give index 2, so it becomes the third row. With
                                    // zero or one row it is appended.
                                    if(items.size()>1) {
                                        items.add(items.size()/2, (skipNativeAd) ? new ScoreAdapter.FriendsInviteItem() : new ScoreAdapter.NativeAdItem());
                                    }else{
                                        items.add((skipNativeAd) ? new ScoreAdapter.FriendsInviteItem() : new ScoreAdapter.NativeAdItem());
                                    }
                                    placeholderPending = true;

                                    // A new adapter is built for each response rather than
                                    // updating the old one.
                                    adapter = new ScoreAdapter(LeaderboardActivity.this, items);
                                    recyclerView.setAdapter(adapter);

                                    loadingBar.setVisibility(View.GONE);
                                }

                            }
                        }
                );
                GraphRequest.executeBatchAsync(graphRequest);
            }
        } else{
            // Clearing userID makes MainActivity treat the next launch as signed out.
            final SharedPreferences.Editor editor = getSharedPreferences("ActivePlayer", Context.MODE_PRIVATE).edit();

            editor.putString("userID", null);
            editor.commit();


            Intent intent=new Intent(getApplicationContext(), MainActivity.class);
            // CLEAR_TASK with NEW_TASK starts MainActivity as the only activity in a new task, and
            // finishAffinity closes this activity and those below it.
            intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            ActivityCompat.finishAffinity(this);
        }
    }
    
    /**
     * True when every entry of request appears in granted; an empty request gives true.
     */
    private boolean containsAll(Collection<String> request, Collection<String> granted) {
        for (String permission : request) {
            if (granted.contains(permission) == false) {
                return false;
            }
        }
        return true;
    }


    //Posting score to Facebook
    public void postHighScore(){
        // Sends the current player's stored highScoree to me/scores, but only when the token holds
        // publish_actions.
        if(AccessToken.getCurrentAccessToken() != null){
            Set<String> permissions = AccessToken.getCurrentAccessToken().getPermissions();

            if (containsAll(PUBLISH_PERMISSIONS, permissions)) {
                SharedPreferences sharedPreferences = getSharedPreferences("ActivePlayer", Context.MODE_PRIVATE);
                String userId = sharedPreferences.getString("userID", null);

                // Switches to the player's own preferences file, named by the stored id, where
                // highScoree and posteed are kept.
                sharedPreferences = getSharedPreferences(userId, Context.MODE_PRIVATE);

                final SharedPreferences.Editor editor = sharedPreferences.edit();

                Bundle params = new Bundle();
                params.putString("score", "" + sharedPreferences.getInt("highScoree", 0));

                final GraphRequest request = new GraphRequest(
                        AccessToken.getCurrentAccessToken(),
                        "me/scores",
                        params,
                        HttpMethod.POST,
                        new GraphRequest.Callback() {
                            // Writes to the player's file through the editor captured above.
                            public void onCompleted(GraphResponse response) {
                                // The flag is written only when response.getError() is null.
                                if (response.getError() == null) {
                                    editor.putBoolean("posteed", true);
                                    editor.commit();
                                }
                            }
                        }
                );

                // The request runs only when posteed is stored as false; with no stored value, the
                // default of true skips it.
                if (!sharedPreferences.getBoolean("posteed", true)) {
                    GraphRequest.executeBatchAsync(request);
                }
            }
        }
    }

    @Override
    public void onBannerLoaded(String zone) {
        // Replaces whatever the container held with the banner for the cms_banner zone; a null
        // banner leaves the container untouched.
        ViewGroup banner = CMS.getBanner(this, getString(R.string.cms_banner));
        if (banner != null) {
            adContainer.removeAllViews();
            adContainer.setVisibility(View.VISIBLE);
            adContainer.addView(banner);
        }
    }

    /**
     * True only when the list holds exactly one native-ad row; zero or several give false.
     */
    private boolean hasSingleNativeAdItem() {
        int count = 0;

        for (int i = 0; i < items.size(); i++) {
            Object item = items.get(i);
            if (item instanceof ScoreAdapter.NativeAdItem) {
                count++;
            }
        }

        return count == 1;
    }

    /**
     * Three guards must all pass before the swap: nativeFriendsScore is "YES", the list does not
     * already hold exactly one native-ad row, and a score list has been shown.
     */
    @Override
    public void onZoneLoaded(String zone) {
        boolean skipNativeAd=true;

        if (RemoteConfig.getInstance().getValue("nativeFriendsScore") != null && RemoteConfig.getInstance().getValue("nativeFriendsScore").equals("YES")) {
            skipNativeAd=false;

        }

        if (skipNativeAd) {
            return;
        }

        if (hasSingleNativeAdItem()) {
            return;
        }

        if (!placeholderPending) {
            return;
        }

        // Replace the invite placeholders with native ad items after a short delay
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 250 ms later on the thread that created the Handler. Each invite row is
                // replaced in place, so score rows keep their positions. The adapter may still be
                // null if no score response has arrived.
                for (int i = 0; i < items.size(); i++) {
                    Object item = items.get(i);
                    if (item instanceof ScoreAdapter.FriendsInviteItem) {
                        items.set(i, new ScoreAdapter.NativeAdItem());
                    }
                }

                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        },250);

    }

    /**
     * Loading display is handled by the shared CmsManager singleton.
     */
    @Override
    public void onShowLoading(String zone) {
        CmsManager.getInstance().showLoading();

    }

    @Override
    public void onHideLoading(String zone) {
        CmsManager.getInstance().hideLoading();
    }

    /**
     * Restarts the app-start zone, showing the loading screen only when the remote flag
     * showLoadingAfterCMSRestart is "YES", ignoring case.
     */
    @Override
    public void onCmsRestarted() {

        super.onCmsRestarted();


        CmsManager.getInstance().restart(this, getString(R.string.cms_appStart),"YES".equalsIgnoreCase(RemoteConfig.getInstance().getValue("showLoadingAfterCMSRestart")));


    }
}
