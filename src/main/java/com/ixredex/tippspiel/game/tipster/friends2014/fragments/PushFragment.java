/*
 * Lists each group of the logged-in user with a switch that turns push notifications for that
 * group on or off. init runs from onViewCreated, takes the user from the main presenter and
 * requests the per-group settings through PushClient. When the reply arrives, it either builds one
 * row per group inside the group container or shows the no-groups view. Each row's switch calls
 * set, which sends the new state for that group's id using the same stored user. The toolbar shows
 * a back icon, and a tap on it goes to the listener's onBackClick.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ixredex.tippspiel.game.tipster.friends2014.BaseFragment;
import com.ixredex.tippspiel.game.tipster.friends2014.R;
import com.ixredex.tippspiel.game.tipster.friends2014.interfaces.ToolbarListener;
import com.ixredex.tippspiel.game.tipster.friends2014.main.MainPresenter;
import com.ixredex.tippspiel.game.tipster.friends2014.model.AuthUser;
import com.ixredex.tippspiel.game.tipster.friends2014.model.GroupPushSettings;
import com.ixredex.tippspiel.game.tipster.friends2014.model.GroupResults;
import com.ixredex.tippspiel.game.tipster.friends2014.model.Message;
import com.ixredex.tippspiel.game.tipster.friends2014.paintable.GroupAvatarView;
import com.ixredex.tippspiel.game.tipster.friends2014.paintable.PaintableSwitchCompat;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.ServerError;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.clients.PushClient;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.interfaces.RequestResult;

import java.util.List;

/**
 * The host activity must supply a Listener, which gives access to the main presenter and the
 * toolbar and bottom-bar callbacks.
 */
public class PushFragment extends BaseFragment<PushFragment.Listener>
{
    // the logged in user
    private AuthUser user;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_push, container, false);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState)
    {
        super.onViewCreated(v, savedInstanceState);
        // set the bottom taskbar visibility
        getListener().setBottomBarVisibility(View.GONE);
        // init view
        init(v);
    }

    /**
     * v is kept final so the asynchronous callback can fill the same view later, and user is
     * stored in the field so set can reuse it for every switch change.
     */
    private void init(final View v)
    {
        // get the user
        user = getListener().getMainPresenter().getAuthUser();
        // the news tab should be preselected when the news view gets initiated
        getListener().getMainPresenter().setPreselectNewsTab(2);

        // The indicator stays up until one of the two callbacks runs, and both of them call
        // hideProgress first.
        showProgress();

        // start request
        PushClient.create(getContext()).groupPushSettings(user, new RequestResult<GroupResults>()
        {
            @Override
            public void onSuccess(GroupResults result)
            {
                // The progress indicator is hidden before the attachment check, so it is cleared
                // even when the result is then discarded.
                hideProgress();

                // check if the activity is still attached
                if(getActivity() != null)
                {
                    // A null result and an empty list are handled the same way, so both lead to
                    // the no-groups message instead of an empty container.
                    if(result != null && !result.groupPushSettings.isEmpty())
                    {
                        // init layout
                        initLayout(v, result.groupPushSettings);
                    }
                    else
                    {
                        // init empty state
                        initEmptyState(v);
                    }
                }
            }

            @Override
            public void onFail(ServerError serverError)
            {
                hideProgress();
                // On failure neither initLayout nor initEmptyState runs, so both views keep the
                // visibility they have in the layout file.
                showError(serverError);
            }
        });
    }

    /**
     * Rows are appended in list order, so the order of the server's list is the order on screen,
     * and they are added after whatever the container already holds.
     */
    private void initLayout(View v, List<GroupPushSettings> settings)
    {
        // initial hide empty sate
        v.findViewById(R.id.push_no_groups_joined_yet).setVisibility(View.GONE);
        // show group container
        v.findViewById(R.id.group_container).setVisibility(View.VISIBLE);
        // get container
        ViewGroup container = (ViewGroup) v.findViewById(R.id.group_container);
        // init entries
        for(GroupPushSettings s: settings)
        {
            // getActivity is not null here, because initLayout is only reached after the check in
            // onSuccess.
            container.addView(createEntry(getActivity(), s));
        }
    }

    private void initEmptyState(View v)
    {
        // show empty state
        v.findViewById(R.id.push_no_groups_joined_yet).setVisibility(View.VISIBLE);
        // hide group container
        v.findViewById(R.id.group_container).setVisibility(View.GONE);
    }

    /**
     * Builds one row with the group name, its avatar and a switch. The settings object is
     * captured, so the switch listener reads this group's id at the moment of the tap.
     */
    private  View createEntry(Context context, final GroupPushSettings settings)
    {
        // init layout inflater
        LayoutInflater inflater = LayoutInflater.from(context);
        // inflate view
        View view = inflater.inflate(R.layout.layout_group_push, null, false);
        // init textview
        TextView text = ((TextView)view.findViewById(R.id.text));
        text.setText(settings.getGroup().getName());
        // get the switch
        PaintableSwitchCompat compat = (PaintableSwitchCompat) view.findViewById(R.id.push_switch);
        // set listener
        compat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked)
            {
                // send the new state to the server
                set(settings.getGroup().getGroupId(), isChecked);
            }
        });
        // set the state
        compat.setChecked(settings.getStatus());
        // avatar
        ((GroupAvatarView)view.findViewById(R.id.group_avatar)).setGroup(settings.getGroup());
        // return view
        return view;
    }

    // set push status
    private void set(int groupId, boolean status)
    {
        // check if the activity is still attached
        if(getActivity() != null)
        {
            // The client is created from getContext, so nothing is sent once the activity is gone.
            // Each toggle sends its own request for one group id.
            PushClient.create(getContext()).updateGroupPushSettings(user, groupId, status, new RequestResult<Message>()
            {
                // Success needs no handling. On failure the error is shown, while the switch keeps
                // the state the user picked.
                @Override
                public void onSuccess(Message result)
                {
                    // nothing to do here
                }

                @Override
                public void onFail(ServerError serverError)
                {
                    showError(serverError);
                }
            });
        }
    }

    // toolbar
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        // adjust the toolbar
        getListener().onAdjustToolbar(getString(R.string.Push_notifications), R.drawable.zurueck_icon);
        // super
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // check which item is selected
        if(item.getItemId() == android.R.id.home)
        {
            // home is the toolbar's up button, and returning true marks the tap as handled.
            getListener().onBackClick();
            return true;
        }
        else
        {
            // Any other item goes to the default handling, which reports whether it was consumed.
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Besides the toolbar callbacks, the fragment needs only the main presenter, for the logged-in
     * user and the news-tab preselection.
     */
    public interface Listener extends ToolbarListener
    {
        // presenter
        MainPresenter getMainPresenter();
    }
}
