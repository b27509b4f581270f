/*
 * Builds the header views shown above a global score list as one vertical stack: a top-three tile,
 * then an optional tile with the signed-in user's own row and a share button, then a column-title
 * tile. All three are inflated from the same tile layout. The rows inside them come from the
 * caller's ScoresListAdapter, with list background and padding stripped so they sit inside the
 * tile. Subclasses call createHeaderForGlobalRankings once they hold the ranking and its entries.
 * The host listener must already be attached, because the user's name and profile are read through
 * its main presenter.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.rankings.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixredex.tippspiel.game.tipster.friends2014.BaseActivity;
import com.ixredex.tippspiel.game.tipster.friends2014.BaseFragment;
import com.ixredex.tippspiel.game.tipster.friends2014.R;
import com.ixredex.tippspiel.game.tipster.friends2014.adapters.ScoresListAdapter;
import com.ixredex.tippspiel.game.tipster.friends2014.groups.GroupsPresenter;
import com.ixredex.tippspiel.game.tipster.friends2014.interfaces.ScoreEntry;
import com.ixredex.tippspiel.game.tipster.friends2014.interfaces.ToolbarListener;
import com.ixredex.tippspiel.game.tipster.friends2014.main.MainPresenter;
import com.ixredex.tippspiel.game.tipster.friends2014.model.GroupUser;
import com.ixredex.tippspiel.game.tipster.friends2014.model.Ranking;
import com.ixredex.tippspiel.game.tipster.friends2014.model.User;
import com.ixredex.tippspiel.game.tipster.friends2014.rankings.RankingPresenter;
import com.ixredex.tippspiel.game.tipster.friends2014.social.ShareDialogFragment;

import java.util.ArrayList;
import java.util.List;

public class ScoresBaseFragment extends BaseFragment<ScoresBaseFragment.Listener> {

    /**
     * Host contract: besides toolbar control it hands out presenters, and the signed-in user shown
     * in the self tile is taken from getMainPresenter.
     */
    public interface Listener extends ToolbarListener {
        MainPresenter getMainPresenter();
        RankingPresenter getRankingPresenter();
        GroupsPresenter getGroupsPresenter();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the base class has set up the view, then passes false to the host's
        // setupCompetitionView.
        getListener().setupCompetitionView(false);
    }

    /**
     * The order of the addView calls fixes the on-screen order: top three first, then the user's
     * own tile, then the column titles. The self tile is left out when getUserRank() returns 0.
     */
    protected View createHeaderForGlobalRankings(final Ranking ranking, ArrayList<ScoreEntry> scores,
                                                 ScoresListAdapter adapter) {

        // ranking id -3 is the list ranked by average score
        boolean showAverage = ranking.getRankingId() == -3;

        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);

        View header3;
        header3 = getTop3(showAverage, scores, ranking.getRankingId(), adapter);
        layout.addView(header3);

        if (ranking.getUserRank() != 0) {
            // Inflated with a null parent, so the LinearLayout supplies the layout parameters when
            // the tile is added.
            View header1 = getActivity().getLayoutInflater().inflate(R.layout.tile_ranking, null);
            List<ScoreEntry> entry = new ArrayList<>();
            entry.add(createSelfGlobal(ranking));
            // Shows exactly one row, because start and end are both 0. Trophy handling is on, so a
            // user ranked 1 gets the crown instead of a number.
            initTile(header1, entry, getListener().getMainPresenter().getAuthUser().getUser().getName(), 0, 0, adapter, true);
            layout.addView(header1);
            View shareButton = header1.findViewById(R.id.share_button_rank);
            shareButton.setVisibility(View.VISIBLE);
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The message is built at click time from the ranking captured by the
                    // listener. The rank fills the placeholder, and the url_forward string is
                    // appended on a new line.
                    String checkit = getString(
                            R.string.I_am_on_the__i_place_of_all_players_after_this_matchday__Are_you_better_than_me_,
                            String.valueOf(ranking.getUserRank()))
                            + "\n" + getString(R.string.url_forward);
                    ((BaseActivity) getActivity()).showDialogFragment(
                            ShareDialogFragment.create(getString(R.string.Share_it_on), "", checkit,
                                    1));
                }
            });
        }

        View header2 = getHeader(showAverage, ranking.getRankingId());
        layout.addView(header2);

        return layout;
    }

    /**
     * The score label follows byAverage and the section title follows rankingId, independently of
     * each other.
     */
    protected View getHeader(boolean byAverage, int rankingId) {
        View header2 = getActivity().getLayoutInflater().inflate(R.layout.tile_ranking, null);

        if (byAverage) {
            ((TextView) header2.findViewById(R.id.score_label)).setText(R.string.Score__);
        } else {
            ((TextView) header2.findViewById(R.id.score_label)).setText(R.string.Pts);
        }

        // ranking id -1 is the player ranking, everything else a group ranking
        if (rankingId != -1) {
            ((TextView) header2.findViewById(R.id.section_title)).setText(getString(R.string.Gruppen_Top_100));
        } else {
            ((TextView) header2.findViewById(R.id.section_title)).setText(getString(R.string.Spieler_Top_100));
        }
        header2.findViewById(R.id.tile).setBackgroundResource(R.drawable.bg_kachel_weiss_top);

        // Converts 16dp to pixels. At density 2.0, s is 32, which gives 32px left and right
        // padding, 16px top and none at the bottom.
        int s = (int) (16 * getResources().getDisplayMetrics().density);
        header2.findViewById(R.id.tile).setPadding(s, s / 2, s, 0);

        return header2;
    }

    /**
     * Shows at most three rows, indices 0 through min(2, size - 1). With five entries rows 0 to 2
     * are shown, with two entries rows 0 to 1, and with an empty list end is -1, so no row is
     * added. Entries must already be in rank order, since the first positions are taken.
     */
    protected View getTop3(boolean byAverage, List<ScoreEntry> beans,
                           int rankingType, ScoresListAdapter adapter) {
        View header3 = getActivity().getLayoutInflater().inflate(R.layout.tile_ranking, null);
        if (byAverage) {
            ((TextView) header3.findViewById(R.id.score_label)).setText(R.string.Score__);
        } else {
            ((TextView) header3.findViewById(R.id.score_label)).setText(R.string.Pts);
        }

        initTile(header3, beans, getString(rankingType == -1 ?
                        R.string.Spieler_Top_3 :
                        R.string.Gruppen_Top_3), 0
                , Math.min(2, beans.size() - 1), adapter, true);

        return header3;
    }

    /**
     * start and end are inclusive indices and must lie inside beans; an end below start adds
     * nothing. Rows are appended to the tile's content container, so calling this twice on one
     * view stacks the rows.
     */
    protected void initTile(View view, List<ScoreEntry> beans, String title, int start, int end,
                            ScoresListAdapter adapter, boolean withTrophies) {
        ((TextView) view.findViewById(R.id.section_title)).setText(title);

        LinearLayout contentContainer = (LinearLayout) view.findViewById(R.id.content_container);

        for (int i = start; i <= end; i++) {
            // A delimiter goes in before a row whenever the container already has a child. Rows
            // are therefore separated, with nothing above the first row of an empty container.
            if (contentContainer.getChildCount() > 0) {
                LinearLayout.LayoutParams params =
                        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                (int) getResources().getDimension(R.dimen.delimiter_height));
                contentContainer.addView(((BaseActivity) getActivity()).getDelimiter(), params);
            }

            ScoreEntry bean = beans.get(i);

            // Asks the adapter for a fresh row each time, since there is no view to recycle, then
            // clears its list background and padding.
            View row = adapter.getView(null, bean, false, false);
            row.setBackgroundResource(0);
            row.setPadding(0, 0, 0, 0);
            if (withTrophies) {
                // The trophy choice uses the entry's own rank, not its position i.
                setTrophy(row, beans.get(i).getRank(), i == 0);
            }
            contentContainer.addView(row);
        }
    }

    /**
     * Rank 1 hides the rank text and shows the crown image. Any other rank writes its number into
     * the rank text, so rank 7 shows "7".
     */
    private void setTrophy(View row, int rank, boolean giveCrown) {
        ImageView trophy = (ImageView) row.findViewById(R.id.trophy);
        if (rank == 1) {
            trophy.setImageResource(R.drawable.krone);
            trophy.setVisibility(View.VISIBLE);
            row.findViewById(R.id.rank).setVisibility(View.GONE);
        } else {
            row.findViewById(R.id.rank).findViewById(0);
            ((TextView) row.findViewById(R.id.rank)).setText(String.valueOf(rank));
        }
    }

    /**
     * Wraps the signed-in user as a GroupUser so the adapter can draw it like any other entry.
     * Points and rank come from the ranking, and the avatar fields are copied from the profile.
     */
    private GroupUser createSelfGlobal(Ranking ranking) {
        User currentUser = getListener().getMainPresenter().getAuthUser().getUser();
        GroupUser user;
        user = new GroupUser(currentUser.getName(), currentUser.getFacebookId(), ranking.getUserPoints(), ranking.getUserRank(), currentUser.getUserId());
        user.setAvatarEdited(currentUser.getAvatarEdited());
        user.setAvatarFilename(currentUser.getAvatarFilename());
        return user;
    }

}
