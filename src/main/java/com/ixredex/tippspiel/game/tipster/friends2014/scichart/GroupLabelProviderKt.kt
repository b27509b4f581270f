/*
 * Turns a Category into a short column name for chart labels and tooltips. Competition type 1 uses
 * the category number. Any other type swaps known English round names for localized abbreviations.
 */
@file:JvmName("GroupLabelProviderKt")

package com.ixredex.tippspiel.game.tipster.friends2014.scichart

import android.content.Context
import com.ixredex.tippspiel.game.tipster.friends2014.R
import com.ixredex.tippspiel.game.tipster.friends2014.model.Category

fun Category.getColumnName(context: Context, competitionType: Int): String {
    if (competitionType == 1) {
        return number.toString()
    } else {
        var name = this.name ?: ""

        // For "Group A", the second space-separated word "A" fills the group abbreviation string.
        // A bare "Group" has only one part and is kept as is.
        if (name.startsWith("Group")) {
            val split = name.split(Regex(" ")).toTypedArray()

            if (split.size >= 2) {
                name = context.getString(R.string.group_abbreviation, split[1])
            }
        } else if ("Round of 32" == name) {
            name = context.getString(R.string.round_of_32_abbreviation)
        } else if ("Round of 16" == name) {
            name = context.getString(R.string.round_of_16_abbreviation)
        } else if ("Quarter-Finals" == name) {
            name = context.getString(R.string.quarterfinal_abbreviation)
        } else if ("Semi-Finals" == name) {
            name = context.getString(R.string.semifinal_abbreviation)
        } else if ("Final" == name) {
            name = context.getString(R.string.finals_abbreviation)
        }

        // Unmatched names pass through unchanged, and a null name comes back as an empty string.
        return name
    }
}
