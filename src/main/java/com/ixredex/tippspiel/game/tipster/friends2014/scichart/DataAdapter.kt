/*
 * Collects DataPoint entries in insertion order in a mutable list and exposes them through
 * iteration, so callers can loop over the points directly.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.scichart

data class DataAdapter<X : Comparable<X>, Y : Comparable<Y>>(
    private val data: MutableList<DataPoint<X, Y>> = mutableListOf()
) : Iterable<DataPoint<X, Y>> {

    fun add(dataPoint: DataPoint<X, Y>) {
        data.add(dataPoint)
    }

    override fun iterator(): Iterator<DataPoint<X, Y>> {
        return data.iterator()
    }
}
