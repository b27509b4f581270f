/*
 * Renders ScoreEntry rows (rank, name, points, optional avatar, crown and admin badge) for a
 * ListView. The positional getView reports reaching the last row to the Listener and then
 * delegates to the public overload, which can also render a single entry into any view. The
 * Listener decides which entries belong to the current user: those rows are drawn bold with
 * paintable type 0, and other rows are normal weight with type 1. For user rankings, the
 * Listener's current User may also replace the avatar. Tapping a ProfileUser row casts the context
 * to DialogListener, so the hosting context must implement it, and the optional group decides the
 * admin badge and the dialog overload.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixredex.tippspiel.game.tipster.friends2014.R;
import com.ixredex.tippspiel.game.tipster.friends2014.interfaces.AvatarUser;
import com.ixredex.tippspiel.game.tipster.friends2014.interfaces.ProfileUser;
import com.ixredex.tippspiel.game.tipster.friends2014.interfaces.ScoreEntry;
import com.ixredex.tippspiel.game.tipster.friends2014.model.Group;
import com.ixredex.tippspiel.game.tipster.friends2014.model.GroupScoreAverageEntry;
import com.ixredex.tippspiel.game.tipster.friends2014.model.GroupScoreEntry;
import com.ixredex.tippspiel.game.tipster.friends2014.model.RankingUser;
import com.ixredex.tippspiel.game.tipster.friends2014.model.RankingUserWins;
import com.ixredex.tippspiel.game.tipster.friends2014.model.User;
import com.ixredex.tippspiel.game.tipster.friends2014.paintable.PaintableImageView;
import com.ixredex.tippspiel.game.tipster.friends2014.paintable.PaintableTextView;
import com.ixredex.tippspiel.game.tipster.friends2014.widgets.AvatarView;

import java.util.ArrayList;
import java.util.List;

public class ScoresListAdapter extends BaseAdapter {

    private Context context;
    /**
     * The adapter keeps and mutates this list object. clear and setEntries change it in place, so
     * a list given to the constructor is shared with the caller.
     */
    private List<ScoreEntry> entries;
    private int layoutId;
    private Listener listener;
    private Group group;
    /**
     * Enables the crown in place of the rank number for a rank-1 entry in the first row.
     */
    private boolean isTop3;

    public ScoresListAdapter(Context context, int listItemId, boolean isTop3) {
        this(context, new ArrayList<ScoreEntry>(), listItemId, isTop3);
    }

    public ScoresListAdapter(Context context, List<ScoreEntry> entries, int listItemId, boolean isTop3) {
        this.context = context;
        this.entries = entries;
        this.layoutId = listItemId;
        this.isTop3 = isTop3;
    }

    /**
     * Applies the style through setTypeface with a null base typeface, then sets the paintable
     * type and repaints. This class passes type 0 for the current user and type 1 for everyone
     * else.
     */
    public static void setTextColor(PaintableTextView textView, int primary, int style) {
        textView.setTypeface(null, style);
        textView.setPaintableType(primary);
        textView.setColor();
    }

    public void setGroup(Group group) {
        this.group = group;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void clear() {
        if (entries != null) entries.clear();
    }

    /**
     * Refills the adapter's own list object instead of adopting the argument. It does not notify
     * the ListView.
     */
    public void setEntries(List<ScoreEntry> entries) {
        this.entries.addAll(entries);
        this.entries.clear();
        this.entries.addAll(entries);
    }

    @Override
    public int getCount() {
        return entries.size();
    }

    @Override
    public Object getItem(int position) {
        return entries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Fires each time the last position is drawn, including redraws, so the listener may be
        // called repeatedly for the same end of the list.
        if(listener!= null && position == getCount()-1){
            listener.onLastItemReached();
        }
        // Only the first row hides its divider and counts as the first position for the crown.
        return getView(convertView, entries.get(position), position != 0, position == 0);
    }

    public View getView(View convertView, final ScoreEntry scoreEntry, boolean showDivider, boolean isFirstPosition) {
        // A convertView without a ViewHolder tag is not reused, and a fresh layout is inflated
        // instead. The new view has no tag, so the next block builds its holder.
        if (convertView == null || convertView.getTag() == null) {
            convertView = LayoutInflater.from(context).inflate(layoutId, null);
        }

        ViewHolder holder;
        if (convertView.getTag() == null) {
            holder = new ViewHolder();
            holder.rank_tv = (PaintableTextView) convertView.findViewById(R.id.rank);
            holder.name_tv = (PaintableTextView) convertView.findViewById(R.id.name);
            holder.score_tv = (PaintableTextView) convertView.findViewById(R.id.score);
            holder.avatarView = (AvatarView) convertView.findViewById(R.id.avatar);
            holder.divider = convertView.findViewById(R.id.divider);
            holder.trophy = (ImageView) convertView.findViewById(R.id.trophy);
            holder.admin = (PaintableImageView) convertView.findViewById(R.id.ranking_is_admin);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // With a null entry the view is returned without any binding.
        if (scoreEntry != null) {

            if (!showDivider) {
                holder.divider.setVisibility(View.GONE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }
            holder.rank_tv.setText(String.valueOf(scoreEntry.getRank()));
            // The crown needs rank 1, isTop3 and the first row together. For example, a second row
            // that is also rank 1 shows its number. The trophy is set INVISIBLE rather than GONE
            // so it keeps its space in the layout.
            if(scoreEntry.getRank() == 1 && isTop3 && isFirstPosition){
                holder.trophy.setVisibility(View.VISIBLE);
                holder.trophy.setImageResource(R.drawable.krone);
                holder.rank_tv.setVisibility(View.GONE);

            }else {
                holder.rank_tv.setVisibility(View.VISIBLE);
                holder.trophy.setVisibility(View.INVISIBLE);
            }
            holder.name_tv.setText(scoreEntry.getName());

            holder.score_tv.setText(scoreEntry.getPointString());

            // The avatar is shown only when the entry asks for a picture and can supply one as an
            // AvatarUser.
            if (scoreEntry.showPicture() && scoreEntry instanceof AvatarUser) {
                holder.avatarView.setVisibility(View.VISIBLE);
                holder.avatarView.setUser((AvatarUser) scoreEntry);
            } else {
                holder.avatarView.setVisibility(View.GONE);
            }

            if (scoreEntry instanceof ProfileUser) {
                if (holder.admin != null) {
                    // The badge shows when the group's admin id equals this entry's user id, and
                    // it is coloured type 0 for the current user or type 1 otherwise. holder.admin
                    // is null when the layout has no ranking_is_admin view.
                    if (group != null && group.getAdminUserId() == ((ProfileUser) scoreEntry).getUserId()) {
                        holder.admin.setVisibility(View.VISIBLE);
                        holder.admin.setPaintableType(isMe(scoreEntry) ? 0 : 1);
                        holder.admin.setColor();
                    } else {
                        holder.admin.setVisibility(View.GONE);
                    }
                }
                // Group-aware dialog when a group is set, plain profile dialog otherwise. A
                // context that does not implement DialogListener makes this cast throw
                // ClassCastException.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (scoreEntry instanceof ProfileUser) {
                            if (group != null) {
                                ((DialogListener) context).onShowProfileDialog((ProfileUser) scoreEntry, group);
                            } else {
                                ((DialogListener) context).onShowProfileDialog((ProfileUser) scoreEntry);
                            }
                        }
                    }
                });
            }

            if (isMe(scoreEntry)) {
                setTextColor(holder.name_tv, 0, Typeface.BOLD);
                setTextColor(holder.rank_tv, 0, Typeface.BOLD);
                setTextColor(holder.score_tv, 0, Typeface.BOLD);

                // For the current user's ranking row, the avatar is replaced with the Listener's
                // User when that User has no avatar filename or a filename different from the
                // entry's. This shows a newer avatar than the ranking data holds.
                if (isUserRanking(scoreEntry)) {
                    User user = getMe(scoreEntry);
                    if (user != null) {
                        if (user.getAvatarFilename() == null) {
                            holder.avatarView.setUser(user);
                        } else if (!user.getAvatarFilename().equals(((AvatarUser) scoreEntry).getAvatarFilename())) {
                            holder.avatarView.setUser(user);
                        }
                    }
                }
            } else {
                setTextColor(holder.name_tv, 1, Typeface.NORMAL);
                setTextColor(holder.rank_tv, 1, Typeface.NORMAL);
                setTextColor(holder.score_tv, 1, Typeface.NORMAL);
            }
        }
        return convertView;
    }

    private boolean isUserRanking(ScoreEntry scoreEntry) {
        return scoreEntry instanceof RankingUser || scoreEntry instanceof RankingUserWins;
    }

    /**
     * Returns listener.getMe() for group, group-average and user-ranking entries, and null for
     * other entry types or when no listener is set.
     */
    private User getMe(ScoreEntry scoreEntry) {
        if (listener != null) {
            if (scoreEntry instanceof GroupScoreEntry) {
                return listener.getMe();
            } else if (scoreEntry instanceof GroupScoreAverageEntry) {
                return listener.getMe();
            } else if (isUserRanking(scoreEntry)) {
                return listener.getMe();
            }
        }
        return null;
    }

    /**
     * Group entries are matched by group id and user-ranking entries by user id, through
     * listener.isMe. Everything else, or a missing listener, counts as not the current user.
     */
    private boolean isMe(ScoreEntry scoreEntry) {
        if (listener != null) {
            if (scoreEntry instanceof GroupScoreEntry) {
                return listener.isMe(((GroupScoreEntry) scoreEntry).getGroupId());
            } else if (scoreEntry instanceof GroupScoreAverageEntry) {
                return listener.isMe(((GroupScoreAverageEntry) scoreEntry).getGroupId());
            } else if (isUserRanking(scoreEntry)) {
                if (scoreEntry instanceof RankingUser) {
                    return listener.isMe(((RankingUser) scoreEntry).getUser().getUserId());
                } else if (scoreEntry instanceof RankingUserWins) {
                    return listener.isMe(((RankingUserWins) scoreEntry).getUser().getUserId());
                }
            }
        }
        return false;
    }

    /**
     * isMe receives a group id or a user id depending on the entry type, as chosen in
     * isMe(ScoreEntry).
     */
    public interface Listener {
        boolean isMe(int strId);

        User getMe();

        void onLastItemReached();
    }

    /**
     * Stored as the row view's tag so that recycled rows skip the findViewById lookups.
     */
    private static class ViewHolder {

        PaintableTextView rank_tv;
        PaintableTextView name_tv;
        PaintableTextView score_tv;
        AvatarView avatarView;
        View divider;
        ImageView trophy;
        private PaintableImageView admin;
    }

    public interface DialogListener {
        void onShowProfileDialog(ProfileUser profileUser);

        void onShowProfileDialog(ProfileUser profileUser, Group group);
    }
}
