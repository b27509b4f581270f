package com.ixredex.tippspiel.game.tipster.friends2014.retrofit.interfaces;

import com.ixredex.tippspiel.game.tipster.friends2014.model.HighlightColor;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * The highlight colours the user can pick for the app.
 */
public interface ColorsEndpoints {

    @POST("ws/app_colors")
    Call<List<HighlightColor>> appColors(@Header("X-Auth-Token") String token);
}
