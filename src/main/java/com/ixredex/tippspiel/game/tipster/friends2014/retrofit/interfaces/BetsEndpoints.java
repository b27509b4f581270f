/*
 * Retrofit declarations for betting: reading and placing the user's score bets per game, the
 * champion bet per competition, and the bets of one group's members for a game or a competition.
 * Every call is a form-encoded POST that carries the session token in the X-Auth-Token header.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.retrofit.interfaces;

import com.ixredex.tippspiel.game.tipster.friends2014.model.Bet;
import com.ixredex.tippspiel.game.tipster.friends2014.model.FriendBet;
import com.ixredex.tippspiel.game.tipster.friends2014.model.FriendWinnerBet;
import com.ixredex.tippspiel.game.tipster.friends2014.model.WinnerBet;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * Bets and champion bets of the signed-in user and of the members of a group.
 */
public interface BetsEndpoints {

    /**
     * The ids are sent as repeated game_ids[] fields; the answer holds only games with a bet.
     */
    @FormUrlEncoded
    @POST("ws/bets")
    Call<List<Bet>> bets(@Header("X-Auth-Token") String token,
                         @Field("game_ids[]") List<Integer> gameIds);

    /**
     * Both ids are required: this call returns the bets on one game as seen within one group.
     */
    @FormUrlEncoded
    @POST("ws/friends_bets")
    Call<List<FriendBet>> friendsBets(@Header("X-Auth-Token") String token,
                                      @Field("game_id") int gameId,
                                      @Field("group_id") int groupId);

    /**
     * The home and guest scores are sent as plain ints, and the answer is parsed into a Bet.
     */
    @FormUrlEncoded
    @POST("ws/place_bet")
    Call<Bet> placeBet(@Header("X-Auth-Token") String token,
                       @Field("game_id") int gameId,
                       @Field("home_score") int homeScore,
                       @Field("guest_score") int guestScore);

    /**
     * The Java parameter is winnerTeamId, but the form field it sends is team_id.
     */
    @FormUrlEncoded
    @POST("ws/place_winner_bet")
    Call<WinnerBet> placeWinnerBet(@Header("X-Auth-Token") String token,
                                   @Field("competition_id") int competitionId,
                                   @Field("team_id") int winnerTeamId);

    /**
     * Only the competition is sent; the token decides whose champion bet is returned.
     */
    @FormUrlEncoded
    @POST("ws/winner_bet")
    Call<WinnerBet> winnerBet(@Header("X-Auth-Token") String token,
                              @Field("competition_id") int competitionId);

    /**
     * Same shape as friendsBets, with competition_id in place of game_id, answered with a list of
     * FriendWinnerBet.
     */
    @FormUrlEncoded
    @POST("ws/friends_winner_bets")
    Call<List<FriendWinnerBet>> getFriendWinnerBets(@Header("X-Auth-Token") String token,
                                                    @Field("competition_id") int competitionId,
                                                    @Field("group_id") int groupId);
}
