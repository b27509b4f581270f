/*
 * Forwards the fragment's start, resume, pause, stop and destroy callbacks to an optional
 * presenter after the framework has handled each one.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.fragmentpattern

import androidx.fragment.app.Fragment

open class BaseContractFragment<T : BasePresenter> : Fragment(), BaseView<T> {

    /**
     * Stays null until assigned; while it is null, every forward is skipped.
     */
    var presenter: T? = null

    override fun onStart() {
        super.onStart()
        presenter?.onFragmentStart()
    }

    override fun onResume() {
        super.onResume()
        presenter?.onFragmentResume()
    }

    override fun onPause() {
        super.onPause()
        presenter?.onFragmentPause()
    }

    override fun onStop() {
        super.onStop()
        presenter?.onFragmentStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.onFragmentDestroy()
    }
}
