/*
 * Shows a league table in a ListView under a header row of column titles. After the activity is
 * created, load builds an adapter whose rows are filled by initTableEntry and setMarker, attaches
 * it, asks the bets presenter to display the table and labels the header. Rows arrive through
 * displayTable, which replaces the adapter's contents. The static helpers take the context, view
 * and values as parameters, so they can fill any layout with the same view ids, from a TableEntry
 * or from a Team's own table data.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.bets.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixredex.tippspiel.game.tipster.friends2014.BaseFragment;
import com.ixredex.tippspiel.game.tipster.friends2014.R;
import com.ixredex.tippspiel.game.tipster.friends2014.bets.Bets;
import com.ixredex.tippspiel.game.tipster.friends2014.bets.BetsPresenter;
import com.ixredex.tippspiel.game.tipster.friends2014.interfaces.ToolbarListener;
import com.ixredex.tippspiel.game.tipster.friends2014.main.MainPresenter;
import com.ixredex.tippspiel.game.tipster.friends2014.model.TableEntry;
import com.ixredex.tippspiel.game.tipster.friends2014.model.Team;
import com.ixredex.tippspiel.game.tipster.friends2014.paintable.PaintableTextView;

import java.util.List;

public class TableFragment extends BaseFragment<TableFragment.Listener> implements Bets.TableView{

    /**
     * Created in load; displayTable uses it, so displayTable must not run before
     * onActivityCreated.
     */
    private ArrayAdapter<TableEntry> adapter;
    private ListView listView;

    public static TableFragment create(){
        TableFragment fragment = new TableFragment();
        Bundle b = new Bundle();
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_table, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading waits until here because load reads getView(), which exists once onCreateView
        // has returned.
        load();
    }

    /**
     * Must run after initTableEntry, which hides table_marker; this makes it visible again for
     * list rows. The colored part uses the entry's marker value as alpha: 0.5 gives a
     * half-transparent color, and 0 or less hides it, with INVISIBLE keeping its width so the
     * columns stay aligned.
     */
    private void setMarker(View convertView, TableEntry item) {
        int visibility = View.VISIBLE;

        convertView.findViewById(R.id.table_marker).setVisibility(visibility);
        View marker = convertView.findViewById(R.id.table_marker_color);
        marker.setAlpha(1.0f);
        float alpha = item.getMarker();
        if (alpha > 0) {
            marker.setVisibility(View.VISIBLE);
            marker.setAlpha(alpha);
        }
        else {
            marker.setVisibility(View.INVISIBLE);
        }
    }

    private void load(){
        listView = (ListView) getView().findViewById(R.id.activity_table_listview);

        // Resource id 0 is never used for inflation, because getView is overridden and inflates
        // list_entry_table itself, reusing convertView when the list hands one back.
        adapter = new ArrayAdapter<TableEntry>(getActivity(), 0) {
            @SuppressLint("InflateParams")
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = getActivity().getLayoutInflater().inflate(R.layout.list_entry_table, null);
                }

                TableEntry table = getItem(position);

                // Marker hidden, 8 dp right padding on the points and a centered rank; setMarker
                // then overrides the marker visibility.
                initTableEntry(getActivity(), convertView, table, View.INVISIBLE, 8, Gravity.CENTER);
                setMarker(convertView, table);

                return convertView;
            }
        };

        listView.setAdapter(adapter);

        // The presenter receives this fragment as the table view to fill. The header gets the same
        // marker, padding and gravity as the rows so the columns line up.
        getListener().getBetsPresenter().displayTable(this);
        initHeader(getView(), View.INVISIBLE, 8, Gravity.CENTER);
    }

    /**
     * marker is a visibility for table_marker, and rank is a Gravity value for the rank text.
     * paddingRightInDp is converted to pixels with the screen density: 8 dp at density 1.5 gives
     * 12 px, and the cast truncates any fraction. Goals read as goals shot, then received, for
     * example "5 : 2".
     */
    public static void initTableEntry(Context context, View convertView, TableEntry item, int marker, int paddingRightInDp, int rank){
        convertView.findViewById(R.id.table_marker).setVisibility(marker);

        ((TextView) convertView.findViewById(R.id.table_entry_club)).setText(item.getTeam().getLocalizedTeamName(context));
        TextView rankView = (TextView) convertView.findViewById(R.id.table_entry_placement);
        rankView.setText(String.valueOf(item.getRank()));
        rankView.setGravity(rank);
        ((TextView) convertView.findViewById(R.id.table_entry_games)).setText(String.valueOf(item.getGameCount()));
        ((TextView) convertView.findViewById(R.id.table_entry_goals)).setText(item.getGoalsShot() + " : " + item.getGoalsReceived());
        TextView pts = ((TextView) convertView.findViewById(R.id.table_entry_score));
        pts.setText(String.valueOf(item.getPoints()));
        pts.setPadding(0, 0, (int) (paddingRightInDp * convertView.getResources().getDisplayMetrics().density), 0);

        ((ImageView) convertView.findViewById(R.id.table_entry_flag)).setImageDrawable(item.getTeam().getFlag(context));
    }

    /**
     * Same layout and rules as initTableEntry, but rank, games, goals and points come from the
     * Team's getTable(), and the name and flag from the Team itself.
     */
    public static void initCurrentStandingsEntry(Context context, View convertView, Team item, int marker, int paddingRightInDp, int rank){
        convertView.findViewById(R.id.table_marker).setVisibility(marker);

        ((TextView) convertView.findViewById(R.id.table_entry_club)).setText(item.getLocalizedTeamName(context));
        TextView rankView = (TextView) convertView.findViewById(R.id.table_entry_placement);
        rankView.setText(String.valueOf(item.getTable().getRank()));
        rankView.setGravity(rank);
        ((TextView) convertView.findViewById(R.id.table_entry_games)).setText(String.valueOf(item.getTable().getGameCount()));
        ((TextView) convertView.findViewById(R.id.table_entry_goals)).setText(item.getTable().getGoalsShot() + " : " + item.getTable().getGoalsReceived());
        TextView pts = ((TextView) convertView.findViewById(R.id.table_entry_score));
        pts.setText(String.valueOf(item.getTable().getPoints()));
        pts.setPadding(0, 0, (int) (paddingRightInDp * convertView.getResources().getDisplayMetrics().density), 0);

        ((ImageView) convertView.findViewById(R.id.table_entry_flag)).setImageDrawable(item.getFlag(context));
    }

    /**
     * Labels the columns found under v with header strings. Only the points column gets right
     * padding, matching the rows, and the flag is removed from the layout.
     */
    public static void initHeader(View v, int marker, int paddingRightInDp, int rank){
        v.findViewById(R.id.table_marker).setVisibility(marker);
        ((TextView) v.findViewById(R.id.table_entry_placement)).setGravity(rank);
        initHeaderTextView(v, R.id.table_entry_club, R.string.Team, 0, 0);
        initHeaderTextView(v, R.id.table_entry_placement, R.string.Rank, 0, 0);
        initHeaderTextView(v, R.id.table_entry_games, R.string.Matches, 0, 0);
        initHeaderTextView(v, R.id.table_entry_goals, R.string.Goals, 0, 0);
        initHeaderTextView(v, R.id.table_entry_score, R.string.Pts, paddingRightInDp, 0);

        (v.findViewById(R.id.table_entry_flag)).setVisibility(View.GONE);
    }

    /**
     * Right padding is given in dp and converted with the density, while the left padding is used
     * as pixels unchanged; every caller shown passes 0.
     */
    private static void initHeaderTextView(View v, int resId, int contentId, int rightPaddingInDp, int LeftPadding){
        PaintableTextView textView = (PaintableTextView) v.findViewById(resId);
        textView.setText(v.getContext().getString(contentId));
        textView.setPaintableType(2);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, v.getResources().getDimension(R.dimen.textsize_small));

        textView.setPadding(LeftPadding, 0, (int)(rightPaddingInDp * v.getResources().getDisplayMetrics().density) ,0);
        textView.setColor();
    }


    /**
     * Replaces rather than appends, so each call shows exactly the given list.
     */
    @Override
    public void displayTable(List<TableEntry> table) {
        adapter.clear();
        adapter.addAll(table);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The competition name is used as the title only when a competition exists and its id is
        // above 0; otherwise the title is empty.
        if(getListener().getMainPresenter().getCurrentCompetition() != null && getListener().getMainPresenter().getCurrentCompetition().getCompetitionId() > 0) {
            getListener().onAdjustToolbar(getListener().getMainPresenter().getCurrentCompetition().getName(), R.drawable.zurueck_icon);
        }
        else {
            getListener().onAdjustToolbar("", R.drawable.zurueck_icon);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                getListener().onBackClick();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    public interface Listener extends ToolbarListener {

        MainPresenter getMainPresenter();

        BetsPresenter getBetsPresenter();
    }

}
