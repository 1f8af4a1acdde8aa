package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the Facebook SDK's login manager. logInWithReadPermissions signs in the stand-in's
 * own account with no login screen.
 */
public class LoginManager {

    public static final String ACCOUNT_ID = "100001";
    public static final String ACCOUNT_NAME = "Quiz Player";

    private static final LoginManager instance = new LoginManager();

    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return instance;
    }

    /**
     * The CallbackManager is ignored here; the SDK routes the login result through it.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    /**
     * Signs in the account with the permissions already granted plus the asked ones, makes that
     * the current token and posts onSuccess to the last registered callback.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        // Permissions already on the current token are kept, and none asked for is ever refused.
        Set<String> granted = new HashSet<String>(permissions);
        AccessToken current = AccessToken.getCurrentAccessToken();
        if (current != null) {
            granted.addAll(current.getPermissions());
        }
        final AccessToken token = new AccessToken(ACCOUNT_ID, ACCOUNT_NAME, granted);
        AccessToken.setCurrentAccessToken(token);
        final FacebookCallback<LoginResult> target = callback;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (target != null) {
                    target.onSuccess(new LoginResult(token));
                }
            }
        });
    }
}
