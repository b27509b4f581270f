/*
 * Retrofit calls to the code host: one redeems a code and one fetches info. Both identify the app
 * by platform and app_identifier form fields and send no header.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.retrofit.interfaces;

import com.ixredex.tippspiel.game.tipster.friends2014.model.CbInfo;
import com.ixredex.tippspiel.game.tipster.friends2014.model.CbRedeem;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The code host: redeems partner codes. Sent without a session token.
 */
public interface CbEndpoints {

    /**
     * The code goes in the form field code, next to the same platform and app_identifier pair that
     * info uses.
     */
    @FormUrlEncoded
    @POST("ws/redeem")
    Call<CbRedeem> redeem(@Field("platform") String platform,
                          @Field("app_identifier") String appIdentifier,
                          @Field("code") String code);

    @FormUrlEncoded
    @POST("ws/info")
    Call<CbInfo> info(@Field("platform") String platform,
                      @Field("app_identifier") String appIdentifier);
}
