/*
 * Backs a reorderable list of competitions split into an active and an inactive section. Both
 * sections live in one mixed list, where Integer markers stand for the two section headers and
 * Competition objects for the rows. The index of the -2 marker, the inactive header, is cached in
 * inactiveHeaderPosition and drives both toggle moves and the drag clamp, so it must match the
 * list before any toggle or drag. Flipping a row's switch moves its competition across that header
 * and rescans for the marker. Active rows are dragged from their grab handle through the injected
 * ItemTouchHelper, and each move arrives in onItemMove.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.ixredex.tippspiel.game.tipster.friends2014.BaseActivity;
import com.ixredex.tippspiel.game.tipster.friends2014.R;
import com.ixredex.tippspiel.game.tipster.friends2014.model.Competition;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.ServerError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CompSettingsRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements SimpleItemTouchHelperCallback.ItemTouchHelperAdapter {

    private static final int VIEW_TYPE_ACTIVE = 0;
    private static final int VIEW_TYPE_HEADER_ACTIVE = 1;
    private static final int VIEW_TYPE_HEADER_INACTIVE = 2;
    private static final int VIEW_TYPE_INACTIVE = 3;

    private List<Object> data = new ArrayList<>();
    private ItemTouchHelper touchHelper;
    /**
     * The default 1 fits a list with the active header at 0 and no active rows. Example: [-1, A,
     * B, -2, C] needs 3, set through setInactiveHeaderPosition; toggles keep it current by
     * rescanning.
     */
    private int inactiveHeaderPosition = 1;
    private Context context;

    /**
     * Keeps the caller's list itself, so moves made here show through getData and in the caller's
     * reference.
     */
    public CompSettingsRecyclerAdapter(List<Object> data, Context context) {
        this.context = context;
        this.data = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == VIEW_TYPE_HEADER_ACTIVE) {
            HeaderHolder holder = new HeaderHolder(LayoutInflater.from(context).inflate(R.layout.header_simple_text, parent, false));
            holder.viewType = VIEW_TYPE_HEADER_ACTIVE;
            return holder;
        } else if (viewType == VIEW_TYPE_HEADER_INACTIVE) {
            HeaderHolder holder = new HeaderHolder(LayoutInflater.from(context).inflate(R.layout.header_simple_text, parent, false));
            holder.viewType = VIEW_TYPE_HEADER_INACTIVE;
            return holder;
        } else if (viewType == VIEW_TYPE_ACTIVE) {
            return new ActiveHolder(LayoutInflater.from(context).inflate(R.layout.list_item_comp_settings, parent, false));
        } else if (viewType == VIEW_TYPE_INACTIVE) {
            return new InactiveHolder(LayoutInflater.from(context).inflate(R.layout.list_item_comp_settings, parent, false));
        } else {
            return new HeaderHolder(LayoutInflater.from(context).inflate(R.layout.header_simple_text, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        Object item = data.get(position);

        // A row binds only when the holder kind and the item agree; otherwise the recycled holder
        // keeps whatever it showed before.
        if (holder instanceof ActiveHolder && item instanceof Competition) {
            final Competition competition = (Competition) data.get(position);
            ActiveHolder activeHolder = (ActiveHolder) holder;
            activeHolder.name.setText(competition.getName());
            // The old listener is detached first so that setChecked on a recycled holder doesn't
            // fire the previous row's listener and move that competition.
            activeHolder.activeSwitch.setOnCheckedChangeListener(null);
            activeHolder.activeSwitch.setChecked(competition.isToggled());
            activeHolder.activeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Position 2 means the list is [active header, one row, inactive header, ...],
                    // so that row may not be turned off: the switch is forced back on, an error is
                    // shown and the competition's flag is left unchanged.
                    if (inactiveHeaderPosition == 2) {// the only active competition must stay active
                        ((ActiveHolder) holder).activeSwitch.setChecked(true);
                        showError();
                    } else {
                        // The flag is set before the move because getItemViewType reads it when
                        // the moved row is rebound.
                        competition.setToggled(isChecked);
                        updateListAfterActiveClick(competition);
                    }
                }
            });
            //set grab handle logic
            activeHolder.grabHandle.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Dragging starts on touch-down of the handle instead of a long press;
                    // returning false leaves the event to other handlers.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        if (touchHelper != null) {
                            touchHelper.startDrag(holder);
                        }
                    }

                    return false;
                }
            });

            activeHolder.grabHandle.setVisibility(View.VISIBLE);

        } else if (holder instanceof InactiveHolder && item instanceof Competition) {
            final Competition competition = (Competition) data.get(position);
            InactiveHolder inactiveHolder = (InactiveHolder) holder;
            inactiveHolder.name.setText(competition.getName());
            inactiveHolder.inactiveSwitch.setOnCheckedChangeListener(null);
            inactiveHolder.inactiveSwitch.setChecked(competition.isToggled());
            inactiveHolder.inactiveSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    competition.setToggled(isChecked);
                    updateListAfterInactiveClick(competition);
                }
            });

            inactiveHolder.grabHandle.setVisibility(View.INVISIBLE);
        } else if (holder instanceof HeaderHolder) {
            HeaderHolder headerHolder = ((HeaderHolder) holder);
            if (headerHolder.viewType == VIEW_TYPE_HEADER_ACTIVE)
                headerHolder.text.setText(context.getString(R.string.active_competitions));
            else
                headerHolder.text.setText(context.getString(R.string.inactive_competitions));
        }
    }

    /**
     * The error appears only when the context is a BaseActivity; otherwise the refusal is silent.
     */
    private void showError() {
        if (context != null && context instanceof BaseActivity) {
            ((BaseActivity) context).showError(new ServerError(12003));
        }
    }

    /**
     * Removing first moves the inactive header one index lower, so inserting at the old index puts
     * the competition just below the header, at the top of the inactive section. Example: [-1, A,
     * B, -2, C] with 3; turning A off gives [-1, B, -2, A, C] and the rescan sets 2.
     */
    private void updateListAfterActiveClick(Competition competition) {
        data.remove(competition);
        data.add(inactiveHeaderPosition, competition);
        notifyDataSetChanged();

        recalculateInactiveHeaderPosition();
    }

    /**
     * The competition sits after the header here, so removal leaves the header in place and
     * inserting at its index pushes it down, putting the competition at the bottom of the active
     * section. Example: [-1, B, -2, A, C] with 2; turning C on gives [-1, B, C, -2, A] and the
     * rescan sets 3.
     */
    private void updateListAfterInactiveClick(Competition competition) {
        data.remove(competition);
        data.add(inactiveHeaderPosition, competition);
        notifyDataSetChanged();

        recalculateInactiveHeaderPosition();
    }

    /**
     * Keeps the previous index when the list is empty or holds no -2 marker.
     */
    private void recalculateInactiveHeaderPosition() {
        if (data == null || data.isEmpty()) {
            return;
        }

        for (int i = 0; i < data.size(); i++) {
            Object object = data.get(i);
            if (object instanceof Integer) {
                if (((Integer) object) == -2) {
                    inactiveHeaderPosition = i;
                    break;
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // -1 is the active header and any other Integer the inactive one; rows are typed by their
        // toggled flag, not by which side of the header they sit on.
        if (data.get(position) instanceof Integer) {
            if (((Integer) data.get(position)) == -1) {
                return VIEW_TYPE_HEADER_ACTIVE;
            } else {
                return VIEW_TYPE_HEADER_INACTIVE;
            }
        } else if (data.get(position) instanceof Competition) {
            return ((Competition) data.get(position)).isToggled() ?
                    VIEW_TYPE_ACTIVE :
                    VIEW_TYPE_INACTIVE;
        } else {
            return VIEW_TYPE_HEADER_ACTIVE;
        }
    }

    @Override
    public void onItemDismiss(int position) {
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // The target is clamped to the active rows: 0, the active header, becomes 1, and anything
        // at or past the inactive header becomes the last active row. Example with the header at
        // 4: a move to 0 swaps with 1 and a move to 5 swaps with 3. The same target goes to
        // notifyItemMoved so the views follow the data.
        Collections.swap(data, fromPosition, (toPosition < inactiveHeaderPosition ? (toPosition == 0 ? 1 : toPosition) : (inactiveHeaderPosition - 1)));
        notifyItemMoved(fromPosition, (toPosition < inactiveHeaderPosition ? (toPosition == 0 ? 1 : toPosition) : (inactiveHeaderPosition - 1)));
    }

    public void setTouchHelper(ItemTouchHelper itemTouchHelper) {
        this.touchHelper = itemTouchHelper;
    }

    public List<Object> getData() {
        return data;
    }

    public void setInactiveHeaderPosition(int position) {
        this.inactiveHeaderPosition = position;
    }

    /**
     * Holders from the fallback branch keep viewType 0 and so bind the inactive header text.
     */
    private class HeaderHolder extends RecyclerView.ViewHolder {

        private TextView text;
        int viewType;

        HeaderHolder(View itemView) {
            super(itemView);
            text = (TextView) itemView.findViewById(R.id.simple_header);
        }
    }

    class ActiveHolder extends RecyclerView.ViewHolder {

        TextView name;
        ImageView grabHandle;
        SwitchCompat activeSwitch;

        ActiveHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.competition_name);
            grabHandle = (ImageView) itemView.findViewById(R.id.grab_handle);
            activeSwitch = (SwitchCompat) itemView.findViewById(R.id.competition_active);

        }
    }

    private class InactiveHolder extends RecyclerView.ViewHolder {

        TextView name;
        ImageView grabHandle;
        SwitchCompat inactiveSwitch;

        public InactiveHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.competition_name);
            grabHandle = (ImageView) itemView.findViewById(R.id.grab_handle);
            inactiveSwitch = (SwitchCompat) itemView.findViewById(R.id.competition_active);
        }
    }
}
