/*
 * Entry screen that either sends a known player straight to the main menu or offers a guest start
 * and a Facebook login. onCreate calls getSavedUserId, which also runs first-run setup once. A
 * stored id opens MainMenuActivity at once; otherwise the login button, sounds and CMS ads are set
 * up. A Facebook login, caught by the login callback or by an existing token in onResume, goes
 * through loadFacebookProfile. That method records the player id, seeds the player's preferences
 * file, requests the remote score and opens the menu. The CMS listener methods show a home native
 * ad in place of the logo, fill the banner slot and run the exit interstitial.
 */
package com.synolix.mythology.quiz;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.synolix.mythology.quiz.helpers.CmsManager;
import com.synolix.mythology.quiz.helpers.DimensionUtils;
import com.synolix.mythology.quiz.helpers.FirstRunSetup;
import com.synolix.mythology.quiz.helpers.RemoteConfig;
import com.synolix.mythology.quiz.helpers.SoundPlayer;
import com.synolix.mythology.quiz.helpers.TextFormatter;
import com.kovacnicaCmsLibrary.CMS;
import com.kovacnicaCmsLibrary.ads.nativead.NativeAd;
import com.kovacnicaCmsLibrary.customComponents.CMSAutoResizeTextView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends FragmentActivity implements CMS.Listener {

    public RelativeLayout bannerContainer;



    Typeface boldFont;

    RelativeLayout rootLayout, playButton;
    public RelativeLayout loginButton;
    /**
     * Set by play() and by the profile callback; play() returns early once it is set, so repeated
     * taps, or a tap after login has answered, start no second navigation.
     */
    boolean navigationStarted = false;

    /**
     * Shared with the /me/score callback, which writes the fetched score through whatever editor
     * this field holds when the response arrives.
     */
    SharedPreferences.Editor editor;

    CallbackManager callbackManager;
    String userId;
    SharedPreferences prefs;
    /**
     * Guards loadFacebookProfile so the login callback and onResume together start it at most once
     * per activity instance.
     */
    boolean loginHandled=false;
    /**
     * True when a stored id was found; onResume and onPause then skip the CMS lifecycle calls,
     * since this screen closes right away.
     */
    boolean isReturningUser = false;
    private View nativeAdView;
    private LinearLayout nativeAdContent;
    private ImageView nativeAdImage;
    private RelativeLayout adChoicesHolder;
    private ImageView logoView;
    private CMSAutoResizeTextView nativeAdButton , nativeAdTitle;
    private ProgressBar nativeAdLoading;
    /**
     * True while the native ad is displayed; onZoneLoaded checks it so a repeated zone load does
     * not rebuild the ad.
     */
    boolean nativeAdShown = false;


    SoundPlayer soundPlayer;
    int clickSoundId;


    /**
     * Must run after setContentView, since applyThemeImages and the ad methods read these fields.
     */
    private void bindViews() {





        logoView = (ImageView) findViewById(R.id.logo);

        rootLayout = (RelativeLayout) findViewById(R.id.root);
        playButton = (RelativeLayout) findViewById(R.id.playBtn);

        // Native ad views
        nativeAdView = findViewById(R.id.nativeAd);
        nativeAdContent = (LinearLayout) findViewById(R.id.llNativeItemRoot);
        nativeAdTitle = (CMSAutoResizeTextView) findViewById(R.id.txtNativeAdTitle);

        nativeAdImage = (ImageView)findViewById(R.id.imgNativeAd);
        adChoicesHolder = (RelativeLayout) findViewById(R.id.rlMustViewHolder);
        nativeAdButton = (CMSAutoResizeTextView) findViewById(R.id.txtNativeAdButtonTitle);
        nativeAdLoading = (ProgressBar) findViewById(R.id.pgLoading);
    }

    /**
     * CMS.init takes its two switches from string resources compared with "YES", ignoring case.
     * The callback manager, sound player, login button and fonts are created only in the branch
     * for players with no stored id.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        bindViews();

        CMS.init(getString(R.string.CMSfromServer).equalsIgnoreCase("YES"), getString(R.string.crossPromotion).equalsIgnoreCase("YES"));

        bannerContainer=(RelativeLayout)findViewById(R.id.adView);

        if (getSavedUserId() != null) {

            isReturningUser = true;
            openMainMenu(true);
        }
        else
        {

            // Starts the app-start CMS zone only for players not yet signed in.
            CmsManager.getInstance().start(this, getString(R.string.cms_appStart));

            boldFont = Typeface.createFromAsset(getAssets(), "fonts/RobotoCondensed-Bold.ttf");

            callbackManager = CallbackManager.Factory.create();

            ((TextView)findViewById(R.id.loginCoins)).setTypeface(boldFont);
            ((TextView)findViewById(R.id.guestCoins)).setTypeface(boldFont);
            ((TextView)findViewById(R.id.guestText)).setTypeface(boldFont);
            ((TextView)findViewById(R.id.fbText)).setTypeface(boldFont);

            // The click sound is loaded once here and played by play() when sound is enabled.
            soundPlayer = new SoundPlayer(getApplicationContext());
            clickSoundId = soundPlayer.load(R.raw.click);
            soundPlayer.setVolume(100.0F);

            // Success passes through loginHandled, so the profile loads once even if onResume also
            // sees the new token.
            LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    if (loginResult != null)
                    {
                        if(loginHandled==false){
                            loginHandled=true;
                            loadFacebookProfile(loginResult.getAccessToken());
                        }


                    }
                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onError(FacebookException exception) {

                }
            });

            loginButton = (RelativeLayout) findViewById(R.id.loginBtn);
            loginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Asks for public_profile and user_friends; the result returns through
                    // onActivityResult to the callback registered above.
                    LoginManager.getInstance().logInWithReadPermissions(MainActivity.this, Arrays.asList("public_profile", "user_friends"));
                }
            });

            applyThemeImages();

        }


    }

    /**
     * Each drawable is looked up by name through MyApplication.getDrawableId, which decides the
     * actual images.
     */
    private void applyThemeImages(){
        rootLayout.setBackgroundResource(MyApplication.getDrawableId("bg",getApplicationContext()));

        loginButton.setBackgroundResource(MyApplication.getDrawableId("login_btn",getApplicationContext()));
        playButton.setBackgroundResource(MyApplication.getDrawableId("btn",getApplicationContext()));
        logoView.setImageResource(MyApplication.getDrawableId("logo",getApplicationContext()));
    }

    @Override
    public void onWindowFocusChanged(boolean focus) {
        super.onWindowFocusChanged(focus);
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (isFinishing()) {
            return;
        }

        if (CMS.isAdShowing()) {
            hideNativeAd();

        }
    }

    /**
     * Any existing token starts the profile load here, even when no login happened on this screen;
     * loginHandled keeps it to once per instance.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (!isReturningUser)
        {
            CMS.onResume(this, this);
        }

        if(AccessToken.getCurrentAccessToken()!=null){
            if(loginHandled==false){
                loginHandled=true;
                loadFacebookProfile(AccessToken.getCurrentAccessToken());
            }

        }

    }

    @Override
    public void onPause() {

        super.onPause();

        if ( !isReturningUser)
        {
            CMS.onPause(this);
        }
    }

    /**
     * Runs FirstRunSetup only while firsttimerun is absent or true, then stores false so later
     * launches skip it. Returns the stored player id or null, and leaves prefs pointing at the
     * ActivePlayer file.
     */
    String getSavedUserId() {
        prefs = getSharedPreferences("ActivePlayer", Context.MODE_PRIVATE);

        if (prefs.getBoolean("firsttimerun", true)) {
            new FirstRunSetup(this).setUp();
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("firsttimerun", false);
            editor.commit();
        }

        return prefs.getString("userID", null);
    }



    /**
     * Starts as a guest: ActivePlayer's userID becomes "Guest", and the Guest file is reset with
     * coins from guest_coins and a zero highScore, overwriting earlier guest values.
     */
    public void play(View view) {

        if (navigationStarted) {
            return;
        }

        navigationStarted = true;

        SharedPreferences settings = getSharedPreferences("Sound", Context.MODE_PRIVATE);

        // Sound counts as on when the Sound file stores 1 under "on" or stores nothing, since the
        // default is 1; any other stored value mutes the click.
        if (settings.getInt("on", 1) == 1) {
            soundPlayer.play(clickSoundId);
        }

        prefs = getSharedPreferences("ActivePlayer", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("userID", "Guest");

        editor.commit();
        prefs = getSharedPreferences("Guest", Context.MODE_PRIVATE);

        editor = prefs.edit();

        // guest_coins must parse as an integer, for example "100" gives 100 coins; any other text
        // throws NumberFormatException.
        editor.putInt("coins", Integer.parseInt(getString(R.string.guest_coins)));
        editor.putInt("highScore", 0);
        editor.commit();

        openMainMenu(false);
    }

    /**
     * skipMain is true only on the returning-player path from onCreate; this activity finishes, so
     * Back from the menu does not return here.
     */
    public void openMainMenu(boolean isFirstScreen) {

        Intent intent = new Intent(MainActivity.this, MainMenuActivity.class);
        intent.putExtra("skipMain", isFirstScreen);
        startActivity(intent);
        finish();
    }

    /**
     * Does nothing for a null token. Otherwise it requests /me, and a successful reply with a
     * non-null object stores the id as the active player and seeds the player's file on first
     * login. It then fires the /me/score request and opens the menu without waiting for that
     * request.
     */
    public void loadFacebookProfile(AccessToken currentAccessToken) {

        if (currentAccessToken != null) {
            GraphRequest request = GraphRequest.newMeRequest( currentAccessToken,
                    new GraphRequest.GraphJSONObjectCallback() {
                        @Override
                        public void onCompleted(JSONObject object, GraphResponse response) {

                            // Set as soon as any /me response arrives, even an error, so the guest
                            // button stops working from then on.
                            navigationStarted = true;
                            if(response.getError()==null){


                                if (object != null) {
                                    try {
                                        userId = object.getString("id");

                                        prefs = getSharedPreferences("ActivePlayer", Context.MODE_PRIVATE);

                                        editor = prefs.edit();
                                        editor.putString("userID", userId);
                                        editor.commit();
                                        prefs = getSharedPreferences(userId, Context.MODE_PRIVATE);

                                        editor = prefs.edit();

                                        String playerID = prefs.getString("userID", null);

                                        // A missing userID in the player's own file means a first
                                        // login on this device, so the player gets a zero
                                        // highScoree and the login_coins amount. Later logins keep
                                        // the stored values.
                                        if (playerID == null) {

                                            editor.putString("userID", userId);
                                            editor.putInt("highScoree", 0);



                                            int loginCoins = Integer.parseInt(getString(R.string.login_coins));

                                            editor.putInt("coins", loginCoins);

                                            editor.commit();
                                        }

                                        GraphRequest graphRequest = new GraphRequest(
                                                AccessToken.getCurrentAccessToken(),
                                                "/me/score",
                                                new Bundle(),
                                                HttpMethod.GET,
                                                new GraphRequest.Callback() {
                                                    // Reads only the first entry of data, and a score
                                                    // above zero overwrites the local highScoree. An
                                                    // empty array throws JSONException and a non-numeric
                                                    // score throws NumberFormatException; both are
                                                    // caught and leave the stored value unchanged.
                                                    public void onCompleted(GraphResponse response) {

                                                        try {
                                                            if (response == null )
                                                            {
                                                                return;
                                                            }
                                                            if (response.getJSONObject() == null )
                                                            {
                                                                return;
                                                            }

                                                            JSONArray data = response.getJSONObject().getJSONArray("data");

                                                            if (data == null )
                                                            {
                                                                return;
                                                            }

                                                            int scoreValue = Integer.valueOf(String.valueOf(data.getJSONObject(0).get("score")));



                                                            if(scoreValue>0 && editor!=null){

                                                                editor.putInt("highScoree", scoreValue);
                                                                editor.commit();

                                                            }

                                                        } catch (JSONException e1) {
                                                            e1.printStackTrace();
                                                        } catch (NumberFormatException nfe) {
                                                        }
                                                    }
                                                });
                                        GraphRequest.executeBatchAsync(graphRequest);

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    // Runs even if reading the id threw, and before the score
                                    // request completes; the score callback still writes to the
                                    // player's file afterwards.
                                    openMainMenu(false);
                                }
                            }

                        }
                    });
            request.executeAsync();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Delivers login results to the Facebook callback; without it onSuccess never runs.
        callbackManager.onActivityResult(requestCode, resultCode, data);

    }


    /**
     * While the appExit interstitial is shown the activity stays open, and onZoneClosed finishes
     * it when that zone closes; otherwise the activity finishes at once.
     */
    @Override
    public void onBackPressed() {

        if (CMS.showInterstitial(this, getString(R.string.cms_appExit))) {

            return;
        }


        finish();
    }

    @Override
    public void onCmsRestarted() {
        CmsManager.getInstance().restart(this, getString(R.string.cms_appStart), "YES".equalsIgnoreCase(RemoteConfig.getInstance().getValue("showLoadingAfterCMSRestart")));
    }

    @Override
    public void onZoneShown(String zone) {
    }

    @Override
    public void onZoneClosed(String zone) {
        if (zone.equalsIgnoreCase(getString(R.string.cms_appExit))) {
            finish();
        }
    }

    @Override
    public void onShowLoading(String zone) {
        // Show loading screen
        CmsManager.getInstance().showLoading();
    }

    @Override
    public void onHideLoading(String zone) {
        // Hide loading screen
        CmsManager.getInstance().hideLoading();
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

    /**
     * Only the cms_native zone is handled, and only while no native ad is displayed.
     */
    @Override
    public void onZoneLoaded(String zone) {
        if (zone.equalsIgnoreCase(getString(R.string.cms_native))) {
            if (!nativeAdShown) {
                showNativeAd(CMS.getNativeAd(this, getString(R.string.cms_native)));
            }
        }
    }

    @Override
    public void onZoneCompleted(String zone) {
    }

    /**
     * Shows the ad only when the nativeHome flag is "YES" and hides the block otherwise. Colors
     * come from remote config as hex without the hash, so "FF8800" becomes "#FF8800" for
     * Color.parseColor.
     */
    private void showNativeAd(NativeAd nativeAd) {
        if (nativeAd == null) {
            return;
        }

        boolean skipNativeAd=true;
        if(RemoteConfig.getInstance().getValue("nativeHome")!=null && RemoteConfig.getInstance().getValue("nativeHome").equals("YES") ){

            skipNativeAd=false;
        }

        if (skipNativeAd) {
            hideNativeAd();
            return;
        }

        nativeAdShown = true;


        nativeAdView.setVisibility(View.VISIBLE);
        logoView.setVisibility(View.GONE);
        nativeAdView.setBackgroundColor(Color.parseColor("#"+RemoteConfig.getInstance().getValue("nativeHomeBgdColor")));
        // Title
        nativeAdTitle.setText(TextFormatter.format(nativeAd.getTitle()));
        nativeAdTitle.setTextColor(Color.parseColor("#"+RemoteConfig.getInstance().getValue("nativeHomeTitleColor")));

        GradientDrawable shape =  new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);

        // The eight values are four corners, each with an x and a y radius, all 5 dp, applied only
        // when nativeHomeCtaRadius is "YES".
        if(RemoteConfig.getInstance().getValue("nativeHomeCtaRadius").equalsIgnoreCase("YES")){
            shape.setCornerRadii(new float[] { DimensionUtils.dpToPx(5,this), DimensionUtils.dpToPx(5,this), DimensionUtils.dpToPx(5,this), DimensionUtils.dpToPx(5,this), DimensionUtils.dpToPx(5,this), DimensionUtils.dpToPx(5,this), DimensionUtils.dpToPx(5,this), DimensionUtils.dpToPx(5,this) });
        }


        shape.setColor(Color.parseColor("#"+RemoteConfig.getInstance().getValue("nativeHomeCtaBgdColor")));

        // A 3 dp outline in nativeHomeCtaStrokeColor is added only when nativeHomeCtaStroke is
        // "YES".
        if(RemoteConfig.getInstance().getValue("nativeHomeCtaStroke").equalsIgnoreCase("YES")){
            shape.setStroke((int) DimensionUtils.dpToPx(3,this),  Color.parseColor("#"+RemoteConfig.getInstance().getValue("nativeHomeCtaStrokeColor")));
        }

        // CTA button
        nativeAdButton.setText(nativeAd.getCallToAction());
        nativeAdButton.setTextColor(Color.parseColor("#"+RemoteConfig.getInstance().getValue("nativeHomeCtaTextColor")));
        nativeAdButton.setBackgroundDrawable(shape);

        // Media
        nativeAdContent.setVisibility(View.INVISIBLE);
        // Content stays invisible and the spinner stays visible until the image finishes loading;
        // on failure or cancel neither changes.
        nativeAdLoading.setVisibility(View.VISIBLE);
        ImageLoader.getInstance().displayImage(nativeAd.getImageUrl(), nativeAdImage, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                nativeAdLoading.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                if (nativeAdLoading == null || nativeAdContent == null) {
                    return;
                }

                nativeAdLoading.setVisibility(View.INVISIBLE);
                nativeAdContent.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        });


        // Title, button and image are the views registered for ad clicks; nativeAdView is passed
        // as the containing view.
        List<View> clickables = new ArrayList<View>();
        clickables.add(nativeAdTitle);
        clickables.add(nativeAdButton);
        clickables.add(nativeAdImage);


        nativeAd.registerViewForInteraction(this, nativeAdView, clickables);

        // Any earlier ad choices view is removed before the new one is added, so repeated shows do
        // not stack them.
        View adChoices = nativeAd.getAdChoicesView(this);
        if (adChoicesHolder != null) {
            if (adChoicesHolder.getChildCount() > 0) {
                adChoicesHolder.removeAllViews();
            }
        }

        if (adChoices != null) {
            adChoicesHolder.addView(adChoices);
        }

        // Events
        CMS.trackImpression(this, nativeAd.getTrackingId());
    }

    /**
     * Restores the logo and clears nativeAdShown, so the next zone load can show an ad again.
     */
    private void hideNativeAd() {
        nativeAdShown = false;
        nativeAdView.setVisibility(View.GONE);
        logoView.setVisibility(View.VISIBLE);
    }

    /**
     * Unlike onZoneLoaded, this does not check nativeAdShown, so an ad already on screen is
     * rebuilt.
     */
    @Override
    public void onNativeAdReady(String zone) {
        showNativeAd(CMS.getNativeAd(this, getString(R.string.cms_native)));
    }

    /**
     * The banner goes in only when both the container and a banner exist, and earlier content is
     * removed first.
     */
    @Override
    public void onBannerLoaded(String zone) {

        ViewGroup banner = CMS.getBanner(this, getString(R.string.cms_banner));
        if (bannerContainer != null && banner != null) {
            bannerContainer.removeAllViews();
            bannerContainer.setVisibility(View.VISIBLE);
            bannerContainer.addView(banner);
        }
    }

    /**
     * Empties and hides the banner slot when the zone removes its banner.
     */
    @Override
    public void onBannerRemoved(String zone) {

        if (bannerContainer!=null) {
            bannerContainer.removeAllViews();
            bannerContainer.setVisibility(View.GONE);
        }

    }

}
