package com.ixredex.tippspiel.game.tipster.friends2014.retrofit.interfaces;

import com.ixredex.tippspiel.game.tipster.friends2014.advertisement.AdSpaceBannerView;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * The banner of the ad space for a competition.
 */
public interface AdspaceEndpoints {

    /**
     * competitionId 0 asks for the banner without a competition.
     */
    @FormUrlEncoded
    @POST("ws/ad_space")
    Call<AdSpaceBannerView.AdSpace> adspace(@Header("X-Auth-Token") String token,
                                           @Field("competition_id") int competitionId);
}
