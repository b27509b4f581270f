package com.ixredex.tippspiel.game.tipster.friends2014.fragmentpattern

/**
 * Marks the view side of a contract whose presenter is a [BasePresenter]. It declares nothing:
 * [BaseContractFragment] holds the presenter itself.
 */
interface BaseView<T : BasePresenter>
