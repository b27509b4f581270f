/*
 * Takes the app's retrofit clients through a whole session against a backend server started once
 * for the class: registration, login, a group, bets, a ranking and chat. The call helper turns the
 * callback API into a return value by idling the main looper until the callback fires, and ok and
 * errorCode build on it to demand a result or an error. Because the server runs once for the
 * class, users created by one test remain for the other.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.retrofit.clients;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.ixredex.tippspiel.game.tipster.friends2014.chat.ChatMessage;
import com.ixredex.tippspiel.game.tipster.friends2014.model.AuthUser;
import com.ixredex.tippspiel.game.tipster.friends2014.model.Bet;
import com.ixredex.tippspiel.game.tipster.friends2014.model.Game;
import com.ixredex.tippspiel.game.tipster.friends2014.model.Group;
import com.ixredex.tippspiel.game.tipster.friends2014.model.GroupRank;
import com.ixredex.tippspiel.game.tipster.friends2014.model.Message;
import com.ixredex.tippspiel.game.tipster.friends2014.model.RankingUser;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.ErrorCodes;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.ServerError;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.interfaces.RequestResult;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.function.Consumer;

import backend.Server;

/** The app's own retrofit clients against the replacement backend (stubs/server) on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class BackendClientsTest {
    private static Server server;
    private final Context context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() {
        server = Server.start(0);
        System.setProperty("tipster.server.url", server.url());
        // Both the server and the codes property point at the same local server.
        System.setProperty("tipster.codes.url", server.url());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Runs one client call and waits for its callback, which comes on the main looper. */
    public static <T> Object call(Consumer<RequestResult<T>> request) {
        final Object[] answer = new Object[1];
        request.accept(new RequestResult<T>() {
            // A null result is stored as the string "null", because an empty slot means no answer
            // yet and would keep the loop below waiting until the deadline.
            @Override public void onSuccess(T result) { answer[0] = result == null ? "null" : result; }
            @Override public void onFail(ServerError error) { answer[0] = error; }
        });
        long deadline = System.currentTimeMillis() + 15000;
        while (answer[0] == null && System.currentTimeMillis() < deadline) {
            // Callbacks come on the main looper, so the loop idles it each pass to let them run.
            shadowOf(getMainLooper()).idle();
            try { Thread.sleep(5); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
        // A call that never answers fails here after 15 s instead of hanging the test.
        assertNotNull("no answer within 15 s", answer[0]);
        return answer[0];
    }

    @SuppressWarnings("unchecked")
    public static <T> T ok(Consumer<RequestResult<T>> request) {
        Object answer = call(request);
        if (answer instanceof ServerError) fail("server error " + ((ServerError) answer).getErrorCode() + ": " + ((ServerError) answer).getErrorMessage());
        // Unchecked cast: a null success arrives as the String "null", which fails only when the
        // caller uses it as T.
        return (T) answer;
    }

    private static <T> int errorCode(Consumer<RequestResult<T>> request) {
        Object answer = call(request);
        assertTrue("expected an error, got " + answer, answer instanceof ServerError);
        return ((ServerError) answer).getErrorCode();
    }

    private AuthUser register(AuthenticationClient auth, String name) {
        String mail = name.toLowerCase() + "@test.example";
        // step 1 without a nickname: the mail is accepted and the app is asked for a nickname
        assertEquals(ErrorCodes.NAME_MISSING, errorCode((RequestResult<AuthUser> r) -> auth.registerMailWithoutUsername(mail, "secret1", "en", r)));
        // The second step sends the same mail and password plus the nickname, then the login
        // returns the AuthUser, token included, that the later calls pass.
        ok((RequestResult<AuthUser> r) -> auth.registerMail(mail, "secret1", name, "en", r));
        return ok((RequestResult<AuthUser> r) -> auth.loginMail(mail, "secret1", "en", r));
    }

    @Test
    public void usersRegisterFormAGroupBetRankAndChat() {
        AuthenticationClient auth = AuthenticationClient.create(context);
        AuthUser alice = register(auth, "Alice"), bob = register(auth, "Bob");
        // The token alone authenticates and gives back the user with the nickname chosen at
        // registration.
        assertEquals("Alice", ok((RequestResult<AuthUser> r) -> auth.auth(alice.getAuthToken(), r)).getUser().getName());

        GroupsClient groups = GroupsClient.create(context);
        Group group = ok((RequestResult<Group> r) -> groups.createGroup(alice, "Friday Club", "tests", "en", true, r));
        // The second user joins with the group's code, so the group has two members: the creator
        // and the joiner.
        Group joined = ok((RequestResult<Group> r) -> groups.groupRedeemCode(bob, group.getGroupCode(), r));
        assertEquals(2, joined.getMemberCount());

        // a game not yet started (seed: matchday 5 of competition 1) takes a bet; a finished one does not
        List<Game> games = ok((RequestResult<List<Game>> r) -> GamesClient.create(context).games(alice, 5, null, 1, r));
        BetsClient bets = BetsClient.create(context);
        // The home score comes back as placed, 2 in a 2:1 bet, and it is the only bet found for
        // those games.
        Bet bet = ok((RequestResult<Bet> r) -> bets.placeBet(alice, games.get(0).getGameId(), 2, 1, r));
        assertEquals(2, bet.getHomeScore());
        assertEquals(1, ok((RequestResult<List<Bet>> r) -> bets.bets(alice, games, r)).size());
        // Any non-zero error code passes; no particular code is required.
        assertTrue(errorCode((RequestResult<Bet> r) -> bets.placeBet(alice, 101, 1, 0, r)) != 0);

        // ranking of the seed's public group after joining it: points from past results, descending
        ok((RequestResult<Message> r) -> groups.joinGroup(bob, 1, r));
        GroupRank rank = ok((RequestResult<GroupRank> r) -> groups.groupRanks(bob, 1, 1, 0, 25, r));
        List<RankingUser> ranks = rank.getGroupRanks();
        // The ranking lists four users, best first, and the user who just joined, with no bets of
        // their own, ranks fourth.
        assertEquals(4, ranks.size());
        assertTrue(ranks.get(0).getPoints() > 0 && ranks.get(0).getPoints() >= ranks.get(1).getPoints());
        assertEquals(4, rank.getUserRank());

        ChatClient chat = ChatClient.create(context);
        ok((RequestResult<ChatMessage> r) -> chat.sendMessage(alice, group, "Hello Bob", r));
        List<ChatMessage> messages = ok((RequestResult<List<ChatMessage>> r) -> chat.messages(bob, group, 0, 25, null, r));
        // The group is new, so the first message read is the one just sent, with its sender's name
        // attached.
        assertEquals("Hello Bob", messages.get(0).getMessage());
        assertEquals("Alice", messages.get(0).getUser().getName());
    }

    @Test
    public void takenNicknameFailsWith2001() {
        AuthenticationClient auth = AuthenticationClient.create(context);
        // The nickname is already taken on the server; GroupsPresenterTest logs in with the same
        // name.
        assertEquals(ErrorCodes.NICKNAME_EXISTS,
                errorCode((RequestResult<AuthUser> r) -> auth.registerMail("other@test.example", "secret1", "Demo", "en", r)));
    }
}
