/*
 * Runs a two-step sign-in screen: the first step shows only the name field and a Continue button,
 * and passes the entered username or e-mail to the login presenter together with this fragment.
 * The public onOauthSite then shows the controls for one sign-in route: a Facebook button, a
 * Google button, or the password field with a Login button. The same login button serves both
 * steps, because code 3 swaps its click handler from the name step to eMailLogin. Every handler
 * looks up the presenter through listener when it fires.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.login.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.TextView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.ixredex.tippspiel.game.tipster.friends2014.BaseFragment
import com.ixredex.tippspiel.game.tipster.friends2014.R
import com.ixredex.tippspiel.game.tipster.friends2014.dialog_fragments.DialogHelper
import com.ixredex.tippspiel.game.tipster.friends2014.login.Login
import com.ixredex.tippspiel.game.tipster.friends2014.paintable.DarkenButton
import com.ixredex.tippspiel.game.tipster.friends2014.paintable.PaintableButton
import com.ixredex.tippspiel.game.tipster.friends2014.paintable.PaintableTextView

class LoginFragment : BaseFragment<LoginFragment.Listener>() {

    /**
     * The host supplies the presenter that receives every navigation and login action from this
     * screen.
     */
    interface Listener {
        fun getLoginPresenter(): Login.Presenter
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_login, container, false)
    }

    override fun onViewCreated(
            view: View,
            savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        // This hides everything, including the login button, and labels it Continue; the next
        // lines make the button visible again so that only the name step shows at first.
        resetAllButtons()
        // This starts as the name step; onOauthSite(3) replaces this handler on the same button.
        this.view?.findViewById<PaintableButton>(R.id.login_button)?.setOnClickListener { onUsernameOrEmail() }
        this.view?.findViewById<PaintableButton>(R.id.login_button)?.visibility = View.VISIBLE
        this.view?.findViewById<TextView>(R.id.sub_text)?.text =
                "${getString(R.string.Tipster_For_Friends)} - ${getString(R.string.sign_in)}"
        this.view?.findViewById<TextInputEditText>(R.id.etName)?.setOnEditorActionListener { v, actionId, event ->
            when (actionId) {
                EditorInfo.IME_ACTION_DONE -> {
                    onUsernameOrEmail()
                }
            }
            // Returning false tells the framework that the action was not consumed, so the default
            // IME handling still runs after the name step is triggered.
            false
        }
        // Pressing Done in the password field submits directly, without going through the Continue
        // button.
        this.view?.findViewById<TextInputEditText>(R.id.etPassword)?.setOnEditorActionListener { v, actionId, event ->
            when (actionId) {
                EditorInfo.IME_ACTION_DONE -> {
                    eMailLogin()
                }
            }
            false
        }
        // This link is hidden until onOauthSite(3) reveals it.
        this.view?.findViewById<PaintableTextView>(R.id.e_mail_forgot_password)?.setOnClickListener {
            listener.getLoginPresenter().displayForgotPassword()
        }
        this.view?.findViewById<ImageView>(R.id.back_button)?.setOnClickListener {
            listener.getLoginPresenter().displayStart()
        }

        // These buttons stay hidden until onOauthSite(1) or onOauthSite(2) shows one of them; both
        // pass the activity, the presenter and null to the StartFragment helpers.
        this.view?.findViewById<DarkenButton>(R.id.login_facebook_button)?.setOnClickListener {
            StartFragment.facebookLogin(activity, listener.getLoginPresenter(), null)
        }
        this.view?.findViewById<DarkenButton>(R.id.login_google_button)?.setOnClickListener {
            StartFragment.googleLogin(activity, listener.getLoginPresenter(), null)
        }

    }

    /**
     * This returns the layout to the name-only look by hiding every route-specific control. It
     * changes only visibility and the button label, and leaves the button's current click handler
     * in place.
     */
    private fun resetAllButtons() {
        view?.findViewById<DarkenButton>(R.id.login_facebook_button)?.visibility = View.GONE
        view?.findViewById<DarkenButton>(R.id.login_google_button)?.visibility = View.GONE
        view?.findViewById<PaintableButton>(R.id.login_button)?.visibility = View.GONE
        view?.findViewById<PaintableButton>(R.id.login_button)?.setText(R.string.Continue)
        view?.findViewById<TextInputLayout>(R.id.etPasswordLayout)?.visibility = View.GONE
        view?.findViewById<PaintableTextView>(R.id.e_mail_forgot_password)?.visibility = View.GONE
    }

    /**
     * Only an exactly empty string fails, so a name such as " " passes; on failure an error dialog
     * is shown and onValid is not invoked.
     */
    private fun validateUsernameOrEmail(onValid: () -> Unit) {
        if ("" != view?.findViewById<TextInputEditText>(R.id.etName)?.text.toString()) {
            onValid.invoke()
        } else {
            DialogHelper.buildErrorAlertMessage(activity, getString(R.string.No_username_provided))
        }
    }

    private fun onUsernameOrEmail() {
        validateUsernameOrEmail {
            // The name is passed as raw text, and this fragment is the second argument.
            listener.getLoginPresenter().onUsernameOrEmail(
                    view?.findViewById<TextInputEditText>(R.id.etName)?.text.toString(),
                    this
            )
        }
    }

    // 1: Facebook, 2: Google, 3: e-mail and password
    fun onOauthSite(oauthSite: Int) {
        // Resetting first means switching from one code to another never leaves two routes
        // visible; a code outside 1 to 3, such as 4, leaves even the login button hidden.
        resetAllButtons()
        when (oauthSite) {
            1 -> view?.findViewById<DarkenButton>(R.id.login_facebook_button)?.visibility = View.VISIBLE
            2 -> view?.findViewById<DarkenButton>(R.id.login_google_button)?.visibility = View.VISIBLE
            3 -> {
                view?.findViewById<TextInputLayout>(R.id.etPasswordLayout)?.visibility = View.VISIBLE
                view?.findViewById<PaintableTextView>(R.id.e_mail_forgot_password)?.visibility = View.VISIBLE
                // This replaces the Continue handler, so the same button now submits the name and
                // password.
                view?.findViewById<PaintableButton>(R.id.login_button)?.setOnClickListener { eMailLogin() }
                view?.findViewById<PaintableButton>(R.id.login_button)?.setText(R.string.Login)
                view?.findViewById<PaintableButton>(R.id.login_button)?.visibility = View.VISIBLE
            }
        }
    }

    private fun eMailLogin() {
        // The password is checked before the name, so with both fields empty the user sees only
        // the password error.
        if ("" != view?.findViewById<TextInputEditText>(R.id.etPassword)?.text.toString()) {
            validateUsernameOrEmail {
                listener.getLoginPresenter().beginEMailLogin(
                        view?.findViewById<TextInputEditText>(R.id.etName)?.text.toString(),
                        view?.findViewById<TextInputEditText>(R.id.etPassword)?.text.toString()
                )
            }
        } else {
            DialogHelper.buildErrorAlertMessage(activity, getString(R.string.Please_enter_a_password))
        }
    }
}
