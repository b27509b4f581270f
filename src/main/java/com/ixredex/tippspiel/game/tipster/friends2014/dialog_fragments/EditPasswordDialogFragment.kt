/*
 * Shows a dialog where the signed-in user changes their password. Close dismisses it. Save runs
 * local checks in order, shows the first one that fails as an error alert, and only when all pass
 * sends the current and new password through UserClient. The user comes from the host's
 * MainPresenter through the Listener. On a server success it shows a toast and dismisses; on a
 * failure it hands the error to showError and stays open.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.dialog_fragments

import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.Toast

import com.google.android.material.textfield.TextInputEditText
import com.ixredex.tippspiel.game.tipster.friends2014.R
import com.ixredex.tippspiel.game.tipster.friends2014.main.MainPresenter
import com.ixredex.tippspiel.game.tipster.friends2014.model.Message
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.ServerError
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.clients.UserClient
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.interfaces.RequestResult
import com.ixredex.tippspiel.game.tipster.friends2014.widgets.CustomToast

class EditPasswordDialogFragment : BaseDialogFragment<EditPasswordDialogFragment.Listener>(), View.OnClickListener {

    /**
     * Gives the dialog the MainPresenter whose authUser the password change is made for.
     */
    interface Listener {

        fun getMainPresenter(): MainPresenter
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflating with a null parent means the root's layout params are not resolved against the
        // container.
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_edit_password, null)

        view.findViewById<ImageButton>(R.id.close).setOnClickListener(this)
        view.findViewById<Button>(R.id.save).setOnClickListener(this)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Multiplies the layout's background with a fixed dark color; the null checks make this do
        // nothing when the view or background is missing.
        this.view?.findViewById<LinearLayout>(R.id.layout)?.background?.setColorFilter(PorterDuffColorFilter(Color.parseColor("#16172C"), PorterDuff.Mode.MULTIPLY))
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.close -> dismiss()
            R.id.save -> validatePassword()
        }

    }

    /**
     * Checks stop at the first failure: empty current password, blank new or repeated password,
     * mismatch, then length under 5. For example, two matching four-character entries fail only
     * the last check.
     */
    private fun validatePassword() {
        // Only an exactly empty current password fails here; whitespace passes, unlike the blank
        // checks below.
        if ("" == this.view?.findViewById<TextInputEditText>(R.id.current_password_et)?.text.toString()) {

            DialogHelper.buildErrorAlertMessage(activity, getString(R.string.Please_enter_your_current_password))
        } else if (this.view?.findViewById<TextInputEditText>(R.id.password_et)?.text.toString().isBlank()
                || this.view?.findViewById<TextInputEditText>(R.id.password_repeat_et)!!.text.toString().isBlank()) {

            DialogHelper.buildErrorAlertMessage(activity, getString(R.string.Please_enter_a_password))
        } else if (this.view?.findViewById<TextInputEditText>(R.id.password_et)?.text.toString() != this.view?.findViewById<TextInputEditText>(R.id.password_repeat_et)!!.text.toString()) {
            DialogHelper.buildErrorAlertMessage(activity, getString(R.string.Your_password_does_not_match_the_confirmationPlease_try_again))
        } else if (this.view?.findViewById<TextInputEditText>(R.id.password_et)?.text.toString().length < 5) {
            DialogHelper.buildErrorAlertMessage(activity, getString(R.string.The_selected_password_is_too_short))
        } else {
            changePassword(this.view?.findViewById<TextInputEditText>(R.id.current_password_et)?.text?.toString(), this.view?.findViewById<TextInputEditText>(R.id.password_et)?.text.toString())
        }
    }

    private fun changePassword(currentPassword: String?, newPassword: String) {
        // Without a presenter or signed-in user, nothing is sent and the dialog stays open with no
        // message.
        val user = listener?.getMainPresenter()?.authUser
        if (user != null) {
            UserClient.create(context).updatePassword(user, currentPassword, newPassword, object : RequestResult<Message> {
                override fun onSuccess(result: Message?) {
                    // The toast is shown only while an activity is attached; dismiss runs either
                    // way.
                    activity?.let { CustomToast.makeText(it, R.string.password_changed_successfully, Toast.LENGTH_SHORT).show() }
                    dismiss()
                }

                override fun onFail(serverError: ServerError) {
                    showError(serverError)
                }
            })
        }
    }
}
