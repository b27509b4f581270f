/*
 * Wraps a competition list with a default header at position 0 and a default footer at the last
 * position, so subclasses only build and bind the rows in between. Subclasses supply the row
 * holder through createItemHolder and map adapter positions back to list indices with getItem,
 * which undoes the header offset.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ixredex.tippspiel.game.tipster.friends2014.model.Competition;
import com.ixredex.tippspiel.game.tipster.friends2014.utility.ListViewUtil;

import java.util.List;

public abstract class CompetitionBaseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_FOOTER = 2;

    protected List<Competition> competitions;

    private int layoutId;

    public CompetitionBaseAdapter(List<Competition> competitions, int layoutId) {
        this.competitions = competitions;
        this.layoutId = layoutId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == TYPE_HEADER) {
            //just a default header
            View view = ListViewUtil.getDefaultHeader(parent.getContext(), 0);
            view.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new HeaderHolder(view);

        } else if (viewType == TYPE_FOOTER) {
            //just a default footer
            View view = ListViewUtil.getDefaultFooter(parent.getContext(), 0);
            view.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new FooterHolder(view);
        }

        //Build our view holder for the competition specific data
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        // Row views come from the layoutId given to the constructor; the viewType passed on is
        // TYPE_ITEM unless a subclass overrides getItemViewType.
        return createItemHolder(view, viewType);
    }

    protected abstract RecyclerView.ViewHolder createItemHolder(View view, int viewType);

    public List<Competition> getCompetitions() {
        return competitions;
    }

    /**
     * Position 1 maps to index 0; calling this with position 0 or the footer position falls
     * outside the list.
     */
    protected Competition getItem(int position) {

        //Subtract Header Holder
        return competitions.get(position -1);
    }

    /**
     * The last position is the footer, not the final competition.
     */
    protected int getLastItemPosition() {
        return getItemCount() - 1;
    }

    /**
     * Example: 3 competitions give 5 positions, with the header at 0, rows at 1 to 3 and the
     * footer at 4; an empty list still gives 2, header and footer.
     */
    @Override
    public int getItemCount() {
        /* +2 for the header view on top and the footer view at the bottom */

        return competitions.size() + 2;
    }

    @Override
    public int getItemViewType(int position) {

        // The header is checked first, so with an empty list position 0 is the header and position
        // 1 the footer.
        if (position == 0) return TYPE_HEADER;
        if (position == this.getItemCount() - 1) return TYPE_FOOTER;

        return TYPE_ITEM;
    }

    private static class HeaderHolder extends RecyclerView.ViewHolder {
        public HeaderHolder(View itemView) {
            super(itemView);
        }
    }

    private static class FooterHolder extends RecyclerView.ViewHolder {
        public FooterHolder(View itemView) {
            super(itemView);
        }
    }
}
