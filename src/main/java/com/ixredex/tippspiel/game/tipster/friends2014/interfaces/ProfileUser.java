package com.ixredex.tippspiel.game.tipster.friends2014.interfaces;

import android.os.Parcelable;

import com.ixredex.tippspiel.game.tipster.friends2014.model.User;

/**
 * Anything that leads to a user's profile when clicked. Parcelable, so it can be passed on to the
 * profile screen (its implementers inherit Parcelable's Creator from here).
 */
public interface ProfileUser extends Parcelable {

    int getUserId();

    User getUser();

    String getName();

}
