/*
 * Lists competitions through CompetitionBaseAdapter, showing each one's name, flag and separator.
 * When showHeader is set, a header row at position 0 selects Competition.ALL_MY_COMPETITIONS. The
 * header shifts positions: getItemCount adds one row and getItem subtracts the header count before
 * asking the base class. onBindViewHolder binds a competition only for positions from
 * getFirstItemPosition up to getLastItemPosition, and handles any other position as header
 * territory. Both competition taps and header taps go to Listener.onItemClick.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixredex.tippspiel.game.tipster.friends2014.R;
import com.ixredex.tippspiel.game.tipster.friends2014.model.Competition;
import com.ixredex.tippspiel.game.tipster.friends2014.model.TeamColors;

import java.util.List;

public class SelectCompetitionAdapter extends CompetitionBaseAdapter {
    /**
     * View type of the optional header row, handled here before delegating other types to the base
     * class.
     */
    private static final int TYPE_HEADER_MY_COMPS_BY_DATE = 3;
    private Listener listener;
    private boolean showHeader;
    private Context context;

    public SelectCompetitionAdapter(Context context, List<Competition> competitions, boolean showHeader, Listener listener) {
        super(competitions, R.layout.recycler_item_select_competition);
        this.listener = listener;
        this.showHeader = showHeader;
        this.context = context;
    }

    /**
     * One row when showHeader is set, none otherwise. This count drives every position offset in
     * the class.
     */
    private int getHeaderCount() {
       return showHeader?1:0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER_MY_COMPS_BY_DATE) {
            // The view is inflated without a parent, so explicit RecyclerView layout params are
            // set: full width, wrap height and an 8dp bottom margin. For example, a density of 3.0
            // gives 24px.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_item_my_competitions, null, false);
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            params.bottomMargin = (int) (parent.getResources().getDisplayMetrics().density * 8);
            view.setLayoutParams(params);
            return new HeaderHolder(view);
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        // Competition rows span from getFirstItemPosition (header count + 1) up to, but not
        // including, getLastItemPosition. With the header shown, positions 0 and 1 fall to the
        // else branch.
        if (position >= getFirstItemPosition() && position < getLastItemPosition()) {
            final Competition competition = getItem(position);
            if (holder instanceof Holder) {
                Holder competitionHolder = (Holder) holder;

                competitionHolder.competitionName.setText(competition.getName());
                competitionHolder.view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at click time with getAdapterPosition, so it
                        // follows later moves. RecyclerView reports NO_POSITION (-1) for a holder
                        // that is no longer bound.
                        listener.onItemClick(holder.getAdapterPosition(), competition);
                    }
                });

                // Hides the separator under the last competition row only.
                if (position == getLastItemPosition() - 1) {
                    competitionHolder.separator.setVisibility(View.GONE);
                } else {
                    competitionHolder.separator.setVisibility(View.VISIBLE);
                }

                // Some layouts used with Holder may have no flag view.
                if(competitionHolder.flag != null){
                    competitionHolder.flag.setImageDrawable(TeamColors.createFlagDrawable(context, competition.getCountry_iso()));
                }

            }
        } else {
            // Only the header row at position 0 gets a click handler, and it reports its bound
            // position together with ALL_MY_COMPETITIONS.
            if (getHeaderCount() == 1) {
                if (position == 0) {
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onItemClick(position, Competition.ALL_MY_COMPETITIONS);
                        }
                    });
                }
            }
        }
    }

    /**
     * Example: with the header shown this is 2, and without it this is 1.
     */
    private int getFirstItemPosition() {
        return getHeaderCount() + 1;
    }

    /**
     * Removes the header offset before indexing the base list. With the header shown, adapter
     * position 2 maps to base position 1.
     */
    @Override
    protected Competition getItem(int position) {
        return super.getItem(position - getHeaderCount());
    }


    @Override
    protected RecyclerView.ViewHolder createItemHolder(View view, int viewType) {
        return new Holder(view);
    }

    @Override
    public int getItemCount() {
        // The header, when present, is one extra row on top of the base count.
        return super.getItemCount() + getHeaderCount();
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the header type (3) when a header is shown and type 0 otherwise. Position
        // 1 is type 0 with a header and left to the base class without one. All other positions
        // are left to the base class.
        if (position == 0) {
            return getHeaderCount()==1? TYPE_HEADER_MY_COMPS_BY_DATE: 0;
        } else if(position ==1 ){
            return getHeaderCount()==1? 0: super.getItemViewType(position);
        }

        return super.getItemViewType(position);

    }

    public interface Listener {
        void onItemClick(int position, Competition competition);
    }

    private static class HeaderHolder extends RecyclerView.ViewHolder {

        public HeaderHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Public and static with protected fields, so other adapters can reuse this row holder. The
     * flag is null when the layout has no flag view.
     */
    public static class Holder extends RecyclerView.ViewHolder {
        protected TextView competitionName;
        protected View view;
        protected View separator;
        protected ImageView flag;

        public Holder(View itemView) {
            super(itemView);
            competitionName = (TextView) itemView.findViewById(R.id.competition_name);
            this.view = itemView;
            separator = itemView.findViewById(R.id.separator);
            flag = (ImageView) itemView.findViewById(R.id.flag);
        }
    }
}
