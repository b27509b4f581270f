package com.ixredex.tippspiel.game.tipster.friends2014.retrofit.interfaces;

import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.ServerError;

/**
 * The answer to a request: either its result or the error.
 */
public interface RequestResult<T> {

    void onSuccess(T result);

    void onFail(ServerError error);

}
