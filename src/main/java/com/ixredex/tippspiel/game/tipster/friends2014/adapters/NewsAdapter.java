/*
 * Shows a mixed feed in a RecyclerView: News items with a button, push-notification entries with
 * an icon, title, text and date, Integer entries as ad slots, and a single empty-state row when
 * the list is null or empty. getItemViewType picks a view type from each element's runtime class,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills the holder only when
 * both holder and element have the expected types. The competitions list, set separately, is used
 * only to add a competition name to the titles of type-3 pushes. setNews and setCompetitions swap
 * references without notifying the RecyclerView, so callers must trigger a refresh themselves.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.ixredex.tippspiel.game.tipster.friends2014.R;
import com.ixredex.tippspiel.game.tipster.friends2014.advertisement.NativeAdsImpl;
import com.ixredex.tippspiel.game.tipster.friends2014.chat.ChatListAdapter;
import com.ixredex.tippspiel.game.tipster.friends2014.model.Competition;
import com.ixredex.tippspiel.game.tipster.friends2014.model.News;
import com.ixredex.tippspiel.game.tipster.friends2014.model.PushNewsItem;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class NewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes: PUSH 0, NEWS 1, EMPTY 2, AD 3. onCreateViewHolder sends every code other
     * than 0, 1 and 3 to the empty-state layout.
     */
    private static final int VIEW_TYPE_NEWS = 1;
    private static final int VIEW_TYPE_PUSH = 0;
    private static final int VIEW_TYPE_EMPTY = 2;
    private static final int VIEW_TYPE_AD = 3;
    /**
     * Heterogeneous list of News, PushNewsItem and Integer ad markers. A null element, or one of
     * any other class, gets VIEW_TYPE_EMPTY and is not bound.
     */
    private List<Object> news = new ArrayList<>();
    private NewsClickListener listener;
    private Context context;
    private List<Competition> competitions = new ArrayList<>();

    public NewsAdapter(Context context, NewsClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public List<Object> getNews() {
        return news;
    }

    /**
     * Stores the caller's list by reference, and getNews returns that same object.
     */
    public void setNews(List<Object> news) {
        this.news = news;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder;
        if (viewType == VIEW_TYPE_NEWS) {
            holder = new NewsHolder(LayoutInflater.from(context).inflate(R.layout.recycler_item_news, parent, false));
        } else if (viewType == VIEW_TYPE_PUSH) {
            holder = new PushHolder(LayoutInflater.from(context).inflate(R.layout.recycler_item_push, parent, false));
        } else if (viewType == VIEW_TYPE_AD) {
            holder = new AdHolder(LayoutInflater.from(context).inflate(R.layout.ad_container, parent, false));
        } else {
            holder = new EmptyHolder(LayoutInflater.from(context).inflate(R.layout.empty_state_simple, parent, false));
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // getItemCount reports 1 for a null or empty list, so position 0 is bound here with
        // nothing to read. Returning early leaves the inflated empty-state row as it is.
        if (news == null || news.isEmpty()) return;
        final Object obj = news.get(position);
        if (obj == null) return;
        // The holder was chosen by type at creation, and the element at this position is read
        // again now. Checking both prevents a bad cast if the list changed between the two calls.
        if (holder instanceof NewsHolder && obj instanceof News) {
            final NewsHolder newsHolder = ((NewsHolder) holder);
            newsHolder.text.setText(((News) obj).getText());
            // The click reports the News bound at this moment. The listener comes from the
            // constructor and is not null-checked.
            newsHolder.yesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onNewsClicked((News) obj);
                }
            });
        } else if (holder instanceof PushHolder && obj instanceof PushNewsItem) {
            PushNewsItem item = (PushNewsItem) obj;
            PushHolder pushHolder = ((PushHolder) holder);
            pushHolder.title.setText(item.title);
            pushHolder.message.setText(item.fullText);
            // Push type codes 1 to 4 each pick an icon, and type 3 also extends the title. The
            // default case sets a transparent drawable so that a recycled holder does not keep the
            // previous row's icon.
            switch (item.type) {
                case 1:
                    pushHolder.icon.setImageResource(R.drawable.pn_erinnerung);
                    break;
                case 2:
                    pushHolder.icon.setImageResource(R.drawable.upgrade);
                    break;
                case 3:
                    pushHolder.icon.setImageResource(R.drawable.pn_neue_spiele);
                    changeTitleWithCompID(pushHolder.title, item);
                    break;
                case 4:
                    pushHolder.icon.setImageResource(R.drawable.pn_spielergebnisse);
                    break;
                default:
                    pushHolder.icon.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            // The date row is first made visible because a recycled holder may have it GONE. If
            // formatting dateHappened throws any exception, the row is hidden and the error is
            // logged.
            try {
                ((PushHolder) holder).date.setVisibility(View.VISIBLE);
                ((PushHolder) holder).date.setText(ChatListAdapter.formatToYesterdayOrToday(context, item.dateHappened));
            } catch (Exception e) {
                pushHolder.date.setVisibility(View.GONE);
                Timber.e(e);
            }

        } else if (holder instanceof AdHolder && obj instanceof Integer) {
            NativeAdsImpl nativeAds = new NativeAdsImpl(context, new NativeAdsImpl.AdLoadedListener() {
                @Override
                public void loadedUnifiedAd(UnifiedNativeAd ad) {

                }
            });

            // The flag belongs to the holder, so ad() runs only on the first bind of each AdHolder
            // instance. Rebinding a recycled ad row does not call it again.
            if (!((AdHolder) holder).hasLoadedAd) {
                ((AdHolder) holder).hasLoadedAd = true;
                nativeAds.ad();
            }
        }
    }

    /**
     * Parses item.competitionId as an int and sets the title to "<title>: <name>" for the first
     * competition with that id. For example, title "New games", id "7" and competition 7 named
     * "Cup A" give "New games: Cup A". The title is left unchanged when the list is null or empty,
     * the id is "", or nothing matches. A null or non-numeric id makes parseInt throw, and that
     * exception is caught and logged. The title was just set from item.title, so rebinding does
     * not stack suffixes.
     */
    private void changeTitleWithCompID(TextView title, PushNewsItem item) {
        if(competitions == null || competitions.isEmpty()){
            return;
        }

        if("".equals(item.competitionId)){
            return;
        }

        try {
            int competitionId = Integer.parseInt(item.competitionId);
            for(Competition competition : competitions){
                if(competition.getCompetitionId() == competitionId){
                    title.setText(item.title + ": "+competition.getName());
                    return;
                }
            }
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (news != null && !news.isEmpty() ) {

            if (news.get(position) != null && news.get(position) instanceof News) {
                return VIEW_TYPE_NEWS;
            }else if (news.get(position) != null && news.get(position) instanceof PushNewsItem) {
                return VIEW_TYPE_PUSH;
            }else if (news.get(position) != null && news.get(position) instanceof Integer) {
                return VIEW_TYPE_AD;
            }
        }

        return VIEW_TYPE_EMPTY;
    }

    @Override
    public int getItemCount() {
        // One row is reported for a null or empty list so the empty-state holder appears.
        if (news != null  && !news.isEmpty() ) {
            return news.size();
        } else {
            return 1;
        }
    }

    public void setCompetitions(List<Competition> competitions) {
        this.competitions = competitions;
    }

    public interface NewsClickListener {
        void onNewsClicked(News news);
    }

    private class NewsHolder extends RecyclerView.ViewHolder {
        private TextView text;
        private Button yesButton;

        public NewsHolder(View itemView) {
            super(itemView);
            text = ((TextView) itemView.findViewById(R.id.dynamic_text));
            yesButton = ((Button) itemView.findViewById(R.id.yes_button));
        }
    }

    private class PushHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private TextView message;
        private ImageView icon;
        private TextView date;

        public PushHolder(View itemView) {
            super(itemView);
            title = ((TextView) itemView.findViewById(R.id.push_title));
            message = ((TextView) itemView.findViewById(R.id.push_message));
            icon = ((ImageView) itemView.findViewById(R.id.push_icon));
            date = ((TextView) itemView.findViewById(R.id.push_date));
        }
    }

    private class AdHolder extends RecyclerView.ViewHolder {
        LinearLayout adContainer;
        ProgressBar adProgress;
        UnifiedNativeAdView adView;
        /**
         * Set on the first bind so that later binds of this holder skip the ad request.
         */
        boolean hasLoadedAd;

        public AdHolder(View itemView) {
            super(itemView);
            adContainer = ((LinearLayout) itemView.findViewById(R.id.ad_container));
            adProgress = ((ProgressBar) itemView.findViewById(R.id.ad_progress));
        }
    }

    private class EmptyHolder extends RecyclerView.ViewHolder {

        public EmptyHolder(View itemView) {
            super(itemView);
        }
    }
}
