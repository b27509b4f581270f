/*
 * Presents a choice of sign-in routes without keeping any state of its own. The back arrow defers
 * to the activity's back handling. The e-mail button and the forgot link both ask the presenter to
 * display the e-mail login, while the Facebook and Google buttons call the StartFragment helpers
 * with the activity, the presenter and null. Each click fetches the presenter through listener at
 * the moment it happens.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.login.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.ixredex.tippspiel.game.tipster.friends2014.BaseFragment
import com.ixredex.tippspiel.game.tipster.friends2014.R
import com.ixredex.tippspiel.game.tipster.friends2014.login.Login
import com.ixredex.tippspiel.game.tipster.friends2014.paintable.DarkenButton
import com.ixredex.tippspiel.game.tipster.friends2014.paintable.PaintableTextView

class LoginSitesFragment : BaseFragment<LoginSitesFragment.Listener>() {

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_login_sites, container, false)
    }

    override fun onViewCreated(
            view: View,
            savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        this.view?.findViewById<ImageView>(R.id.back_button)?.setOnClickListener {
            // When the fragment is detached, activity is null and this click does nothing.
            activity?.onBackPressed()
        }
        this.view?.findViewById<DarkenButton>(R.id.login_email_button)?.setOnClickListener {
            listener.getLoginPresenter().displayEMailLogin()
        }
        this.view?.findViewById<DarkenButton>(R.id.login_facebook_button)?.setOnClickListener {
            StartFragment.facebookLogin(activity, listener.getLoginPresenter(), null)
        }
        this.view?.findViewById<DarkenButton>(R.id.login_google_button)?.setOnClickListener {
            StartFragment.googleLogin(activity, listener.getLoginPresenter(), null)
        }
        // This opens the same e-mail login screen as the e-mail button, not the presenter's
        // displayForgotPassword that LoginFragment uses.
        this.view?.findViewById<PaintableTextView>(R.id.login_sites_forgot)?.setOnClickListener {
            listener.getLoginPresenter().displayEMailLogin()
        }
    }

    /**
     * The host must provide the presenter that every button here calls.
     */
    interface Listener {
        fun getLoginPresenter(): Login.Presenter
    }
}
