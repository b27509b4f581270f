package com.ixredex.tippspiel.game.tipster.friends2014.retrofit;

import com.google.gson.annotations.SerializedName;

/**
 * The error body the server sends with a failed request, e.g.
 * {"error_code": 2001, "error_message": "Nickname already taken"}. Known codes are in ErrorCodes.
 */
public class ServerError {

    /**
     * Stands for every failure without a readable error body. Compared by identity.
     */
    public static final ServerError UNKNOWN_ERROR = new ServerError(0);

    @SerializedName("error_code")
    private int errorCode;

    @SerializedName("error_message")
    private String errorMessage;

    public ServerError(int errorCode) {
        this.errorCode = errorCode;
    }

    public ServerError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
