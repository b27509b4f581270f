/*
 * Offers three ways to sign up, by e-mail, Facebook or Google, and gates each one behind
 * acceptance of the legal texts. Every button goes through terms(), which loads the AGB text and
 * then the privacy text one after the other. It shows both texts in one dialog and runs the chosen
 * sign-up action only when the user taps Accept. Declining, a load failure or a dialog that cannot
 * be shown leaves the user on this screen.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.login.fragments

import android.app.AlertDialog
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.ixredex.tippspiel.game.tipster.friends2014.BaseFragment
import com.ixredex.tippspiel.game.tipster.friends2014.R
import com.ixredex.tippspiel.game.tipster.friends2014.login.Login
import com.ixredex.tippspiel.game.tipster.friends2014.model.agb.AGBType
import com.ixredex.tippspiel.game.tipster.friends2014.paintable.DarkenButton
import com.ixredex.tippspiel.game.tipster.friends2014.utility.AGBUtility

class RegisterSitesFragment : BaseFragment<RegisterSitesFragment.Listener>() {

    interface Listener {
        val loginPresenter: Login.Presenter
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_register_sites, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.view?.findViewById<ImageView>(R.id.back_button)?.setOnClickListener { activity?.onBackPressed() }

        // The lambda is deferred, so displayRegister runs only from the dialog's Accept button and
        // not on the click itself.
        this.view?.findViewById<DarkenButton>(R.id.register_email_button)?.setOnClickListener { terms { listener.loginPresenter.displayRegister() } }

        // Social logins are started through StartFragment's helpers with this fragment's activity
        // and presenter, and the third argument is null here.
        this.view?.findViewById<DarkenButton>(R.id.login_facebook_button)?.setOnClickListener { terms { StartFragment.facebookLogin(activity, listener.loginPresenter, null) } }

        this.view?.findViewById<DarkenButton>(R.id.login_google_button)?.setOnClickListener { terms { StartFragment.googleLogin(activity, listener.loginPresenter, null) } }

    }

    private fun terms(onAccepted: () -> Unit) {
        showProgress()
        // One listener object handles both loads, so its own field tracks which step it is on.
        AGBUtility.loadAGB(activity, AGBType.AGB, object : AGBUtility.AGBListener {

            // This is null until the AGB arrives; the first success stores it, and the second
            // success is then treated as the privacy text.
            private var terms: String? = null

            override fun onLoadingAGBSuccess(agb: String, type: AGBType) {
                // The type argument is ignored, and the step is decided only by whether terms is
                // already set.
                if (terms == null) {
                    terms = agb
                    AGBUtility.loadAGB(activity, AGBType.PRIVACY, this)
                } else {
                    // The progress indicator stays visible across both loads and is hidden only
                    // here or on failure.
                    hideProgress()
                    // An IllegalStateException from building or showing the dialog is swallowed,
                    // so onAccepted never runs in that case.
                    try {
                        val builder = AlertDialog.Builder(activity, R.style.Theme_AppCompat_Light_Dialog)
                        builder
                                .setMessage(Html.fromHtml(terms + "\n\n" + agb))
                                .setPositiveButton(R.string.Accept) { _, _ -> onAccepted() }
                                .setNegativeButton(R.string.Decline, null)
                                .show()
                    } catch (ex: IllegalStateException) {
                        // Dialog is not shown
                    }

                }
            }

            // A failure at either load ends the chain: the progress indicator is hidden and a
            // generic error is shown, so a failed AGB load never requests the privacy text.
            override fun onLoadingAGbFailure() {
                hideProgress()
                showError(getString(R.string.unknown_error_try_again))
            }
        })
    }
}
