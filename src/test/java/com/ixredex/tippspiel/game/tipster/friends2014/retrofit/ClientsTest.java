/*
 * Runs the app's clients against an in-process JDK HttpServer that answers each path with the
 * status and body stored in answers, and records the Cookie header each request carried. Each test
 * fills answers first, then calls the client through BackendClientsTest.call, which returns either
 * the parsed result or the ServerError. Every response also sets a session cookie, so later
 * requests show whether it was kept.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.retrofit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;

import com.google.gson.Gson;
import com.ixredex.tippspiel.game.tipster.friends2014.model.AuthUser;
import com.ixredex.tippspiel.game.tipster.friends2014.model.Game;
import com.ixredex.tippspiel.game.tipster.friends2014.model.GroupResults;
import com.ixredex.tippspiel.game.tipster.friends2014.model.WinnerBet;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.clients.BackendClientsTest;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.clients.BetsClient;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.clients.GamesClient;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.clients.GroupsClient;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The clients against a local HTTP server: the JSON shapes of server-api.md, error bodies, and
 * the server's cookies kept across clients.
 */
@RunWith(RobolectricTestRunner.class)
public class ClientsTest {

    private final Map<String, Object[]> answers = new HashMap<>(); // path -> {status, body}
    /**
     * Holds the Cookie header of the latest request to each path, or null when that request sent
     * none.
     */
    private final Map<String, String> cookiesReceived = new HashMap<>(); // path -> Cookie header
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Parsed with Gson, so the keys are AuthUser's serialized names: the token is t and the user
     * id is 7.
     */
    private final AuthUser user = new Gson().fromJson("{\"auth_token\":\"t\",\"user\":{\"user_id\":7}}", AuthUser.class);
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free loopback port; the real port is read back from
        // getAddress when the URL is built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            Object[] answer = answers.get(exchange.getRequestURI().getPath());
            cookiesReceived.put(exchange.getRequestURI().getPath(), exchange.getRequestHeaders().getFirst("Cookie"));
            // Added to every response, so any request after the first shows whether a client sent
            // the cookie back.
            exchange.getResponseHeaders().add("Set-Cookie", "session=abc; Path=/");
            byte[] body = ((String) answer[1]).getBytes(StandardCharsets.UTF_8);
            // The length is the UTF-8 byte count, not the character count, and the headers must be
            // sent before the body is written.
            exchange.sendResponseHeaders((Integer) answer[0], body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // Ends in a slash, as Retrofit base URLs must.
        System.setProperty("tipster.server.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    @After
    public void stopServer() {
        server.stop(0);
        System.clearProperty("tipster.server.url");
    }


    @Test
    public void wrappedAndFlatBodiesAreRead() throws Exception {
        // Games come wrapped in a games object, and the flat cat_name value Final is read back
        // through getCategory().getName().
        answers.put("/ws/games", new Object[]{200, "{\"games\":[{\"game_id\":3,\"cat_name\":\"Final\","
                + "\"home_team\":{\"team_id\":1,\"name\":\"Spain\"},\"kickoff\":\"2026-07-19 19:00:00\"}]}"});
        answers.put("/ws/winner_bet", new Object[]{200, "{\"winner_bet\":{\"competition_id\":4,\"team\":{\"team_id\":1}}}"});
        // Each premium group sits inside its own premium_group object, yet getBanner is read
        // straight from the list entry.
        answers.put("/ws/groups", new Object[]{200, "{\"groups\":[{\"group_id\":5,\"name\":\"Friends\"}],"
                + "\"premium_groups\":[{\"premium_group\":{\"group_id\":6,\"banner\":\"https://b/1.png\"}}]}"});

        List<Game> games = (List<Game>) BackendClientsTest.<List<Game>>call(r -> GamesClient.create(context).games(user, 2, null, 4, r));
        assertEquals("Final", games.get(0).getCategory().getName());
        assertEquals("Spain", games.get(0).getHomeTeam().getName());

        // The games request above already received the session cookie, so this request from a new
        // client can carry it only if cookies outlive the client that got them. Moving this call
        // first would break the cookie check.
        WinnerBet bet = (WinnerBet) BackendClientsTest.<WinnerBet>call(r -> BetsClient.create(context).winnerBet(user, 4, r));
        assertEquals(1, bet.getTeam().getTeamId());
        // Another client (own cookie jar) sends back the cookie the server set before.
        assertEquals("session=abc", cookiesReceived.get("/ws/winner_bet"));

        GroupResults groups = (GroupResults) BackendClientsTest.<GroupResults>call(r -> GroupsClient.create(context).groups(user, "en", r));
        assertEquals("Friends", groups.getGroups().get(0).getName());
        assertEquals("https://b/1.png", groups.getPremiumGroups().get(0).getBanner());
    }

    @Test
    public void errorBodyBecomesServerError() throws Exception {
        answers.put("/ws/winner_bet", new Object[]{400, "{\"error_code\":2001,\"error_message\":\"Nickname taken\"}"});
        // A 400 answer with a JSON error body becomes a ServerError carrying the body's code and
        // message.
        ServerError error = (ServerError) BackendClientsTest.<WinnerBet>call(r -> BetsClient.create(context).winnerBet(user, 4, r));
        assertEquals(2001, error.getErrorCode());
        assertEquals("Nickname taken", error.getErrorMessage());

        answers.put("/ws/winner_bet", new Object[]{500, "<html>Internal error</html>"});
        // A body that is not JSON yields the shared UNKNOWN_ERROR constant itself, which is why
        // assertSame is used.
        assertSame(ServerError.UNKNOWN_ERROR, BackendClientsTest.<WinnerBet>call(r -> BetsClient.create(context).winnerBet(user, 4, r)));
    }
}
