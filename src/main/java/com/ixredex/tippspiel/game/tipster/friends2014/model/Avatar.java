/*
 * Gson model of the server's answer to an avatar upload, with the two file names nested under
 * "avatar" and read through AvatarFile.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.model;

import com.google.gson.annotations.SerializedName;

/**
 * The answer to an avatar upload: {"avatar": {"avatar_edited": ..., "avatar_file_v2": ...}}.
 */
public class Avatar {

    /**
     * Null when the answer has no avatar object, so check it before calling AvatarFile's getters.
     */
    @SerializedName("avatar")
    private AvatarFile avatar;

    public AvatarFile getAvatar() {
        return avatar;
    }

    /**
     * Static nested, so Gson can create it without an enclosing Avatar instance.
     */
    public static class AvatarFile {

        @SerializedName("avatar_edited")
        private String avatarEdited;

        @SerializedName("avatar_file_v2")
        private String avatarFileV2;

        public String getAvatarEdited() {
            return avatarEdited;
        }

        public String getAvatarFileV2() {
            return avatarFileV2;
        }
    }
}
