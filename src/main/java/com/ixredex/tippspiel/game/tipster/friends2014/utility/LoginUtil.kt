/*
 * Supports the login screen's terms consent: it shows a prompt to accept the policy, and turns the
 * consent text into links that load the terms or privacy document through AGBUtility. The activity
 * is cast to AGBUtility.AGBListener for the result callbacks, so LoginActivity must implement that
 * interface or the cast throws on tap.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.utility

import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.View
import android.widget.TextView
import com.ixredex.tippspiel.game.tipster.friends2014.R
import com.ixredex.tippspiel.game.tipster.friends2014.dialog_fragments.DialogHelper
import com.ixredex.tippspiel.game.tipster.friends2014.login.LoginActivity
import com.ixredex.tippspiel.game.tipster.friends2014.model.agb.AGBType

object LoginUtil {

    fun displayTermsDialog(activity: LoginActivity?) {
        activity?.let {
            DialogHelper.buildAlertMessage(it, it.getString(R.string.please_accept_our_policy_before_continuing))
        }
    }

    fun initURLSpan(activity: LoginActivity?, termsOfUseText: TextView) {
        // Both link labels are inserted into the accept_x string, and their positions there decide
        // where the clickable spans go.
        val termsOfUseES = activity?.getString(R.string.Terms_of_Service).toString()
        val dataPrivacyES = activity?.getString(R.string.data_privacy_statement).toString()

        val span = SpannableString(activity?.getString(R.string.accept_x, termsOfUseES, dataPrivacyES))
        val spanNullal = span.toString()

        // indexOf finds the first occurrence; for the text "Accept Terms and Privacy" with the
        // label "Terms", the start is 7 and the span covers 7 up to 12.
        val startServices = spanNullal.indexOf(termsOfUseES)
        val startPrivacy = spanNullal.indexOf(dataPrivacyES)

        try {
            if (startServices != -1 && startPrivacy != -1) {
                span.setSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        activity?.let {
                            it.showProgress()
                            AGBUtility.loadAGB(it, AGBType.PRIVACY, it as AGBUtility.AGBListener)
                        }
                    }
                }, startPrivacy, startPrivacy.plus(dataPrivacyES.length), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                span.setSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        activity?.let {
                            it.showProgress()
                            AGBUtility.loadAGB(it, AGBType.AGB, it as AGBUtility.AGBListener)
                        }
                    }
                }, startServices, startServices.plus(termsOfUseES.length), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

            } else {
                // If either label is missing from the formatted text, the whole text becomes one
                // link to the rules URL instead.
                span.setSpan(URLSpan(activity?.getString(R.string.url_rules)), 0, span.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            termsOfUseText.text = span
            // LinkMovementMethod is needed for the TextView to pass taps on to the spans.
            termsOfUseText.movementMethod = LinkMovementMethod.getInstance()
        } catch (exception: Exception) {
            // If setting up the spans throws, a tap anywhere on the text loads the privacy
            // document instead.
            termsOfUseText.setOnClickListener {
                activity?.let {
                    AGBUtility.loadAGB(it, AGBType.PRIVACY, it as AGBUtility.AGBListener)
                }
            }
        }
    }
}
