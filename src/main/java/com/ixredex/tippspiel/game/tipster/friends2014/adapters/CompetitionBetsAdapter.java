/*
 * Shows selectable tiles built from a mixed list: Competition objects become competition tiles,
 * the Integer -1 becomes an "all" tile, and any other entry becomes an add tile. Taps go to a
 * CompetitionClickListener, while the adapter itself records which competition is highlighted and
 * whether "all" is selected; binding uses both to pick tile colours. Nothing here calls notify
 * after a tap, so the caller must refresh the adapter for a selection change to show. With fewer
 * than two entries the adapter reports a single slot, shown as the add tile when the list is
 * empty.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixredex.tippspiel.game.tipster.friends2014.R;
import com.ixredex.tippspiel.game.tipster.friends2014.model.Competition;
import com.ixredex.tippspiel.game.tipster.friends2014.paintable.PaintableLinearLayout;
import com.ixredex.tippspiel.game.tipster.friends2014.paintable.PaintableTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CompetitionBetsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Replaced wholesale through setData and may be null; every method here that reads it checks
     * for that.
     */
    private List<Object> data = new ArrayList<>();
    private CompetitionClickListener listener;
    /**
     * Set by competition taps or setCurrentlyHighlighted, and matched to rows through
     * getCompetitionId when binding.
     */
    private Competition currentlyHighlighted;
    private boolean allSelected = false;
    private Context context;

    private static final int VIEW_TYPE_COMP = 0;
    private static final int VIEW_TYPE_ADD = 1;
    private static final int VIEW_TYPE_ALL = 2;

    public CompetitionBetsAdapter(Context context, Competition currentlyHighlighted, CompetitionClickListener listener) {
        this.context = context;
        this.listener = listener;
        this.currentlyHighlighted = currentlyHighlighted;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_COMP) {
            return new Holder(LayoutInflater.from(context).inflate(R.layout.list_item_competition, parent, false));
        } else if (VIEW_TYPE_ALL == viewType) {
            return new AllHolder(LayoutInflater.from(context).inflate(R.layout.list_item_competition_all, parent, false));
        } else {
            return new AddHolder(LayoutInflater.from(context).inflate(R.layout.list_item_competition_add, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Empty data or an out-of-range position gets only the add click; any other holder kind
        // there is left unbound.
        if (data == null || data.isEmpty() || data.size() <= position) {
            if (holder instanceof AddHolder) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null)
                            listener.onAddAdditionalClicked();
                    }
                });
            }
            return;
        }

        Object object = data.get(position);

        // A null entry is handled like an add tile.
        if (object == null) {
            if (holder instanceof AddHolder) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null)
                            listener.onAddAdditionalClicked();
                    }
                });
            }
            return;
        }

        // The shown name drops every space-separated word containing "20" and gets a leading space
        // plus a space after each kept word. Example: "World Cup 2014" becomes " World Cup ".
        if (holder instanceof Holder && object instanceof Competition) {
            final Competition competition = (Competition) object;
            String name = competition.getName();
            String[] parts = name.split(" ");
            List<String> nameList = new ArrayList<>();
            List<String> forRemoving = new ArrayList<>();

            // split drops trailing empty strings, so a name made only of spaces yields no parts
            // and is shown unchanged.
            if (parts.length > 0) {
                Collections.addAll(nameList, parts);
                for (String s : nameList) {
                    if (s != null && s.contains("20"))
                        forRemoving.add(s);
                }
                if (!forRemoving.isEmpty())
                    nameList.removeAll(forRemoving);
                StringBuilder sb = new StringBuilder();
                sb.append(" ");
                for (String str : nameList) {
                    sb.append(str);
                    sb.append(" ");
                }
                ((Holder) holder).competitionName.setText(sb.toString());
            } else {
                ((Holder) holder).competitionName.setText(competition.getName());
            }

            ((Holder) holder).competitionTile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The highlight changes even without a listener; clearing the "all" selection
                    // and the callback happen only when one is set.
                    currentlyHighlighted = competition;
                    if (listener != null) {
                        setAllSelected(false);
                        listener.onCompetitionClicked(competition);
                    }
                }
            });

            // Both tile and text get a paint type and then setColor in both branches, since a
            // recycled holder may still carry the other state.
            if (!allSelected && currentlyHighlighted != null && currentlyHighlighted.getCompetitionId() == competition.getCompetitionId()) {
                ((Holder) holder).competitionTile.setPaintableType(0);
                ((Holder) holder).competitionTile.setColor();
                ((Holder) holder).competitionName.setPaintableType(9);
                ((Holder) holder).competitionName.setColor();
            } else {
                ((Holder) holder).competitionTile.setPaintableType(6);
                ((Holder) holder).competitionTile.setColor();
                ((Holder) holder).competitionName.setPaintableType(1);
                ((Holder) holder).competitionName.setColor();
            }
        } else if (holder instanceof AllHolder) {
            ((AllHolder) holder).competitionName.setText(context.getString(R.string.active_all) +
                    " (" + context.getString(R.string.By_date) + ")");

            // The "all" tile uses the same highlighted and plain paint pairs as competition tiles,
            // keyed on allSelected alone.
            if (isAllSelected()) {
                ((AllHolder) holder).competitionTile.setPaintableType(0);
                ((AllHolder) holder).competitionTile.setColor();
                ((AllHolder) holder).competitionName.setPaintableType(9);
                ((AllHolder) holder).competitionName.setColor();
            } else {
                ((AllHolder) holder).competitionTile.setPaintableType(6);
                ((AllHolder) holder).competitionTile.setColor();
                ((AllHolder) holder).competitionName.setPaintableType(1);
                ((AllHolder) holder).competitionName.setColor();
            }
            ((AllHolder) holder).competitionTile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // currentlyHighlighted is left as it was; competition tiles show plain
                        // only because binding checks allSelected first.
                        setAllSelected(true);
                        listener.onAllClicked();
                    }
                }
            });
        } else {
            // Covers add tiles at a valid position, an Integer other than -1 or another object,
            // and any holder whose kind doesn't match its entry.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.onAddAdditionalClicked();
                }
            });
        }
    }

    public boolean isAllSelected() {
        return allSelected;
    }

    public void setAllSelected(boolean allSelected) {
        this.allSelected = allSelected;
    }

    @Override
    public int getItemViewType(int position) {
        // The empty check comes before indexing; an empty list gives the add type for the single
        // slot getItemCount reports.
        if (data == null || data.isEmpty()) {
            return VIEW_TYPE_ADD;
        }
        if (data.get(position) instanceof Integer) {
            if (((Integer) data.get(position)) == -1) {
                return VIEW_TYPE_ALL;
            } else {
                return VIEW_TYPE_ADD;
            }
        } else if (data.get(position) instanceof Competition) {
            return VIEW_TYPE_COMP;
        } else {
            return VIEW_TYPE_ADD;
        }
    }

    @Override
    public int getItemCount() {
        // Example: 0 or 1 entries give 1 slot and 2 entries give 2; with one entry, position 0
        // still binds that entry.
        return (data != null && !data.isEmpty() && data.size() >= 2) ? data.size() : 1;
    }

    public List<Object> getData() {
        // A null list yields a fresh empty list that isn't stored, so adding to it doesn't reach
        // the adapter.
        return (data != null) ? data : new ArrayList<>();
    }

    public void setData(List<Object> data) {
        this.data = data;
    }

    /**
     * Collects only the Competition entries in list order, skipping Integer markers and nulls.
     */
    public List<Competition> getCompetitions(){
        List<Competition> participatingComps = new ArrayList<>();
        if (data == null || data.isEmpty()) {
            return participatingComps;
        }
        for (int i =0; i < data.size(); i++) {
            if (data.get(i) != null && data.get(i) instanceof Competition){
                participatingComps.add((Competition)data.get(i));
            }
        }
        return participatingComps;
    }

    public Competition getCurrentlyHighlighted() {
        return currentlyHighlighted;
    }

    public void setCurrentlyHighlighted(Competition currentlyHighlighted) {
        this.currentlyHighlighted = currentlyHighlighted;
    }

    private class Holder extends RecyclerView.ViewHolder {

        ImageView flag;
        PaintableTextView competitionName;
        PaintableLinearLayout competitionTile;

        private Holder(View itemView) {
            super(itemView);
            competitionName = (PaintableTextView) itemView.findViewById(R.id.competition_name);
            competitionTile = (PaintableLinearLayout) itemView.findViewById(R.id.competition_tile);
            flag = (ImageView) itemView.findViewById(R.id.flag);
        }
    }

    private class AllHolder extends RecyclerView.ViewHolder {

        PaintableTextView competitionName;
        PaintableLinearLayout competitionTile;

        private AllHolder(View itemView) {
            super(itemView);
            competitionName = (PaintableTextView) itemView.findViewById(R.id.competition_name);
            competitionTile = (PaintableLinearLayout) itemView.findViewById(R.id.competition_tile);
        }
    }

    private class AddHolder extends RecyclerView.ViewHolder {

        private AddHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Each callback is invoked only when a listener was supplied to the constructor.
     */
    public interface CompetitionClickListener {
        void onCompetitionClicked(Competition competition);

        void onAddAdditionalClicked();

        void onAllClicked();
    }
}
