/*
 * Request codes passed to startUpdateFlowForResult for immediate and flexible updates.
 */
@file:JvmName("PlayCoreUtilityKt")

package com.ixredex.tippspiel.game.tipster.friends2014.utility

const val IMMEDIATE_UPDATE_RC = 3846
const val FLEXIBLE_UPDATE_RC = 3847
