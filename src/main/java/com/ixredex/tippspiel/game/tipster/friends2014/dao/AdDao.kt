/*
 * Saves and reads a date string for each video ad type in the app's default shared preferences,
 * under that type's key. A null context makes saving do nothing and reading return an empty
 * string.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.dao

import android.content.Context

import androidx.preference.PreferenceManager

object AdDao {

    fun updateVideoAdWatchedDate(context: Context?,type: VideoAdType,dateString : String) {
        context?.let {
            val settings = PreferenceManager.getDefaultSharedPreferences(context)
            settings.edit().putString(type.key, dateString).apply()
        }
    }

    fun getVideoAdWatchedDate(context : Context?,type: VideoAdType) : String {
        val settings = context?.let { PreferenceManager.getDefaultSharedPreferences(it) }
        // An empty string also comes back when nothing has been stored yet for this type.
        return settings?.getString(type.key,"") ?: ""
    }
}
