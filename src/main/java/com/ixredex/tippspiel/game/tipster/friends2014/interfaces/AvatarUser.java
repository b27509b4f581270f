/*
 * Declares read access to a user's avatar file name, avatar-edited value and Facebook id.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.interfaces;

public interface AvatarUser {

    String getAvatarFilename();

    String getAvatarEdited();

    String getFacebookId();

}
