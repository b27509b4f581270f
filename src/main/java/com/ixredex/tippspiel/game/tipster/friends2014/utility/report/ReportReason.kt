/*
 * Report reasons, each tied to the string resource the report dialog displays.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.utility.report

import com.ixredex.tippspiel.game.tipster.friends2014.R

enum class ReportReason (var stringId: Int) {
    /**
     * Keep NONE first: ordinal 0 means no reason chosen.
     */
    NONE(R.string.none_reason),
    RACISM(R.string.racism_reason),
    HATESPEECH(R.string.hate_speech_reason),
    HARASSMENT(R.string.harassment_reason),
    SEXUAL_CONTENT(R.string.pornographic_reason),
    VIOLENCE(R.string.violence_reason),
    SPAM(R.string.spam_reason),
    ILLEGITIMATE_SALES(R.string.illegitimate_sales_reason)
}
