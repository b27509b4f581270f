/*
 * Round-trips one signed-in user through AuthUserDao: it is stored, read back, checked in the raw
 * preferences file and then deleted.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.google.gson.Gson;
import com.ixredex.tippspiel.game.tipster.friends2014.model.AuthUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The signed-in user survives in the encrypted store and is gone after deletion. */
@RunWith(RobolectricTestRunner.class)
public class AuthUserDaoTest {

    @Test
    public void storesReadsAndDeletesTheSignedInUser() {
        Context context = RuntimeEnvironment.getApplication();
        // Built from the server's JSON shape, with the account nested under "user".
        AuthUser signedIn = new Gson().fromJson(
                "{\"auth_token\":\"secret-token\",\"user\":{\"user_id\":7,\"name\":\"Ann\",\"oauth_site\":3}}", AuthUser.class);

        AuthUserDao.updateOrCreateAuthUser(context, signedIn);

        AuthUser read = AuthUserDao.getAuthUser(context);
        assertEquals("secret-token", read.getAuthToken());
        assertEquals(7, read.getUser().getUserId());
        assertEquals("Ann", read.getUser().getName());
        // The store's file holds the user, but not in plain text.
        String stored = context.getSharedPreferences("tippspiel_prefs.xml", Context.MODE_PRIVATE).getAll().toString();
        // Fails when nothing was written under that preferences name, and also when the token
        // appears in clear text in any key or value.
        assertFalse(stored.equals("{}") || stored.contains("secret-token"));

        AuthUserDao.deleteAuthUser(context);
        // After deletion the read gives null, not an empty user.
        assertNull(AuthUserDao.getAuthUser(context));
    }
}
