/*
 * Lifecycle hooks a presenter may override; each does nothing by default.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.fragmentpattern

interface BasePresenter {
    fun onFragmentStart() {}
    fun onFragmentResume() {}
    fun onFragmentPause() {}
    fun onFragmentStop() {}
    fun onFragmentDestroy() {}
}
