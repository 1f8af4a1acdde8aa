package com.facebook;

import org.json.JSONObject;

/**
 * Stand-in for the Facebook SDK's Graph response: a JSON body, or an error.
 */
public class GraphResponse {

    private final JSONObject jsonObject;
    private final FacebookException error;

    GraphResponse(JSONObject jsonObject, FacebookException error) {
        this.jsonObject = jsonObject;
        this.error = error;
    }

    public JSONObject getJSONObject() {
        return jsonObject;
    }

    /** The error, or null. */
    public FacebookException getError() {
        return error;
    }
}
