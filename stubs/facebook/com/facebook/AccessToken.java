/*
 * Stand-in for the Facebook SDK, the sign-in service that this machine cannot reach. It holds
 * only what the app calls; the start or a test signs a user in.
 */
package com.facebook;

/** The signed-in user's token; the stand-in's token is the user's id. */
public class AccessToken {

    private static AccessToken currentAccessToken;

    private final String token;

    public AccessToken(String token) {
        this.token = token;
    }

    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        currentAccessToken = accessToken;
    }

    public String getToken() {
        return token;
    }
}
