/*
 * Stand-in for the Facebook SDK, the sign-in service that this machine cannot reach. It holds
 * only what the app calls; the start or a test signs a user in.
 */
package com.facebook;

/** The signed-in user. */
public class Profile {

    private static Profile currentProfile;

    private final String id;

    public Profile(String id) {
        this.id = id;
    }

    public static Profile getCurrentProfile() {
        return currentProfile;
    }

    public static void setCurrentProfile(Profile profile) {
        currentProfile = profile;
    }

    public String getId() {
        return id;
    }
}
