/*
 * Names numeric error codes for comparing against server error responses; the private constructor
 * prevents instances.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.retrofit;

public class ErrorCodes {

    public static final int NICKNAME_EXISTS = 2001;
    public static final int NAME_MISSING = 2003;
    public static final int INVALID_ACCESS_TOKEN = 1002;
    public static final int NEW_ACCOUNT_NEEDS_NICKNAME = 3000;
    public static final int TOO_MANY_GROUPS = 4010;

    private ErrorCodes() {
    }

}
