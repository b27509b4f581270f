package com.ixredex.tippspiel.game.tipster.friends2014.model.agb

import com.ixredex.tippspiel.game.tipster.friends2014.R
import java.util.Locale

/**
 * Document kinds, each with a string resource for its title.
 */
enum class AGBType(val titleId: Int) {
    AGB(R.string.Terms_of_Service),
    PRIVACY(R.string.Privacy),
    FAQ(R.string.FAQ),
    IMPRESSUM(R.string.Imprint);

    /**
     * Maps to the lowercase name in the English locale, for example PRIVACY to "privacy".
     */
    internal fun id(): String {
        return this.name.toLowerCase(Locale.ENGLISH)
    }

    companion object {

        internal fun byId(id: String): AGBType {
            // Reverses id(). An unknown id throws IllegalArgumentException from valueOf.
            return AGBType.valueOf(id.toUpperCase(Locale.ENGLISH))
        }
    }
}
