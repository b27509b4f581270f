/*
 * Retrofit service for team data: tables for a category or a competition, a competition's teams,
 * and setting the favourite team. Each call is a form-encoded POST with the X-Auth-Token header
 * plus one or two integer fields.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.retrofit.interfaces;

import com.ixredex.tippspiel.game.tipster.friends2014.model.Message;
import com.ixredex.tippspiel.game.tipster.friends2014.model.TableEntry;
import com.ixredex.tippspiel.game.tipster.friends2014.model.Team;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * Teams, league and group tables, and the user's favourite team.
 */
public interface TeamsEndpoints {

    /**
     * Same TableEntry list as teamRankings, but selected by category_id instead of competition_id.
     */
    @FormUrlEncoded
    @POST("ws/category_rankings")
    Call<List<TableEntry>> categoryRankings(@Header("X-Auth-Token") String token,
                                            @Field("category_id") int categoryId);

    /**
     * Only the team id is sent; the answer is a Message, not the updated user.
     */
    @FormUrlEncoded
    @POST("ws/set_favorite_team")
    Call<Message> setFavoriteTeam(@Header("X-Auth-Token") String token,
                                  @Field("team_id") int teamId);

    @FormUrlEncoded
    @POST("ws/team_rankings")
    Call<List<TableEntry>> teamRankings(@Header("X-Auth-Token") String token,
                                        @Field("competition_id") int competitionId);

    /**
     * showAll is 1 or 0.
     */
    @FormUrlEncoded
    @POST("ws/teams")
    Call<List<Team>> teams(@Header("X-Auth-Token") String token,
                           @Field("competition_id") int competitionId,
                           @Field("show_all") int showAll);
}
