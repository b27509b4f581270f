/*
 * Shows a report dialog whose spinner lists every ReportReason label in enum order, and hands the
 * chosen reason's index to a caller-supplied listener. The Report button is disabled while the
 * first entry (NONE) is selected. On click, the selected label is matched back to its enum value
 * by comparing localized strings.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.utility.report

import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import androidx.appcompat.app.AlertDialog
import com.ixredex.tippspiel.game.tipster.friends2014.R
import com.ixredex.tippspiel.game.tipster.friends2014.widgets.CustomToast

object ReportingUtil {

    interface ReportingClickListener {
        fun onReportingClicked(reason: Int?)
    }

    /**
     * Does nothing when context is null. With a null listener, a valid choice is simply dropped.
     */
    fun showReportingDialog(context: Context?, title: String, message: String, listener: ReportingClickListener?) {
        if (context != null) {
            val alert = AlertDialog.Builder(context)
            alert.setTitle(title)
            alert.setMessage(message)

            val inflater = LayoutInflater.from(context)
            val spannerView = inflater.inflate(R.layout.report_dialog, null, false)
            val spinner = spannerView.findViewById<Spinner>(R.id.report_spinner)
            val reasonsList = createReasonsList(context)
            val adapter = ArrayAdapter(
                context,
                R.layout.spinner_item,
                reasonsList
            )
            adapter.setDropDownViewResource(R.layout.spinner_item)
            spinner.adapter = adapter
            alert.setView(spannerView)
            alert.setNegativeButton(R.string.Cancel) { dialog, _ -> dialog.dismiss() }
            alert.setPositiveButton(R.string.report) { _, _ ->
                val itemValue = spinner.selectedItem as String
                // index stays 0 if no label matches. Because matching is by text, two reasons with
                // the same string resolve to the later one in enum order.
                var index = 0
                if (context.getString(R.string.none_reason) == itemValue) {
                    CustomToast.createCustomAndShowToast(context, context.getString(R.string.please_select_a_report_reason))
                } else {
                    // Example: RACISM has ordinal 1, so the listener gets 0, and
                    // ILLEGITIMATE_SALES (ordinal 7) gives 6.
                    for (reason in ReportReason.values()) {
                        if (context.getString(reason.stringId) == itemValue) {
                            // Reported index does not count NONE
                            index = reason.ordinal -1
                        }
                    }
                    listener?.onReportingClicked(index)
                }
            }
            val dialog = alert.show()

            // Position 0 is NONE because the list follows enum order, so selecting it disables the
            // Report button.
            spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onNothingSelected(parent: AdapterView<*>) {
                }
                override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {
                    val positiveButton = dialog?.getButton(DialogInterface.BUTTON_POSITIVE)
                    positiveButton?.isEnabled = position != 0
                }
            }
        }
    }

    private fun createReasonsList(context: Context) : List<String> {
        // Built in ReportReason declaration order, which keeps spinner positions equal to enum
        // ordinals.
        val reasons = arrayListOf<String>()
        for (reason in ReportReason.values()) {
            reasons.add(context.getString(reason.stringId))
        }
        return  reasons
    }
}
