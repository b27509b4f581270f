package com.ixredex.tippspiel.game.tipster.friends2014.utility

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.ixredex.tippspiel.game.tipster.friends2014.ScopeActivity
import com.ixredex.tippspiel.game.tipster.friends2014.dao.AuthUserDao
import com.ixredex.tippspiel.game.tipster.friends2014.model.AuthUser
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import timber.log.Timber

object KotlinUtil {

    /**
     * Opens the url in a browser. A null context or an empty url does nothing, and a device
     * without a browser only logs.
     */
    fun openWebLink(context: Context?, url: String?) {
        if (context == null || url.isNullOrEmpty()) return
        try {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    /**
     * Stores the user off the main thread, within the activity's scope.
     */
    fun saveAuthUserAsync(activity: ScopeActivity, authUser: AuthUser) {
        val context = activity.applicationContext
        activity.launch(Dispatchers.IO) {
            AuthUserDao.updateOrCreateAuthUser(context, authUser)
        }
    }
}
