/*
 * Decides whether to offer an app rating prompt and launches the Play in-app review flow. A rating
 * counts as used once the default preferences hold a version marker of at least RATE_APP_VERSION.
 * A separate in-memory flag, set and read by callers, records whether the prompt was already
 * shown.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.utility

import android.app.Activity
import android.content.Context
import androidx.preference.PreferenceManager
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.android.play.core.tasks.Task
import timber.log.Timber

object RateApp {

    // Once the user has rated in this version, the dialog isn't shown again.
    private const val PREFS_RATED_IN_VERSION = "rated_in_version"
    /**
     * Raising this number makes the prompt reappear for users whose stored marker is lower; for
     * example, a stored 122 no longer counts once this is 123.
     */
    private const val RATE_APP_VERSION = 122
    /**
     * This is held only in memory, so it is false again after the process restarts.
     */
    private var rateShownThisLogin = false

    /**
     * The rate, dismiss and feedback actions each store the marker only when setRateUsed is true;
     * otherwise they change nothing.
     */
    fun rateAction(context: Context, setRateUsed: Boolean) {
        if (setRateUsed) {
            setRateUsed(context)
        }
    }

    fun dismissAction(context: Context, setRateUsed: Boolean) {
        if (setRateUsed) {
            setRateUsed(context)
        }
    }

    fun feedbackAction(context: Context, setRateUsed: Boolean) {
        if (setRateUsed) {
            setRateUsed(context)
        }
    }

    fun tryToShowDialog(context: Context): Boolean {
        // The version in which the rating was used is stored in the shared preferences.
        return !isRateUsed(context)
    }

    private fun isRateUsed(context: Context): Boolean {
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        // Elvis binds tighter than >=, so this is (stored ?: 0) >= 122; with no stored value, 0 >=
        // 122 is false and the prompt may show.
        return prefs?.getInt(PREFS_RATED_IN_VERSION, 0) ?: 0 >= RATE_APP_VERSION
    }

    private fun setRateUsed(context: Context) {
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        prefs?.edit()?.putInt(PREFS_RATED_IN_VERSION, RATE_APP_VERSION)?.apply()
    }

    fun hasRateBeenShownThisLogin(): Boolean {
        return rateShownThisLogin
    }

    fun setRateHasBeenShownThisLogin(rateShownThisLogin: Boolean) {
        this.rateShownThisLogin = rateShownThisLogin
    }

    fun showRating(activity: Activity) {
        val manager = getReviewManager(activity)
        val request: Task<ReviewInfo> = manager.requestReviewFlow()
        // The review flow can only be launched with a ReviewInfo from a successful request;
        // failures of either task are only logged.
        request.addOnSuccessListener { reviewInfo ->
            reviewInfo?.let {
                val flow: Task<Void> = manager.launchReviewFlow(activity, reviewInfo)

                flow.addOnCompleteListener {
                    // do nothing with result
                }

                flow.addOnFailureListener { exception ->
                    exception?.let { Timber.d(it) }
                }
            }
        }

        request.addOnFailureListener { e ->
            e?.let { Timber.e(e) }
        }
    }

    private fun getReviewManager(context: Context): ReviewManager {
        val reviewManager = ReviewManagerFactory.create(context)

        return reviewManager
    }
}
