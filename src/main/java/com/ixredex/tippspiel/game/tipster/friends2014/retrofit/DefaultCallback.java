/*
 * Adapts Retrofit's callback to RequestResult, turning each outcome into an onSuccess or onFail
 * call. A successful HTTP response hands over the parsed body. HTTP errors are decoded from the
 * error body's JSON into a ServerError, and transport failures are mapped to a ServerError by
 * matching the exception text.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.retrofit;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.interfaces.RequestResult;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DefaultCallback<T> implements Callback<T> {

    private final RequestResult<T> requestResult;

    public DefaultCallback(RequestResult<T> requestResult) {
        this.requestResult = requestResult;
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (response.isSuccessful()) {
            // The body can be null, for example when the result type is Void.
            this.requestResult.onSuccess(response.body());
        } else {
            if (response.errorBody() != null) {
                try {
                    String errorJsonString = response.errorBody().string();

                    Gson gson = new Gson();
                    ServerError serverError = gson.fromJson(errorJsonString, ServerError.class);
                    // Gson returns null for an empty error body, so that case also falls back to
                    // UNKNOWN_ERROR.
                    this.requestResult.onFail(serverError != null ? serverError : ServerError.UNKNOWN_ERROR);
                } catch (IOException | JsonSyntaxException e) {
                    this.requestResult.onFail(ServerError.UNKNOWN_ERROR);
                }
            } else {
                this.requestResult.onFail(ServerError.UNKNOWN_ERROR);
            }
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        try {
            // Only this exact toString text, an SSL handshake failure with no trust anchor for the
            // server certificate, maps to ServerError 1010. Any other throwable, including other
            // SSL errors, becomes UNKNOWN_ERROR.
            if ("javax.net.ssl.SSLHandshakeException: java.security.cert.CertPathValidatorException: Trust anchor for certification path not found."
                    .equals(t.toString())) {
                ServerError se = new ServerError(1010);
                this.requestResult.onFail(se);
            } else {
                this.requestResult.onFail(ServerError.UNKNOWN_ERROR);
            }
        } catch (Exception e) {
            // Also reached if onFail throws inside the try, in which case onFail runs a second
            // time.
            this.requestResult.onFail(ServerError.UNKNOWN_ERROR);
        }
    }
}
