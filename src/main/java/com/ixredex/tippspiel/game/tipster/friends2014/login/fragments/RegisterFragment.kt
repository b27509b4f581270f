/*
 * Shows the e-mail registration form and hands the entered address and password to the host's
 * login presenter once local checks pass. The host supplies the presenter through the Listener
 * interface, which BaseFragment exposes as listener. Tapping the register button and pressing Done
 * on the repeat-password field both run the same validation chain. Each failed check shows one
 * error dialog and stops the chain.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.login.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import com.google.android.material.textfield.TextInputEditText
import com.ixredex.tippspiel.game.tipster.friends2014.BaseFragment
import com.ixredex.tippspiel.game.tipster.friends2014.R
import com.ixredex.tippspiel.game.tipster.friends2014.dialog_fragments.DialogHelper
import com.ixredex.tippspiel.game.tipster.friends2014.login.Login
import com.ixredex.tippspiel.game.tipster.friends2014.login.LoginActivity
import com.ixredex.tippspiel.game.tipster.friends2014.paintable.PaintableButton
import com.ixredex.tippspiel.game.tipster.friends2014.utility.LoginUtil

class RegisterFragment : BaseFragment<RegisterFragment.Listener>() {

    /**
     * The host must implement this contract, since register() reaches beginRegistration only
     * through loginPresenter.
     */
    interface Listener {
        val loginPresenter: Login.Presenter
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_register, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Listeners are wired here because the inflated view exists only from this point, and
        // this.view is the same view that was passed in.
        this.view?.findViewById<PaintableButton>(R.id.register_button)?.setOnClickListener { register() }
        this.view?.findViewById<ImageView>(R.id.back_button)?.setOnClickListener {activity?.onBackPressed()}
        // Returning false leaves the event unconsumed, so the keyboard's default Done handling
        // still runs after register().
        this.view?.findViewById<TextInputEditText>(R.id.password_repeat_et)?.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                register()
            }
            false
        }
    }

    /**
     * Checks run in a fixed order and the first failure wins: empty e-mail, then a missing @, then
     * either password field blank, then the fields differing, then the length. For example, "abc"
     * typed twice passes the match check and is rejected as too short, while "abcde" (five
     * characters) is accepted.
     */
    private fun register() {
        if (view?.findViewById<TextInputEditText>(R.id.e_mail_et)?.text.toString().isEmpty()) {
            DialogHelper.buildErrorAlertMessage(activity, getString(R.string.Please_enter_your_mail_address))
        } else if (!view?.findViewById<TextInputEditText>(R.id.e_mail_et)?.text.toString().contains("@")) {
            DialogHelper.buildErrorAlertMessage(activity, getString(R.string.Error_invalid_email))
        } else if (view?.findViewById<TextInputEditText>(R.id.password_et)?.text.toString().isBlank() || view?.findViewById<TextInputEditText>(R.id.password_repeat_et)!!.text.toString().isBlank()) {
            DialogHelper.buildErrorAlertMessage(activity, getString(R.string.Please_enter_a_password))
        } else if (view?.findViewById<TextInputEditText>(R.id.password_et)?.text.toString() != view?.findViewById<TextInputEditText>(R.id.password_repeat_et)!!.text.toString()) {
            DialogHelper.buildErrorAlertMessage(activity, getString(R.string.Your_password_does_not_match_the_confirmationPlease_try_again))
        } else {
            if (view?.findViewById<TextInputEditText>(R.id.password_et)?.text.toString().length < 5) {
                DialogHelper.buildErrorAlertMessage(activity, getString(R.string.The_selected_password_is_too_short))
            } else {
                // This is reached only after every check has passed, and the untrimmed text of
                // both fields is sent.
                listener.loginPresenter.beginRegistration(view?.findViewById<TextInputEditText>(R.id.e_mail_et)?.text.toString(), view?.findViewById<TextInputEditText>(R.id.password_et)?.text.toString())
            }
        }
    }

    private fun showConfirmPopup() {
        LoginUtil.displayTermsDialog(activity as LoginActivity)
    }
}
