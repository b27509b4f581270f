/*
 * Formats numeric axis labels for the category chart. Each tick value is rounded to an index into
 * categories and labelled with that category's column name. Values beyond the last index are
 * labelled as the winner bet column.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.scichart

import android.content.Context
import com.ixredex.tippspiel.game.tipster.friends2014.R
import com.ixredex.tippspiel.game.tipster.friends2014.model.Category
import com.scichart.charting.numerics.labelProviders.NumericLabelProvider
import kotlin.math.roundToInt

class GroupLabelProvider(
    val context: Context,
    val categories: List<Category>,
    val competitionType: Int
) : NumericLabelProvider() {
    override fun formatLabel(doubleValue: Double): CharSequence {
        super.formatLabel(doubleValue)
        val roundedDataValue = doubleValue.roundToInt()
        // A negative index gives null here and so an empty label. With an empty list, even 0
        // exceeds the last index and counts as the winner bet column.
        val category = categories.getOrNull(roundedDataValue)

        // Values past the last category label the winner bet column
        return if (roundedDataValue > categories.indices.last) {
            "${context.getString(R.string.winner_bet)}"
        } else {
            "${category?.getColumnName(
                context,
                competitionType
            ) ?: ""}"
        }
    }
}
