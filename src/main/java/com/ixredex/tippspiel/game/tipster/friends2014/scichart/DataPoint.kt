/*
 * Holds a single chart point as an X value paired with a Y value.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.scichart

data class DataPoint<X, Y>(
    val x: X,
    val y: Y
)
