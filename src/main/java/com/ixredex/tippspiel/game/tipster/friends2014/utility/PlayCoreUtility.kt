/*
 * Checks Google Play for a newer app version and starts an in-app update. High-priority updates
 * use the immediate flow; otherwise a flexible update runs when it is allowed and the installed
 * version is stale enough. The flexible path registers a listener that shows a restart snackbar
 * once the download finishes. The results of both flows reach the activity under the request codes
 * IMMEDIATE_UPDATE_RC and FLEXIBLE_UPDATE_RC.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.utility

import android.app.Activity
import android.graphics.Color
import android.widget.FrameLayout
import com.google.android.material.snackbar.Snackbar
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import com.ixredex.tippspiel.game.tipster.friends2014.R
import timber.log.Timber

object PlayCoreUtility {

    /**
     * Check if an update is available.
     * Depending on the update priority, immediate or flexible updates are used.
     */
    fun checkForInAppUpdate(activity: Activity) {
        val appUpdateManager = AppUpdateManagerFactory.create(activity)
        // The update info arrives asynchronously, and nothing happens until one of the listeners
        // below runs.
        val appUpdateInfoTask = appUpdateManager.appUpdateInfo

        appUpdateInfoTask.addOnSuccessListener { appUpdateInfo ->
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                // Priority 4 or 5 with immediate updates allowed takes this branch; priority 3
                // falls through to the flexible check.
                if (isHighPriority(appUpdateInfo) && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                    // Request an immediate update
                    appUpdateManager.startUpdateFlowForResult(
                            appUpdateInfo,
                            AppUpdateType.IMMEDIATE,
                            activity,
                            IMMEDIATE_UPDATE_RC
                    )
                } else if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE) && isNotStale(appUpdateInfo)) {
                    // Request a flexible update
                    appUpdateManager.registerListener(object : InstallStateUpdatedListener {
                        override fun onStateUpdate(installState: InstallState) {
                            when (installState.installStatus()) {
                                InstallStatus.DOWNLOADED -> {
                                    appUpdateManager.unregisterListener(this)
                                    // The snackbar is skipped if the activity was destroyed during
                                    // the download.
                                    if (!activity.isDestroyed) showUpdateSnackbar(activity, appUpdateManager)
                                }
                                // Failed, cancelled or installed ends the flow, so the listener is
                                // removed without a snackbar; any other state removes it only once
                                // the activity is destroyed.
                                InstallStatus.FAILED, InstallStatus.CANCELED, InstallStatus.INSTALLED ->
                                    appUpdateManager.unregisterListener(this)
                                else -> if (activity.isDestroyed) appUpdateManager.unregisterListener(this)
                            }
                        }
                    })

                    // The listener is registered before the flexible flow starts, so it is already
                    // in place for the first download state.
                    appUpdateManager.startUpdateFlowForResult(
                            appUpdateInfo,
                            AppUpdateType.FLEXIBLE,
                            activity,
                            FLEXIBLE_UPDATE_RC
                    )
                }
            }
        }
        // Failures are only logged, and no update flow starts.
        appUpdateInfoTask.addOnFailureListener { exception ->
            exception?.let { Timber.e(it) }
        }
    }

    /**
     * Staleness null gives true, 1 gives false and 2 gives true, so a flexible update waits until
     * more than one day has passed.
     */
    private fun isNotStale(updateInfo: AppUpdateInfo): Boolean {
        // true when the staleness is unknown or more than one day
        return updateInfo.clientVersionStalenessDays() == null
                || (updateInfo.clientVersionStalenessDays() != null
                && updateInfo.clientVersionStalenessDays()!! > 1)
    }

    /**
     * Values 4 and 5 count as high; 0 to 3 never trigger the immediate flow here.
     */
    private fun isHighPriority(updateInfo: AppUpdateInfo): Boolean {
        // check priority of update with priorities between 0 and 5 (0 low - 5 high priority)
        return updateInfo.updatePriority() >= 4
    }

    private fun showUpdateSnackbar(activity: Activity, appUpdateManager: AppUpdateManager) {
        // If the current layout has no fragment_container, no snackbar is shown.
        activity.findViewById<FrameLayout>(R.id.fragment_container)?.let {
            // If the update is downloaded display a snackbar to complete the update and provide an action to restart the app
            Snackbar.make(
                    it,
                    activity.getString(R.string.an_update_has_just_been_downloaded),
                    Snackbar.LENGTH_INDEFINITE
            ).also { snackbar ->
                val view = snackbar.view

                // The cast assumes the snackbar view's parent uses FrameLayout.LayoutParams;
                // another parent type would throw here.
                val params = view.layoutParams as FrameLayout.LayoutParams
                params.bottomMargin = activity.resources.getDimensionPixelSize(R.dimen.triple_default_padding)
                view.layoutParams = params

                // completeUpdate installs the downloaded update and restarts the app.
                snackbar.setAction(activity.getString(R.string.restart)) { appUpdateManager.completeUpdate() }
                snackbar.setActionTextColor(Color.WHITE)
                snackbar.show()
            }
        }
    }
}
