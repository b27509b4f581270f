/*
 * Reads and places match bets and competition winner bets, including friends' bets within a group.
 * The constructor configures Gson to unwrap the server's JSON. Each list or single type gets a
 * nested deserializer keyed by the field that holds it, so the endpoint methods can return model
 * objects directly. Each public method takes the AuthUser for its token, enqueues one call and
 * reports through DefaultCallback, so results arrive asynchronously as onSuccess or onFail with a
 * ServerError.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.retrofit.clients;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.ixredex.tippspiel.game.tipster.friends2014.model.AuthUser;
import com.ixredex.tippspiel.game.tipster.friends2014.model.Bet;
import com.ixredex.tippspiel.game.tipster.friends2014.model.FriendBet;
import com.ixredex.tippspiel.game.tipster.friends2014.model.FriendWinnerBet;
import com.ixredex.tippspiel.game.tipster.friends2014.model.Game;
import com.ixredex.tippspiel.game.tipster.friends2014.model.WinnerBet;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.DefaultCallback;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.Requester;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.deserializers.NestedDeserializer;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.deserializers.NestedListDeserializer;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.interfaces.BetsEndpoints;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.interfaces.RequestResult;

import java.util.ArrayList;
import java.util.List;

public class BetsClient extends Requester {

    private BetsEndpoints betsEndpoints;

    private BetsClient(Context context) {
        // Anonymous TypeToken subclasses keep the full generic list types, which lets each list
        // type be registered as its own adapter target.
        TypeToken<List<Bet>> betListType = new TypeToken<List<Bet>>() {};
        TypeToken<List<FriendWinnerBet>> friendWinnerBetListType = new TypeToken<List<FriendWinnerBet>>() {};
        TypeToken<List<FriendBet>> friendBetListType = new TypeToken<List<FriendBet>>() {};

        // Gson matches these adapters by exact type, so List<Bet> and List<FriendBet> get separate
        // deserializers even though both read the bets key.
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(betListType.getType(), new NestedListDeserializer<>("bets", betListType))
                .registerTypeAdapter(friendWinnerBetListType.getType(), new NestedListDeserializer<>("winner_bets", friendWinnerBetListType))
                .registerTypeAdapter(friendBetListType.getType(), new NestedListDeserializer<>("bets", friendBetListType))
                .registerTypeAdapter(WinnerBet.class, new NestedDeserializer<WinnerBet>(WinnerBet.class, "winner_bet"))
                .registerTypeAdapter(Bet.class, new NestedDeserializer<Bet>(Bet.class, "bet"))
                .create();
        betsEndpoints = init(context, gson).create(BetsEndpoints.class);
    }

    public static BetsClient create(Context context) { return new BetsClient(context); }

    /**
     * Only the game ids are sent, in the order of games. An empty list sends an empty id list, and
     * a null list throws before any request is made.
     */
    public void bets(AuthUser user, List<Game> games, final RequestResult<List<Bet>> result) {
        List<Integer> gameIds = new ArrayList<>(games.size());
        for (Game game : games) {
            gameIds.add(game.getGameId());
        }
        betsEndpoints.bets(user.getAuthToken(), gameIds).enqueue(new DefaultCallback<>(result));
    }

    public void friendsBets(AuthUser user, int gameId, int groupId, final RequestResult<List<FriendBet>> result) {
        betsEndpoints.friendsBets(user.getAuthToken(), gameId, groupId).enqueue(new DefaultCallback<>(result));
    }

    /**
     * score1 and score2 are passed through unchecked. The reply is read as a single Bet from the
     * bet key.
     */
    public void placeBet(AuthUser user, int gameId, int score1, int score2, final RequestResult<Bet> result) {
        betsEndpoints.placeBet(user.getAuthToken(), gameId, score1, score2).enqueue(new DefaultCallback<>(result));
    }

    /**
     * Winner bets belong to a competition; the reply is unwrapped from winner_bet.
     */
    public void placeWinnerBet(AuthUser user, int competitionId, int winnerTeamId, final RequestResult<WinnerBet> result) {
        betsEndpoints.placeWinnerBet(user.getAuthToken(), competitionId, winnerTeamId).enqueue(new DefaultCallback<>(result));
    }

    public void winnerBet(AuthUser user, int competitionId, final RequestResult<WinnerBet> result) {
        betsEndpoints.winnerBet(user.getAuthToken(), competitionId).enqueue(new DefaultCallback<>(result));
    }
    
    /**
     * Fetches a group's winner bets for a competition, unwrapped from winner_bets.
     */
    public void getFriendWinnerBets(AuthUser user, int competitionId, int groupId, final RequestResult<List<FriendWinnerBet>> result) {
        betsEndpoints.getFriendWinnerBets(user.getAuthToken(), competitionId, groupId).enqueue(new DefaultCallback<>(result));
    }

}
