/*
 * Stand-in for the Facebook SDK, the sign-in service that this machine cannot reach. It holds
 * only what the app calls; the start or a test signs a user in.
 */
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {

    private final JSONObject jsonObject;

    GraphResponse(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    /** What the graph answered, or null when the request failed. */
    public JSONObject getJSONObject() {
        return jsonObject;
    }
}
