package com.ixredex.tippspiel.game.tipster.friends2014.model.agb

import com.google.gson.annotations.SerializedName

/**
 * A legal or help text (see AGBType): its content and translations by language code.
 * All defaults are null, so keys missing from the JSON stay null.
 */
class AGB(
        @SerializedName("content")
        val content: String? = null,
        @SerializedName("translations")
        val translations: Map<String, String>? = null,
        @SerializedName("application")
        val application: AGBApplication? = null)
