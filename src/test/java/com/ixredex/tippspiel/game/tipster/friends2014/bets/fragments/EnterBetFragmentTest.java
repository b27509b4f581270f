package com.ixredex.tippspiel.game.tipster.friends2014.bets.fragments;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.ixredex.tippspiel.game.tipster.friends2014.R;
import com.ixredex.tippspiel.game.tipster.friends2014.model.AuthUser;
import com.ixredex.tippspiel.game.tipster.friends2014.model.Bet;
import com.ixredex.tippspiel.game.tipster.friends2014.model.Game;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.ServerError;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.clients.AuthenticationClient;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.clients.BetsClient;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.clients.GamesClient;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.interfaces.RequestResult;
import com.ixredex.tippspiel.game.tipster.friends2014.widgets.NumberPickerView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import backend.Server;

/** Job 15 (place a bet): the rules EnterBetFragment holds, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class EnterBetFragmentTest {
    private static Server server;
    private final Context context = RuntimeEnvironment.getApplication();
    private AuthUser demo;
    private Game game;
    private BetsHostActivity host;

    @BeforeClass
    public static void startServer() {
        server = Server.start(0);
        System.setProperty("tipster.server.url", server.url());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Opens the enter-bet screen on an open game of the seed (matchday 5 of competition 1). */
    private void openEnterBet(int gameIndex) {
        demo = await(r -> AuthenticationClient.create(context).loginMail("Demo", "demo1234", "en", r));
        List<Game> games = await(r -> GamesClient.create(context).games(demo, 5, null, 1, r));
        game = games.get(gameIndex);
        host = Robolectric.buildActivity(BetsHostActivity.class).setup().get();
        host.startPresenters(demo);
        host.getBetsPresenter().clickGame(game);
        host.getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment_container, EnterBetFragment.create()).commitNow();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void savesOnlyWhenBothScoresAreEntered() {
        openEnterBet(0);
        this.<EditText>view(R.id.tipp_home).setText("2");
        view(R.id.save_bet).performClick();
        assertEquals(1, host.placeBetErrors);
        assertTrue(serverBets().isEmpty());

        this.<EditText>view(R.id.tipp_guest).setText("1");
        view(R.id.save_bet).performClick();
        Bet saved = awaitServerBet();
        assertEquals(2, saved.getHomeScore());
        assertEquals(1, saved.getGuestScore());
        assertEquals(1, host.placeBetErrors);
    }

    @Test
    public void numberPickerEntersTheScores() {
        openEnterBet(1);
        pick(R.id.tipp_home, 3);
        pick(R.id.tipp_guest, 0);
        assertEquals("3", this.<EditText>view(R.id.tipp_home).getText().toString());
        assertEquals("0", this.<EditText>view(R.id.tipp_guest).getText().toString());

        view(R.id.save_bet).performClick();
        Bet saved = awaitServerBet();
        assertEquals(3, saved.getHomeScore());
        assertEquals(0, saved.getGuestScore());
    }

    /** Long-clicks the score field, then taps the digit on the picker it opened. */
    private void pick(int fieldId, int digit) {
        assertTrue(view(fieldId).performLongClick());
        shadowOf(getMainLooper()).idle();
        ViewGroup container = view(R.id.numberpicker_container);
        NumberPickerView shown = null;
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (child instanceof NumberPickerView && child.getVisibility() == View.VISIBLE) {
                shown = (NumberPickerView) child;
            }
        }
        assertNotNull("no number picker shown", shown);
        int id = context.getResources().getIdentifier("pick_" + digit, "id", context.getPackageName());
        shown.findViewById(id).performClick();
        assertEquals(View.INVISIBLE, shown.getVisibility());
    }

    @SuppressWarnings("unchecked")
    private <V extends View> V view(int id) {
        return (V) host.findViewById(id);
    }

    private List<Bet> serverBets() {
        return await(r -> BetsClient.create(context).bets(demo, Collections.singletonList(game), r));
    }

    private Bet awaitServerBet() {
        long deadline = System.currentTimeMillis() + 15000;
        List<Bet> bets = serverBets();
        while (bets.isEmpty() && System.currentTimeMillis() < deadline) {
            bets = serverBets();
        }
        assertEquals(1, bets.size());
        return bets.get(0);
    }

    /** Runs one client call and waits for its callback on the main looper. */
    @SuppressWarnings("unchecked")
    private static <T> T await(Consumer<RequestResult<T>> request) {
        final Object[] answer = new Object[1];
        request.accept(new RequestResult<T>() {
            @Override public void onSuccess(T result) { answer[0] = result; }
            @Override public void onFail(ServerError error) { answer[0] = error; }
        });
        long deadline = System.currentTimeMillis() + 15000;
        while (answer[0] == null && System.currentTimeMillis() < deadline) {
            shadowOf(getMainLooper()).idle();
            try { Thread.sleep(5); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
        assertTrue("no answer or an error: " + answer[0], answer[0] != null && !(answer[0] instanceof ServerError));
        return (T) answer[0];
    }
}
