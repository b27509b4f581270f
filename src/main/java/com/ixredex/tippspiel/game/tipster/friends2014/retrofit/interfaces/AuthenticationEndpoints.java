/*
 * Declares the Retrofit calls for signing in with several providers, registering by mail, checking
 * and ending a session, requesting a password reset and looking up how a named account signs in.
 * Each login and registration method posts a form and returns an AuthUser, while auth and logout
 * instead send an existing session token in the X-Auth-Token header, the same header the group and
 * push calls use.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.retrofit.interfaces;

import com.ixredex.tippspiel.game.tipster.friends2014.model.AuthUser;
import com.ixredex.tippspiel.game.tipster.friends2014.model.OauthSite;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface AuthenticationEndpoints {
    @FormUrlEncoded
    @POST("ws/login")
    Call<AuthUser> loginFacebook(
            @Field("token") String token,
            @Field("name") String name,
            @Field("lang") String language);

    @FormUrlEncoded
    @POST("ws/login_google")
    Call<AuthUser> loginGoogle(
            @Field("token") String code,
            @Field("name") String name,
            @Field("lang") String language
    );

    @FormUrlEncoded
    @POST("ws/login_google_v2")
    Call<AuthUser> loginGoogleV2(
            @Field("token") String code,
            @Field("name") String name,
            @Field("lang") String language
    );

    /**
     * The login identifier travels in the name field here, not in an email field as registration
     * uses.
     */
    @FormUrlEncoded
    @POST("ws/login_mail")
    Call<AuthUser> loginMail(
            @Field("name") String name,
            @Field("password") String password,
            @Field("lang") String language
    );

    @FormUrlEncoded
    @POST("ws/register_mail")
    Call<AuthUser> registerMail(
            @Field("email") String email,
            @Field("password") String password,
            @Field("name") String username,
            @Field("lang") String language);

    /**
     * Same server path as registerMail but without the name field, so only email, password and
     * language are posted.
     */
    @FormUrlEncoded
    @POST("/ws/register_mail")
    Call<AuthUser> registerMailWithoutUsername(
            @Field("email") String email,
            @Field("password") String password,
            @Field("lang") String language
    );

    /**
     * A GET with no body; the session token in the header alone identifies the user.
     */
    @GET("ws/auth")
    Call<AuthUser> auth(@Header("X-Auth-Token") String token);

    /**
     * With Call<Void> the response body is discarded, so only the HTTP status tells the caller
     * whether logout succeeded.
     */
    @POST("ws/logout")
    Call<Void> logout(@Header("X-Auth-Token") String token);

    @FormUrlEncoded
    @POST("ws/request_password")
    Call<Void> resetPassword(@Field("email") String email);

    /**
     * Retrofit URL-encodes the path value, so a name containing spaces or a slash stays a single
     * path segment.
     */
    @GET("ws/user_login_method/{name}")
    Call<OauthSite> userLoginMethod(@Path("name") String name);
}
