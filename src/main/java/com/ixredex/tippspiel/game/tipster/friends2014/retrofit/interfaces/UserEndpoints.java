/*
 * Retrofit service for changes to the signed-in account, each method building a POST Call that
 * carries the X-Auth-Token header. Most send form fields, the avatar upload sends a multipart
 * body, and the two deletions send nothing but the token. Return types differ: the name and mail
 * updates answer with the User, migration with an AuthUser, and the deletions with no body.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.retrofit.interfaces;

import com.ixredex.tippspiel.game.tipster.friends2014.model.AuthUser;
import com.ixredex.tippspiel.game.tipster.friends2014.model.Avatar;
import com.ixredex.tippspiel.game.tipster.friends2014.model.Message;
import com.ixredex.tippspiel.game.tipster.friends2014.model.User;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * The signed-in user's account: name, mail, password, avatar, migration and deletion.
 */
public interface UserEndpoints {

    /**
     * Turns a Facebook or Google account into a mail account.
     */
    @FormUrlEncoded
    @POST("ws/migrate_account")
    Call<AuthUser> migrateAccount(@Header("X-Auth-Token") String token,
                                  @Field("email") String email,
                                  @Field("password") String password);

    /**
     * Call<Void>: the caller learns only whether the request succeeded; any response body is
     * discarded.
     */
    @POST("ws/delete_avatar")
    Call<Void> deleteAvatar(@Header("X-Auth-Token") String token);

    /**
     * The PNG goes as the file part "avatar" named avatar.png.
     */
    @Multipart
    @POST("ws/upload_avatar")
    Call<Avatar> uploadAvatar(@Header("X-Auth-Token") String token,
                              @Part("avatar\"; filename=\"avatar.png\" ") RequestBody photo);

    /**
     * Also Call<Void>; the token alone says which account is deleted.
     */
    @POST("ws/delete_user")
    Call<Void> deleteUser(@Header("X-Auth-Token") String token);

    /**
     * The form field is name, although the parameter is called username.
     */
    @FormUrlEncoded
    @POST("ws/update_username")
    Call<User> updateUsername(@Header("X-Auth-Token") String token,
                              @Field("name") String username);

    @FormUrlEncoded
    @POST("ws/update_mail")
    Call<User> updateMail(@Header("X-Auth-Token") String token,
                          @Field("email") String mail);

    /**
     * The old password travels with the new one in the same form.
     */
    @FormUrlEncoded
    @POST("ws/update_password")
    Call<Message> updatePassword(@Header("X-Auth-Token") String token,
                                 @Field("old_password") String oldPassword,
                                 @Field("new_password") String newPassword);
}
