/*
 * Stand-in for the Facebook SDK, the sign-in service that this machine cannot reach. It holds
 * only what the app calls; the start or a test signs a user in.
 */
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);
}
