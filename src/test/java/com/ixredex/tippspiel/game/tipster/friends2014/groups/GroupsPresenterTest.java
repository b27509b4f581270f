/*
 * Checks, against a locally started backend, that the groups presenter still shows the list from
 * its last good refresh after a refresh fails. It logs in, builds the presenter around a proxy
 * view that records every call, then runs a good refresh, a refresh with a bad token, and a load
 * with false. Callbacks arrive on the main looper, so waitFor idles it and takes the recorded view
 * calls in the order they came.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.groups;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.ixredex.tippspiel.game.tipster.friends2014.DeviceLanguage;
import com.ixredex.tippspiel.game.tipster.friends2014.data_layer.GroupsData;
import com.ixredex.tippspiel.game.tipster.friends2014.model.AuthUser;
import com.ixredex.tippspiel.game.tipster.friends2014.model.Group;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.ServerError;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.clients.AuthenticationClient;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.clients.GroupsClient;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.interfaces.RequestResult;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import backend.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/**
 * The groups tab rests on GroupsData: a refresh that fails keeps the groups of the last one, so
 * the tab still has them to show.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupsPresenterTest {

    private static Server server;
    /**
     * Each entry is {view method name, first argument or null}. The proxy view and a failed login
     * add entries, and waitFor removes each one it matches. JUnit makes a new instance for each
     * test, so the list starts empty.
     */
    private final List<Object[]> calls = new ArrayList<>();

    @BeforeClass
    public static void startServer() {
        server = Server.start(0);
        // Set before any client is created, so the clients made in the test can find the local
        // server, and cleared afterwards so later test classes do not see it.
        System.setProperty("tipster.server.url", server.url());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.clearProperty("tipster.server.url");
    }

    @Test
    public void aFailedRefreshKeepsTheGroupsOfTheLastOne() {
        Context context = RuntimeEnvironment.getApplication();
        // The anonymous callback can only capture an effectively final local, so it writes the
        // logged-in user into this one-element slot.
        final AuthUser[] demo = new AuthUser[1];
        AuthenticationClient.create(context).loginMail("Demo", "demo1234", "en", new RequestResult<AuthUser>() {
            @Override public void onSuccess(AuthUser result) { demo[0] = result; }
            @Override public void onFail(ServerError error) { calls.add(new Object[]{"loginFailed"}); }
        });
        Groups.View view = (Groups.View) Proxy.newProxyInstance(Groups.View.class.getClassLoader(),
                new Class<?>[]{Groups.View.class}, (proxy, method, args) -> {
                    calls.add(new Object[]{method.getName(), args == null ? null : args[0]});
                    return null;
                });
        GroupsClient client = GroupsClient.create(context);
        // Returns once the user is set; if the login failure is recorded first, waitFor throws an
        // AssertionError naming it.
        waitFor("loginFailed", () -> demo[0] != null);
        GroupsPresenter presenter = new GroupsPresenter(context, client, new GroupsData(client), view, demo[0], new DeviceLanguage());

        presenter.loadGroupsOverviewData(null, true);
        List<?> shown = (List<?>) waitFor("displayGroups", null);
        assertEquals(1, shown.size());
        assertEquals("Demo Friends", ((Group) shown.get(0)).getName());

        // Same user with a made-up token, so the next refresh must fail and reach the view as a
        // connectivity error.
        AuthUser expired = new AuthUser();
        expired.setAuthToken("expired");
        expired.setUser(demo[0].getUser());
        presenter.setAuthUser(expired);
        presenter.loadGroupsOverviewData(null, true);
        waitFor("displayConnectivityError", null);

        presenter.loadGroupsOverviewData(null, false);
        // assertSame, not assertEquals: the shown list must be the very instance from the first
        // refresh, kept by GroupsData rather than fetched again.
        assertSame(shown, waitFor("displayGroups", null));
    }

    /** Runs the main looper until the view got the named call (or the condition holds); returns its argument. */
    private Object waitFor(String name, java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            // Runs the tasks queued on the main looper, where the client callbacks and the
            // presenter's view calls are delivered.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition != null && condition.getAsBoolean()) return null;
            for (int i = 0; i < calls.size(); i++) {
                if (name.equals(calls.get(i)[0])) {
                    // When a condition is given, the named call marks a failure, so finding it
                    // ends the wait with an error.
                    if (condition != null) throw new AssertionError(name);
                    // Removing the matched call means a later wait for the same name, such as the
                    // second displayGroups, sees only newer calls.
                    return calls.remove(i)[1];
                }
            }
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
        throw new AssertionError("no " + name + " within 10 s, calls: " + calls.size());
    }
}
