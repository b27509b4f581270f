/*
 * Adapts a list of RankingChoice objects for a Spinner and shows each choice's name in the
 * spinner_item_ranking layout. getView (the closed spinner) and getDropDownView (the open list)
 * share initView for the text. The drop-down also dims the row at the position last passed to
 * setSelectedPosition and adds 8dp of padding, so callers should update that position whenever the
 * selection changes.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ixredex.tippspiel.game.tipster.friends2014.R;
import com.ixredex.tippspiel.game.tipster.friends2014.model.RankingChoice;

import java.util.List;

public class RankingSpinnerAdapter extends ArrayAdapter<RankingChoice> {
    private int selectedPosition;

    /**
     * Resource 0 is passed to the superclass because both view methods inflate their own layout.
     * Instances are made through create.
     */
    private RankingSpinnerAdapter(Context context, List<RankingChoice> items) {
        super(context, 0, items);
    }

    public static RankingSpinnerAdapter create(Context context, List<RankingChoice> choices) {
        return new RankingSpinnerAdapter(context, choices);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflating with a null parent means the root's layout params from the XML are not
            // applied.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.spinner_item_ranking, null);
        }
        initView(convertView, position);
        return convertView;
    }

    public void setSelectedPosition(int selectedItemPosition) {
        selectedPosition = selectedItemPosition;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.spinner_item_ranking, null);
        }
        initView(convertView, position);

        View textView = convertView.findViewById(R.id.ranking_name);
        // The row matching selectedPosition is drawn at half opacity. Other rows are reset to full
        // opacity because convertView may be a recycled dimmed row.
        if (selectedPosition == position) {
            textView.setAlpha(0.5f);
        } else {
            textView.setAlpha(1f);
        }

        // 8dp converted to pixels
        int pixels = (int) (getContext().getResources().getDisplayMetrics().density * 8.0f);
        // The cast truncates, so a density of 1.5 gives 12px and a density of 2.0 gives 16px on
        // every side.
        textView.setPadding(pixels, pixels, pixels, pixels);
        return convertView;
    }

    private void initView(View convertView, int position) {
        RankingChoice choice = getItem(position);
        TextView name = (TextView) convertView.findViewById(R.id.ranking_name);
        // Skips setting text when the layout has no ranking_name view or the item at this position
        // is null.
        if (name != null && choice != null) {
            name.setText(choice.getName());
        }
    }
}
