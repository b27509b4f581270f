/*
 * Backs an AdapterView with a list of bet categories and can insert one advertisement view among
 * them. setAdSpace stores the ad container and computes its slot. getCount, getItem and getView
 * then shift every position after that slot back by one, so the categories keep their order around
 * the ad. Each category row is filled through a cached ViewHolder and styled by state: active,
 * past, upcoming with a start date or games, or upcoming with neither. The category list is held
 * by reference, so clear and setCategories change the caller's list, and the caller must notify
 * the adapter afterwards.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.ixredex.tippspiel.game.tipster.friends2014.R;
import com.ixredex.tippspiel.game.tipster.friends2014.model.Category;
import com.ixredex.tippspiel.game.tipster.friends2014.paintable.PaintableImageView;
import com.ixredex.tippspiel.game.tipster.friends2014.paintable.PaintableTextView;
import com.ixredex.tippspiel.game.tipster.friends2014.paintable.PaintableView;
import com.ixredex.tippspiel.game.tipster.friends2014.utility.DateUtil;
import com.ixredex.tippspiel.game.tipster.friends2014.widgets.ScoreView;

import java.util.List;

public class CategoryListAdapter extends BaseAdapter {
    private Context context;
    private List<Category> categories;
    private LinearLayout containerAdSpace;
    private boolean showAllMyCompetitions;
    /**
     * This is the slot index of the ad row, or -1 for no ad. getCount adds a row whenever it is 0
     * or more, even before an ad container is set.
     */
    private int adPosition;

    public CategoryListAdapter(final Context context, final List<Category> categories, final int adPosition) {
        this.context = context;
        this.categories = categories;
        this.adPosition = adPosition;
    }

    /**
     * Premium users get -1 and so no ad row. The slot is computed from the list passed here, not
     * the held one, so both should hold the same categories in the same order.
     */
    public void setAdSpace(final LinearLayout ad, final List<Category> categories, final boolean isPremiumUser) {
        this.containerAdSpace = ad;
        this.adPosition = isPremiumUser ? -1 : calculateAdPosition(categories);
    }

    /**
     * Returns the index of the first active category, so the ad sits just above it. For example,
     * [inactive A, active B, C] gives 1, and the rows become A, ad, B, C. With no active category
     * the result is 0 and the ad goes first; a null or empty list gives -1, meaning no ad. Null
     * entries are skipped.
     */
    private int calculateAdPosition(final List<Category> categories) {
        if ((categories != null) && !categories.isEmpty()) {
            for (int index = 0; index < categories.size(); index++) {
                if (categories.get(index) != null && categories.get(index).isActive()) {
                    return index;
                }
            }

            return 0;
        }
        return -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // At the ad slot the stored container is returned as is. If no container is set, the call
        // falls through to the last branch and reads the category one index lower.
        if (adPosition == position && containerAdSpace != null) {
            return containerAdSpace;
        } else if (position < adPosition) {
            return getView(convertView, categories.get(position), position);
        } else if (adPosition == -1) {
            return getView(convertView, categories.get(position), position);
        } else {
            // Rows after the ad map to index position - 1; for example, with adPosition 1,
            // position 3 shows categories[2].
            return getView(convertView, categories.get(position - 1), position - 1);
        }
    }

    public View getView(final View convertView,final Category cat, final int position) {
        ViewHolder holder;
        View row;

        // A recycled view is reused only if it carries a tag, so a view without a ViewHolder is
        // replaced by a freshly inflated row.
        if (convertView == null || convertView.getTag() == null) {
            row = LayoutInflater.from(context).inflate(R.layout.list_item_category, null, false);
        } else {
            row = convertView;
        }

        // A holder is built exactly when a new row was inflated, since such a row has no tag yet;
        // otherwise the recycled row's holder is taken.
        if (row.getTag() == null || convertView == null) {
            holder = new ViewHolder();
            holder.titleTextView = (PaintableTextView) row.findViewById(R.id.cat_title);
            holder.dateTextView = (PaintableTextView) row.findViewById(R.id.cat_dates);
            holder.scoreView = (ScoreView) row.findViewById(R.id.score_view);
            holder.betState = (PaintableImageView) row.findViewById(R.id.bet_state);
            holder.tipHint = (PaintableTextView) row.findViewById(R.id.tipp_hint);
            holder.button = (PaintableImageView) row.findViewById(R.id.goto_button);
            holder.mark = (PaintableView) row.findViewById(R.id.cat_mark);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }

        final boolean passedDate;
        // Chronological categories are named by their date in yyyy-MM-dd form. Such a category
        // counts as passed when DateUtil reports that date as past and it is not today, so the
        // named day itself never counts as passed.
        if (!cat.isChronological()) {
            passedDate = DateUtil.isPast(cat.getEndDate());
        } else {
            //we reached game-day competition
            passedDate = DateUtil.isPast(cat.getName(), "yyyy-MM-dd") && !DateUtil.isToday(cat.getName());
        }

        // title
        String title = cat.getLocalizedName(context);
        holder.titleTextView.setText(title);

        // date
        final String dateString = cat.isChronological() ? gameCountString(cat) : cat.getDateString();
        // Chronological categories show their game count here instead of a date range.
        holder.dateTextView.setText(dateString);

        // score
        int availableScore = cat.getCompletedGameCount() + cat.getOpenGameCount();
        // The maximum progress is forced to at least 1, so a category with no completed or open
        // games still gets a positive scale.
        if (availableScore == 0) {
            availableScore = 1;
        }
        holder.scoreView.setMaxProgress(availableScore);
        holder.scoreView.setVisibility(View.VISIBLE);

        // tipstate
        holder.betState.setVisibility(View.VISIBLE);
        // The go-to button defaults to paintable type 1 and is switched to type 0 only for active
        // categories below.
        holder.button.setPaintableType(1);
        holder.button.setColor();

        final boolean warningsExists = cat.isBetsMissing();

        // Being active takes precedence over the date: an active category is styled as active even
        // if its date has passed.
        if (passedDate || cat.isActive()) {
            // past or active categories
            if (cat.isActive()) {
                holder.titleTextView.setPaintableType(0);
                holder.titleTextView.setPaintable(true);
                holder.titleTextView.setColor();

                holder.tipHint.setVisibility(View.VISIBLE);
                holder.tipHint.setPaintableType(0);
                holder.tipHint.setColor();
                holder.scoreView.setProgress(cat.getCompletedGameCount());
                holder.betState.setImageDrawable(warningsExists ? context.getResources().getDrawable(R.drawable.ic_tipp_fehlend) : context.getResources().getDrawable(R.drawable.ic_tipp_fertig));
                holder.betState.setPaintableType(0);
                holder.betState.setColor();
                holder.button.setPaintableType(0);
                holder.button.setColor();
            } else {
                // A past, inactive category ends with zero progress and hides both the hint and
                // the bet-state icon.
                holder.titleTextView.setPaintableType(1);
                holder.titleTextView.setPaintable(true);
                holder.titleTextView.setColor();

                holder.tipHint.setVisibility(View.GONE);
                holder.scoreView.setProgress(cat.getCompletedGameCount());
                holder.betState.setVisibility(View.GONE);
                holder.scoreView.setProgress(0);
            }

            holder.scoreView.setPaintableType(0);
            holder.dateTextView.setVisibility(View.VISIBLE);
            // button
            if (holder.button != null) {
                holder.button.setVisibility(View.VISIBLE);
            }
        } else {
            // upcoming, not yet active categories
            if (cat.getStartDate() != null || cat.getGameCount() > 0) {
                holder.titleTextView.setPaintableType(1);
                holder.titleTextView.setPaintable(true);
                holder.titleTextView.setColor();

                holder.scoreView.setPaintableType(0);
                holder.scoreView.setProgress(0);
                holder.dateTextView.setVisibility(View.VISIBLE);
                holder.tipHint.setVisibility(View.VISIBLE);
                holder.tipHint.setPaintableType(1);
                holder.tipHint.setColor();

                holder.betState.setImageDrawable(warningsExists ? context.getResources().getDrawable(R.drawable.ic_tipp_fehlend) : context.getResources().getDrawable(R.drawable.ic_tipp_fertig));
                holder.betState.setPaintableType(1);
                holder.betState.setColor();
                if (holder.button != null) {
                    holder.button.setVisibility(View.VISIBLE);
                }
            } else {
                holder.titleTextView.setPaintableType(2);
                holder.titleTextView.setPaintable(true);
                holder.titleTextView.setColor();

                holder.scoreView.setPaintableType(2);
                holder.scoreView.setProgress(0);
                holder.dateTextView.setVisibility(View.INVISIBLE);
                holder.tipHint.setVisibility(View.GONE);
                holder.betState.setVisibility(View.GONE);
                if (holder.button != null) {
                    holder.button.setVisibility(View.INVISIBLE);
                }
            }
        }

        /**
         * Followed Competitions > mark for current one
         */
        if (showAllMyCompetitions) {
            holder.mark.setVisibility(cat.isActive() ? View.VISIBLE : View.INVISIBLE);
            holder.scoreView.setVisibility(View.GONE);
        } else {
            holder.mark.setVisibility(showMark(cat) ? View.VISIBLE : View.INVISIBLE);
        }


        // The hint text is set in every branch, even when the hint is hidden, so a recycled row
        // always carries matching text.
        if (warningsExists) {
            holder.tipHint.setText(R.string.Bets_missing);
        } else {
            holder.tipHint.setText(R.string.You_ve_bet_on_all_matches);
        }

        // Without an available score, a dash is shown instead of the total.
        if (cat.isScoreAvailable()) {
            holder.scoreView.setScore(cat.getTotalBetScore());
        } else {
            holder.scoreView.setScore("-");
        }
        return row;
    }

    /**
     * && binds tighter than ||: a category is marked if it is active, or if it is chronological
     * and named after today's date.
     */
    private boolean showMark(final Category cat) {
        return cat.isActive() || cat.isChronological() && DateUtil.isToday(cat.getName());
    }

    private String gameCountString(final Category cat) {
        // The singular text is used only for exactly one game; zero and larger counts use the
        // plural.
        return context.getString(cat.getGameCount() == 1 ? R.string._i_match : R.string._i_matches, cat.getGameCount());
    }

    public void setShowAllMyCompetitions(final boolean followedOnly) {
        showAllMyCompetitions = followedOnly;
    }

    /**
     * Empties the list passed to the constructor, which the caller also holds; the ad slot is left
     * unchanged.
     */
    public void clear() {
        if (categories != null) {
            categories.clear();
        }
    }

    @Override
    public int getCount() {
        // For example, 3 categories with an ad slot give 4 rows, and 3 rows without one.
        return categories.size() + (adPosition >= 0 ? 1 : 0);
    }

    @Override
    public Object getItem(final int position) {
        // Returns null for the ad slot, so callers handling clicks must expect null at that
        // position.
        if (position < adPosition) {
            return categories.get(position);
        } else if (adPosition == -1) {
            return position == 0 ? categories.get(0) : categories.get(position);
        } else if (position > adPosition) {
            return categories.get(position-1);
        } else {
            return null;
        }
    }

    /**
     * The held list is cleared first, so passing that same list object leaves it empty. adPosition
     * is not recalculated here, so setAdSpace must be called again if the active category moves.
     */
    public void setCategories(final List<Category> loadedCategories) {
        categories.clear();
        categories.addAll(loadedCategories);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they are not stable when the list or the ad slot changes.
        return position;
    }

    /**
     * Caches the child views of one row, so findViewById runs only once per inflated row.
     */
    private static class ViewHolder {
        PaintableTextView titleTextView;
        PaintableTextView dateTextView;
        ScoreView scoreView;
        PaintableImageView betState;
        PaintableTextView tipHint;
        PaintableImageView button;
        PaintableView mark;
    }
}
