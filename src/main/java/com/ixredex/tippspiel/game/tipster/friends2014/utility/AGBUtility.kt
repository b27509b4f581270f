/*
 * Loads a terms document through AGBClient and picks the text matching the device language from a
 * loaded AGB, with listener callbacks for load success or failure.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.utility

import android.content.Context
import com.ixredex.tippspiel.game.tipster.friends2014.DeviceLanguage
import com.ixredex.tippspiel.game.tipster.friends2014.model.agb.AGB
import com.ixredex.tippspiel.game.tipster.friends2014.model.agb.AGBType
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.clients.AGBClient

object AGBUtility {

    fun loadAGB(context: Context?, type: AGBType, agbListener: AGBListener) {
        // With a null context nothing is requested, so no listener callback is made.
        context?.let { AGBClient().getAGB(it, type, agbListener) }
    }

    fun getTranslatedContent(agb: AGB): String {
        val language = DeviceLanguage().language
        // The lookup tries the exact language key, then its upper-cased form, then the
        // untranslated content, then an empty string; for "de" it tries "de", then "DE".
        return agb.translations?.get(language) ?: agb.translations?.get(language.toUpperCase())
        ?: agb.content ?: ""
    }

    interface AGBListener {
        fun onLoadingAGBSuccess(agb: String, type: AGBType)
        fun onLoadingAGbFailure()
    }

}
