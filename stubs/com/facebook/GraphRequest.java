/*
 * Answers from one static map shared by all requests instead of the network; any path other than
 * the four below gives an error response.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Facebook SDK's Graph request, answered by a small in-memory Graph that keeps one
 * score per user id. executeBatchAsync and executeAsync both send the request, and the answer comes
 * back on the main looper.
 */
public class GraphRequest {

    /** The Graph: user id to {"user":{"id","name"},"score":N}. */
    private static final Map<String, JSONObject> SCORES = new LinkedHashMap<String, JSONObject>();

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken token;
    private final String path;
    private final Bundle params;
    private final HttpMethod method;
    private final Callback callback;

    public GraphRequest(AccessToken token, String path, Bundle params, HttpMethod method, Callback callback) {
        this.token = token;
        this.path = path.startsWith("/") ? path.substring(1) : path;
        this.params = params;
        this.method = method;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken token, final GraphJSONObjectCallback callback) {
        return new GraphRequest(token, "me", new Bundle(), HttpMethod.GET, new Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                callback.onCompleted(response.getJSONObject(), response);
            }
        });
    }

    /** Empties the Graph. */
    public static void clearGraph() {
        SCORES.clear();
    }

    /** Sends the request. */
    public static void executeBatchAsync(GraphRequest request) {
        // Takes one request and returns nothing; the SDK takes several requests and returns its
        // async task.
        request.executeAsync();
    }

    /** Sends the request. */
    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                GraphResponse response = answer();
                if (callback != null) {
                    callback.onCompleted(response);
                }
            }
        });
    }

    private GraphResponse answer() {
        try {
            if (token == null) {
                return error("No access token");
            }
            if (method == HttpMethod.GET && path.equals("me")) {
                return new GraphResponse(new JSONObject().put("id", token.userId).put("name", token.name), null);
            }
            if (method == HttpMethod.POST && path.equals("me/scores")) {
                JSONObject user = new JSONObject().put("id", token.userId).put("name", token.name);
                // Replaces the user's earlier score; a missing or non-numeric score param makes
                // parseInt throw, which becomes an error response.
                SCORES.put(token.userId, new JSONObject().put("user", user).put("score", Integer.parseInt(params.getString("score"))));
                return new GraphResponse(new JSONObject().put("success", true), null);
            }
            if (method == HttpMethod.GET && path.equals("me/score")) {
                List<JSONObject> own = new ArrayList<JSONObject>();
                if (SCORES.containsKey(token.userId)) {
                    own.add(SCORES.get(token.userId));
                }
                return data(own);
            }
            // Any id before /scores returns every stored score, highest first, with no filter by
            // friends.
            if (method == HttpMethod.GET && path.endsWith("/scores") && !path.startsWith("me/")) {
                // Friends' scores need user_friends, which the account may have revoked since
                // the request was made.
                if (!token.getPermissions().contains("user_friends")) {
                    return error("user_friends not granted");
                }
                List<JSONObject> all = new ArrayList<JSONObject>(SCORES.values());
                Collections.sort(all, new Comparator<JSONObject>() {
                    @Override
                    public int compare(JSONObject a, JSONObject b) {
                        return b.optInt("score") - a.optInt("score");
                    }
                });
                return data(all);
            }
            return error("Unknown path " + path);
        } catch (JSONException | NumberFormatException e) {
            return error(e.getMessage());
        }
    }

    private static GraphResponse data(List<JSONObject> entries) throws JSONException {
        return new GraphResponse(new JSONObject().put("data", new JSONArray(entries)), null);
    }

    private static GraphResponse error(String message) {
        return new GraphResponse(null, new FacebookException(message));
    }
}
