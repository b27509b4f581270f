/*
 * Wraps the team calls: team lists, team and category rankings, and setting a favourite team. The
 * constructor registers adapters so that List<Team> is read from the "teams" field and
 * List<TableEntry> from the "team_rankings" field of the response object. It then creates the
 * endpoints proxy from the Retrofit returned by init. Each method sends the user's auth token plus
 * its id argument and enqueues the call with a DefaultCallback around the caller's RequestResult.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.retrofit.clients;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.ixredex.tippspiel.game.tipster.friends2014.model.AuthUser;
import com.ixredex.tippspiel.game.tipster.friends2014.model.Message;
import com.ixredex.tippspiel.game.tipster.friends2014.model.TableEntry;
import com.ixredex.tippspiel.game.tipster.friends2014.model.Team;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.DefaultCallback;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.Requester;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.deserializers.NestedListDeserializer;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.interfaces.RequestResult;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.interfaces.TeamsEndpoints;

import java.util.List;

import retrofit2.Call;
import retrofit2.Retrofit;

public class TeamsClient extends Requester {

    private TeamsEndpoints teamsEndpoints;

    private TeamsClient(Context context) {

        TypeToken<List<Team>> teamListType = new TypeToken<List<Team>>() {
        };

        TypeToken<List<TableEntry>> tableEntryListType = new TypeToken<List<TableEntry>>() {
        };

        // Both categoryRankings and teamRankings return List<TableEntry>, so both depend on the
        // "team_rankings" key. A response without that key yields a null list rather than a parse
        // error.
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(teamListType.getType(), new NestedListDeserializer<>("teams", teamListType))
                .registerTypeAdapter(tableEntryListType.getType(), new NestedListDeserializer<>("team_rankings", tableEntryListType))
                .create();
        Retrofit retrofit = init(context, gson);
        teamsEndpoints = retrofit
                .create(TeamsEndpoints.class);
    }

    public static TeamsClient create(Context context) {
        return new TeamsClient(context);
    }

    public void categoryRankings(AuthUser user,
                                 int categoryId,
                                 final RequestResult<List<TableEntry>> requestResult) {

        Call<List<TableEntry>> call = teamsEndpoints.categoryRankings(
                user.getAuthToken(),
                categoryId
        );

        // The call runs asynchronously; the outcome reaches requestResult after this method has
        // returned.
        call.enqueue(new DefaultCallback<>(requestResult));
    }

    public void setFavoriteTeam(AuthUser user,
                                int teamId,
                                final RequestResult<Message> requestResult) {

        Call<Message> call = teamsEndpoints.setFavoriteTeam(
                user.getAuthToken(),
                teamId
        );

        call.enqueue(new DefaultCallback<>(requestResult));
    }

    public void teamRankings(AuthUser user,
                             int competitionId,
                             final RequestResult<List<TableEntry>> requestResult) {

        // Same rankings shape as categoryRankings, but keyed by competition id instead of category
        // id.
        Call<List<TableEntry>> call = teamsEndpoints.teamRankings(
                user.getAuthToken(),
                competitionId
        );

        call.enqueue(new DefaultCallback<>(requestResult));
    }

    public void teams(AuthUser user,
                      int competitionId,
                      boolean showAll,
                      final RequestResult<List<Team>> requestResult) {

        // The boolean is sent as an integer flag: showAll true becomes 1 and false becomes 0.
        Call<List<Team>> call = teamsEndpoints.teams(
                user.getAuthToken(),
                competitionId,
                showAll ? 1 : 0
        );

        call.enqueue(new DefaultCallback<>(requestResult));
    }
}
