/*
 * Checks, on Robolectric's application context, how Sqlitecontroller's login row and stored device
 * id change under inserts and Logout; each test expects to start from an empty store.
 */
package com.rentalia.cricsatta;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SqlitecontrollerTest {

    private final Sqlitecontroller store = new Sqlitecontroller(RuntimeEnvironment.getApplication());

    @Test
    public void directLoginFollowsInsertAndLogoutWithOneRow() {
        assertEquals(0, store.directLogin());
        store.insertUsername("asha");
        // The same name inserted twice must still leave directLogin at 1, not 2.
        store.insertUsername("asha");
        assertEquals(1, store.directLogin());
        store.Logout();
        assertEquals(0, store.directLogin());
    }

    @Test
    public void getDeviceIDGivesTheLastStoredOrEmpty() {
        assertEquals("", store.getDeviceID());
        store.insertDeviceID("first");
        store.insertDeviceID("second");
        assertEquals("second", store.getDeviceID());
        store.Logout();
        // Logout must clear the login but leave the last device id in place.
        assertEquals("second", store.getDeviceID());
    }
}
