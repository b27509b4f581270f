/*
 * Thin top-level wrappers over PendingIntent.getActivity and getBroadcast that pass the flag
 * through unchanged; the JvmName lets Java call them on PendingIntentUtilKt.
 */
@file:JvmName("PendingIntentUtilKt")

package com.ixredex.tippspiel.game.tipster.friends2014.utility

import android.app.PendingIntent
import android.content.Context
import android.content.Intent

fun getForActivity(context: Context, requestCode: Int, resultIntent: Intent, flag: Int, isMutable: Boolean = false): PendingIntent =
    PendingIntent.getActivity(context, requestCode, resultIntent, flag)

fun getForBroadcast(context: Context, requestCode: Int, resultIntent: Intent, flag: Int, isMutable: Boolean = false): PendingIntent =
    PendingIntent.getBroadcast(context, requestCode, resultIntent, flag)
