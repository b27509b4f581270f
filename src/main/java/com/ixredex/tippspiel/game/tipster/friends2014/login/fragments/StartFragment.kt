/*
 * Shows the start screen, with two text links that forward to the login presenter from the host's
 * Listener, and an onboarding pager that moves on by itself. onViewCreated wires the links and
 * builds the pager. onResume posts the runnable once, each run posts itself again, and onStop
 * removes it. currentPage is shared by the runnable and onPageSelected, so a manual swipe changes
 * where the next automatic step starts. The companion functions start Facebook or Google sign-in
 * and pass the access token and the given username to the presenter.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.login.fragments

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.ViewPager
import com.ixredex.tippspiel.game.tipster.friends2014.BaseFragment
import com.ixredex.tippspiel.game.tipster.friends2014.R
import com.ixredex.tippspiel.game.tipster.friends2014.login.GoogleLogin
import com.ixredex.tippspiel.game.tipster.friends2014.login.GoogleLoginHandler
import com.ixredex.tippspiel.game.tipster.friends2014.login.Login
import com.ixredex.tippspiel.game.tipster.friends2014.paintable.PaintableTextView
import com.ixredex.tippspiel.game.tipster.friends2014.utility.facebook.FacebookHandler
import com.ixredex.tippspiel.game.tipster.friends2014.utility.facebook.FacebookLogin
import com.ixredex.tippspiel.game.tipster.friends2014.widgets.OnboardingViewPager
import com.ixredex.tippspiel.game.tipster.friends2014.widgets.OnboardingViewPagerAdapter

/**
 * Startfragment. Bittet den Nutzer sich einzuloggen. Muss register User starten können und login mit Facebook / Google starten können.
 */
class StartFragment : BaseFragment<StartFragment.Listener>(), ViewPager.OnPageChangeListener {


    /**
     * Handler für den automatischen Seitenwechsel des Onboardings
     */
    val handler: Handler = Handler()

    /**
     * Aktuelle Seite des Onboardings die angezeigt wird
     */
    var currentPage: Int = -1

    /**
     * Zeitabstand bis zum nächsten Wechsel
     */
    val delay: Long = 10000

    /**
     * Each run finds the pager, works out the next index, scrolls there with animation and
     * schedules itself again after delay. If the view or the adapter is missing it returns before
     * posting again, so the cycle stays stopped until the next onResume.
     */
    val runnable: Runnable = object : Runnable {
        override fun run() {
            val pager = view?.findViewById<OnboardingViewPager>(R.id.onboadring_pager) ?: return

            // The page count of the adapter sets the wrap point.
            val numberPages = pager.adapter?.count ?: return

            // currentPage starts at -1, so the first tick selects page 0. A value at or past the
            // last page also resets to 0.
            if (currentPage >= numberPages - 1) {
                // Example with 4 pages: from page 3 the pager goes back to 0.
                currentPage = 0
            } else if(currentPage < 0) {
                currentPage = 0
            } else {
                // Example with 4 pages: from page 1 it moves to 2.
                ++currentPage
            }

            view?.findViewById<OnboardingViewPager>(R.id.onboadring_pager)?.setCurrentItem(currentPage, true)

            // Posting this same object again keeps the loop running until
            // handler.removeCallbacks(runnable) is called.
            handler.postDelayed(this, delay)
        }
    }

    // ========== Lifecycle ========== //

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // attachToRoot is false because the fragment system adds the returned view to container
        // itself.
        return inflater.inflate(R.layout.fragment_start, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // this.view is the view just returned by onCreateView, so the click listeners are attached
        // to the inflated layout.
        this.view?.findViewById<PaintableTextView>(R.id.already_has_login)?.setOnClickListener {
            listener.loginPresenter.displayLogin()
        }

        this.view?.findViewById<PaintableTextView>(R.id.start_register_process)?.setOnClickListener {
            listener.loginPresenter.startRegisterProcess()
        }

        // The pager is set up only after the view exists, because it is looked up through view.
        initOnboarding()
    }

    /**
     * Builds the adapter from OnboardingViewPagerAdapter.createPages() with childFragmentManager,
     * so the pager's fragment handling is bound to this fragment.
     */
    fun initOnboarding() {
        view?.findViewById<OnboardingViewPager>(R.id.onboadring_pager)?.adapter = view?.let {
            val onboardingSteps = OnboardingViewPagerAdapter.createPages()

            return@let OnboardingViewPagerAdapter(childFragmentManager, onboardingSteps)
        }

        // Keep up to 6 pages on each side of the current one in memory
        view?.findViewById<OnboardingViewPager>(R.id.onboadring_pager)?.offscreenPageLimit = 6

        // The listener is removed before it is added, so calling this method more than once still
        // registers the fragment only once.
        try {
            view?.findViewById<OnboardingViewPager>(R.id.onboadring_pager)?.removeOnPageChangeListener(this)
            view?.findViewById<OnboardingViewPager>(R.id.onboadring_pager)?.addOnPageChangeListener(this)
        } catch (e: Exception) {}
    }

    // ========== Interface Listener ========== //

    interface Listener {
        /**
         * Every link click and every social login ends up in this presenter.
         */
        val loginPresenter: Login.Presenter
    }

    // ========== OnResume ========== //

    override fun onResume() {
        super.onResume()
        // Removing the pending run first keeps at most one run queued, so resuming again does not
        // speed up the cycle. The first automatic step comes delay ms (10 s) later.
        handler.removeCallbacks(runnable)
        handler.postDelayed(runnable, delay)
    }

    override fun onStop() {
        super.onStop()

        // onPause is not overridden, so the pager keeps advancing between pause and stop.
        handler.removeCallbacks(runnable)
    }


    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    /**
     * Storing the selected position means the next timer tick continues from the page the user
     * swiped to.
     */
    override fun onPageSelected(position: Int) {
        currentPage = position
    }

    companion object {

        // ========== Login ========== //

        fun facebookLogin(activity: Activity?, presenter: Login.Presenter, username: String?) {
            // On success the Facebook access token and the username passed in go to
            // presenter.beginFacebookLogin.
            val handler = FacebookHandler.getLoginHandler()
            handler.beginLogin(activity, object : FacebookLogin.ResultListener {
                override fun onSuccess(result: FacebookLogin.Result) {
                    presenter.beginFacebookLogin(result.getAccessToken(), username)
                }

                override fun onError(error: FacebookLogin.Error) {

                }
            }, null)
        }

        fun googleLogin(activity: Activity?, presenter: Login.Presenter, username: String?) {
            val googleLoginHandler = GoogleLoginHandler.getLoginHandler()
            googleLoginHandler.beginLogin(activity, null, object : GoogleLogin.ResultListener {
                override fun onSuccess(result: GoogleLogin.Result?) {
                    // A null result skips the presenter call.
                    result?.let {
                        presenter.beginGoogleLogin(it.getAccessToken(), username)
                    }
                }

                override fun onError(error: GoogleLogin.Error) {

                }
            })
        }
    }
}
