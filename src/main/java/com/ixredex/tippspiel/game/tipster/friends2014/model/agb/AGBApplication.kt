/*
 * Gson-mapped record with an id and a name, null when missing from the JSON.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.model.agb

import com.google.gson.annotations.SerializedName

class AGBApplication(
        @SerializedName("id")
        val id: Int? = null,
        @SerializedName("name")
        val name: String? = null)
