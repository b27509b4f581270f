/*
 * Sends account calls for the logged-in user: moving an account to email and password, uploading
 * and removing an avatar, deleting the account, and changing the username, email or password. The
 * constructor builds the endpoints proxy with a plain Gson that has no custom adapters, so
 * responses are parsed from the root object. Every method passes the user's auth token first and
 * enqueues the call with a DefaultCallback around the given RequestResult.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.retrofit.clients;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ixredex.tippspiel.game.tipster.friends2014.model.AuthUser;
import com.ixredex.tippspiel.game.tipster.friends2014.model.Avatar;
import com.ixredex.tippspiel.game.tipster.friends2014.model.Message;
import com.ixredex.tippspiel.game.tipster.friends2014.model.User;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.DefaultCallback;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.Requester;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.interfaces.RequestResult;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.interfaces.UserEndpoints;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Retrofit;

public class UserClient extends Requester {

    /**
     * Set once in the private constructor; create is the only way to get an instance.
     */
    private final UserEndpoints endpoints;

    private UserClient(Context context) {
        Gson gson = new GsonBuilder().create();
        Retrofit retrofit = init(context, gson);
        endpoints = retrofit.create(UserEndpoints.class);
    }

    public static UserClient create(Context context) {
        return new UserClient(context);
    }

    /**
     * Email and password are passed on without any checks, and the reply is parsed as an AuthUser.
     */
    public void migrateAccount(AuthUser authUser, String email, String password, RequestResult<AuthUser> callback) {

        Call<AuthUser> call = endpoints.migrateAccount(
                authUser.getAuthToken(),
                email,
                password
        );

        call.enqueue(new DefaultCallback<>(callback));
    }

    /**
     * The call is typed Void, so there is no response body to parse, only success or failure.
     */
    public void deleteAvatar(AuthUser loggedInUser, RequestResult<Void> callback) {
        Call<Void> call = endpoints.deleteAvatar(
                loggedInUser.getAuthToken()
        );

        call.enqueue(new DefaultCallback<>(callback));
    }

    public void uploadAvatar(AuthUser loggedInUser, byte[] content, RequestResult<Avatar> callback) {
        // The raw bytes are sent as the request body with the image/png media type whatever their
        // actual format; they are not checked or resized here.
        Call<Avatar> call = endpoints.uploadAvatar(
                loggedInUser.getAuthToken(),
                RequestBody.create(MediaType.parse("image/png"), content)
        );

        call.enqueue(new DefaultCallback<>(callback));
    }

    public void deleteUser(AuthUser loggedInUser, RequestResult<Void> callback) {
        Call<Void> call = endpoints.deleteUser(
                loggedInUser.getAuthToken()
        );

        call.enqueue(new DefaultCallback<>(callback));
    }

    public void updateUsername(AuthUser loggedInUser, String username, RequestResult<User> output) {
        Call<User> call = endpoints.updateUsername(
                loggedInUser.getAuthToken(),
                username
        );

        call.enqueue(new DefaultCallback<>(output));
    }

    public void updateMail(AuthUser loggedInUser, String mail, RequestResult<User> output) {
        Call<User> call = endpoints.updateMail(
                loggedInUser.getAuthToken(),
                mail
        );

        call.enqueue(new DefaultCallback<>(output));
    }

    /**
     * Both passwords are sent, the old one first, and the reply is a Message rather than an
     * updated User.
     */
    public void updatePassword(AuthUser loggedInUser, String oldPassword, String newPassword, RequestResult<Message> output) {
        Call<Message> call = endpoints.updatePassword(
                loggedInUser.getAuthToken(),
                oldPassword,
                newPassword
        );

        call.enqueue(new DefaultCallback<>(output));
    }
}
