/*
 * Declares the contract between the group screens and their presenter: Presenter holds the loading
 * and group-changing calls, and the screen interfaces declare how results are received. View
 * combines BaseView with all five screen interfaces, so one object implementing it can be the
 * target of every group screen at once. GroupInfoView and GroupRankingView both extend
 * MainGroupView, so either tab's view also offers displayReportingSuccess.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.groups;

import com.ixredex.tippspiel.game.tipster.friends2014.interfaces.BaseView;
import com.ixredex.tippspiel.game.tipster.friends2014.model.Category;
import com.ixredex.tippspiel.game.tipster.friends2014.model.Competition;
import com.ixredex.tippspiel.game.tipster.friends2014.model.Group;
import com.ixredex.tippspiel.game.tipster.friends2014.model.GroupRank;
import com.ixredex.tippspiel.game.tipster.friends2014.model.MatchdayRanking;
import com.ixredex.tippspiel.game.tipster.friends2014.model.MatchdayWinsRanking;
import com.ixredex.tippspiel.game.tipster.friends2014.model.User;

import java.util.List;

/**
 * Contract between the group screens (View) and GroupsPresenter. The View bundles the views of
 * every group screen, so one host can stand for all of them.
 */
public interface Groups {

    /**
     * The five methods declared in View belong to none of the screen interfaces, so only an
     * implementer of the full View offers them.
     */
    interface View extends BaseView, GroupInfoView, GroupRankingView, GroupSelectionView,
            GroupsOverviewView, MainGroupView {

        void disableGroupShortcut(int groupId);

        void onAvatarRefresh(Group group);

        void onDeleteGroupSuccess();

        void onGroupDowngradeSuccess(Group group);

        void onLeaveGroupSuccess();
    }

    /**
     * The group screen that hosts the info and ranking tabs.
     */
    interface MainGroupView {

        /**
         * Declared once here and inherited by both the info and the ranking view, so either of
         * them can receive the confirmation of a report.
         */
        void displayReportingSuccess();
    }

    /**
     * Takes the admin and membership flags alongside the group, so the view does not work out the
     * user's role itself.
     */
    interface GroupInfoView extends MainGroupView {

        void displayGroupDetails(Group group, boolean isGroupAdmin, boolean isGroupMember);

        void sendAvatarRefresh(Group group);
    }

    /**
     * The total ranking, the last matchday ranking and the matchday wins ranking each have their
     * own update, in line with the three entries of RankingChoice.
     */
    interface GroupRankingView extends MainGroupView {

        void updateRanking(GroupRank groupRank);

        void updateMatchdayRankingHint(Category category);

        void updateLastMatchdayRanking(MatchdayRanking matchdayRanking);

        void updateTotalMatchdayWinsRanking(MatchdayWinsRanking matchdayWinsRanking);
    }

    interface GroupSelectionView {

        void displayGroupSuggestions(List<Group> groups);

        void showJoinGroupSuccess(Group group);
    }

    interface GroupsOverviewView {

        void displayGroups(List<Group> groups);

        void submitCompetitions(List<Competition> competitions);

        void displayConnectivityError();
    }

    interface Presenter {

        void loadGroupsOverviewData(Competition competition, boolean forceRefresh);

        /**
         * previewGroup comes with isPreview, and forAvatarRefresh comes with the info view's
         * avatar refresh methods. All are passed per call rather than kept by the contract.
         */
        void loadGroupDetailsData(int groupId, boolean isPreview, Group previewGroup, boolean forAvatarRefresh);

        void loadGroupRanking(int groupId, Competition competition, boolean forceRefresh);

        void loadLastMatchdayRanking(Competition competition, int groupId, boolean forceRefresh);

        void loadTotalMatchdayWinsRanking(Competition competition, int groupId, boolean forceRefresh);

        /**
         * Takes plain ids, unlike the other ranking loaders, which take a Competition. Its answer
         * type on the view side is a Category, as updateMatchdayRankingHint shows.
         */
        void loadMatchdayRankingHint(int competitionId, int groupId);

        void addNewGroup(Group group);

        void replaceGroup(Group updatedGroup);

        void leaveGroup(Group group);

        void openChat(Group group);

        void loadGroupSuggestions(boolean forceRefresh);

        void loadGroupSearch(String query);

        /**
         * Overloaded: a group can be joined either by a code string or by a Group object already
         * loaded.
         */
        void joinGroup(String joinCode);

        void joinGroup(Group group);

        void deleteGroup(Group group);

        void updateGroupMembers(Group group, List<User> userList);

        void changeAdmin(int groupId, User newAdmin);

        void loadCompetitions();

        /**
         * selectedReason is a boxed Integer, so implementations must allow for null.
         */
        void reportGroup(int groupId, Integer selectedReason);

        void downgradeGroup(int groupId);

        /**
         * Takes the current tab index and returns a tab index.
         */
        int getCurrentGroupTabSelection(int currentTab);
    }
}
