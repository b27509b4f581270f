/*
 * Caches the user's groups fetched through GroupsClient and lets callers look up, replace, add or
 * remove entries in that cache. Until a refresh succeeds the list is null, getGroups returns null
 * and every mutating method does nothing. The list passed to the refresh callback is the same
 * object that set, add, addOrReplace and remove later change.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.data_layer;

import com.ixredex.tippspiel.game.tipster.friends2014.interfaces.Language;
import com.ixredex.tippspiel.game.tipster.friends2014.model.AuthUser;
import com.ixredex.tippspiel.game.tipster.friends2014.model.Group;
import com.ixredex.tippspiel.game.tipster.friends2014.model.GroupResults;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.ServerError;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.clients.GroupsClient;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.interfaces.RequestResult;

import java.util.ArrayList;
import java.util.List;

public class GroupsData {

    private List<Group> groups;

    private GroupsClient groupsClient;

    public GroupsData(GroupsClient groupsClient) {
        this.groupsClient = groupsClient;
    }

    public boolean available() {
        return groups != null && !groups.isEmpty();
    }

    public void refreshGroups(AuthUser authUser, Language language, final RequestResult<List<Group>> requestResult) {
        groupsClient.groups(authUser, language.getLanguage(), new RequestResult<GroupResults>() {
            @Override
            public void onSuccess(GroupResults groupResults) {
                // Premium groups come first and the regular ones are appended after them, so
                // indices follow that order. A failed refresh keeps the previous list.
                groups = new ArrayList<>(groupResults.getPremiumGroups());

                groups.addAll(groupResults.getGroups());

                requestResult.onSuccess(groups);
            }

            @Override
            public void onFail(ServerError error) {
                requestResult.onFail(error);
            }
        });
    }

    public List<Group> getGroups() {
        return groups;
    }

    public Group getGroupById(int groupId) {
        final int index = groupIndexById(groupId);
        // Returns null when no list has been loaded or the id is not in it.
        return index >= 0 ? groups.get(index) : null;
    }

    private int groupIndexById(int groupId) {
        if (groups != null) {
            for (int i = 0; i < groups.size(); i++) {
                // Null entries are skipped, and if an id occurs more than once the first match
                // wins.
                if (groups.get(i) != null && groups.get(i).getGroupId() == groupId) {
                    return i;
                }
            }
        }
        return -1;
    }

    public void set(int groupId, Group group) {
        if (groups != null) {
            int index = groupIndexById(groupId);

            if (index >= 0) {
                // Replaces the entry at the found position; an unknown id adds nothing.
                groups.set(index, group);
            }
        }
    }

    public void add(Group group) {
        if (groups != null) {
            groups.add(group);
        }
    }

    public void addOrReplace(Group group) {
        if (groups != null) {
            int foundGroupId = -1;
            for (int i = 0; i < groups.size(); i++) {
                if (groups.get(i).getGroupId() == group.getGroupId()) {
                    foundGroupId = i;
                    break;
                }
            }

            if (foundGroupId >= 0) {
                groups.set(foundGroupId, group);
            } else {
                add(group);
            }
        }
    }

    public void remove(Group groupToRemove) {
        if (groups != null) {
            // List.remove(Object) drops the first element that is equal to the argument, not one
            // matched by group id.
            groups.remove(groupToRemove);
        }
    }
}
