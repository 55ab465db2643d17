/*
 * Stand-in for the Facebook SDK, the sign-in service that this machine cannot reach. It holds
 * only what the app calls; the start or a test signs a user in.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * Asks the graph at GRAPH_URL for a path with the given token and hands the JSON to the
 * callback on the main thread.
 */
public class GraphRequest {

    /** Where the graph answers; the start and the tests point it at the stand-in server. */
    public static String GRAPH_URL = "";

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    private final AccessToken accessToken;
    private final String graphPath;
    private final HttpMethod httpMethod;
    private final Callback callback;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.httpMethod = httpMethod;
        this.callback = callback;
    }

    public void executeAsync() {
        final Handler mainThread = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject json = null;
                try {
                    json = new JSONObject(get());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final GraphResponse response = new GraphResponse(json);
                mainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onCompleted(response);
                    }
                });
            }
        }).start();
    }

    private String get() throws Exception {
        String token = accessToken == null ? "" : accessToken.getToken();
        URL url = new URL(GRAPH_URL + graphPath + "?access_token=" + URLEncoder.encode(token, "UTF-8"));
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestMethod(httpMethod.name());
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
