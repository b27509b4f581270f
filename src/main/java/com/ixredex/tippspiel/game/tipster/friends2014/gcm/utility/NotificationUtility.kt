/*
 * Creates a notification channel on Android 8.0 and later, first removing any channels registered
 * under a fixed list of older ids. The new channel takes its id and name from string resources and
 * has lights, vibration, a badge and a green light color. Any exception during deletion or
 * creation is caught and ignored, so the caller gets no sign of failure.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.gcm.utility

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.graphics.Color
import android.os.Build
import androidx.annotation.RequiresApi
import androidx.annotation.StringRes

object NotificationUtility {

    /**
     * Each id is looked up before every channel creation; ids with no registered channel are
     * skipped.
     */
    private val oldChannelIds = listOf(
            "BET_NEEDED",
            "CHAT",
            "RESULTS",
            "NEW_GAME",
            "MISC_CHANNEL",
            "MATCHDAY_WINNER")

    @RequiresApi(api = Build.VERSION_CODES.O)
    fun createChannel(context: Context?, @StringRes id: Int, @StringRes name: Int, importance: Int) {
        // This runtime check backs the annotation, returning before any channel API is used on
        // older devices.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return

        context?.let {
            try {
                val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager

                // Runs on every call, so old ids are cleared even if an earlier attempt failed.
                deleteOldChannels(notificationManager)

                val mChannel = NotificationChannel(context.getString(id), context.getString(name), importance)
                mChannel.apply {
                    enableLights(true)
                    enableVibration(true)
                    // Delay then alternating on and off times in milliseconds: start at once,
                    // vibrate 250, pause 250, vibrate 250.
                    vibrationPattern = longArrayOf(0, 250, 250, 250)
                    lightColor = Color.GREEN
                    setShowBadge(true)
                }
                // If the cast found no NotificationManager, nothing is created and no error is
                // raised.
                notificationManager?.createNotificationChannel(mChannel)
            } catch (exception: Exception) {
            }
        }
    }

    private fun deleteOldChannels(notificationManager: NotificationManager?) {
        try {
            // Delete channels from earlier build
            for (id in oldChannelIds) {
                val oldChannel = notificationManager?.getNotificationChannel(id)
                if (oldChannel != null) {
                    notificationManager?.deleteNotificationChannel(oldChannel.id)
                }
            }
        } catch (exception: Exception) {
        }
    }
}
