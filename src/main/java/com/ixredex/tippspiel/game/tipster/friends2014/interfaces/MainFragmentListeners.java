/*
 * Gathers many fragment, dialog, adapter and premium-flow listener interfaces into one type, so
 * that one object implementing it satisfies each of those listener types at once. The interface
 * adds no methods of its own. Whatever implements it must implement every abstract method of every
 * parent listed. Java merges identical signatures that several parents declare into a single
 * implementation. Adding or removing a parent here therefore changes what each implementer has to
 * provide, and two parents declaring the same method with incompatible return types would stop the
 * type from compiling.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.interfaces;

import com.ixredex.tippspiel.game.tipster.friends2014.adapters.ScoresListAdapter;
import com.ixredex.tippspiel.game.tipster.friends2014.bets.fragments.BetsFragment;
import com.ixredex.tippspiel.game.tipster.friends2014.bets.fragments.CategoryFragment;
import com.ixredex.tippspiel.game.tipster.friends2014.bets.fragments.EnterBetFragment;
import com.ixredex.tippspiel.game.tipster.friends2014.bets.fragments.FriendBetsFragment;
import com.ixredex.tippspiel.game.tipster.friends2014.bets.fragments.FriendWinnerBetsFragment;
import com.ixredex.tippspiel.game.tipster.friends2014.bets.fragments.FriendWinnerBetsOverviewFragment;
import com.ixredex.tippspiel.game.tipster.friends2014.bets.fragments.GameResultFragment;
import com.ixredex.tippspiel.game.tipster.friends2014.bets.fragments.TableFragment;
import com.ixredex.tippspiel.game.tipster.friends2014.bets.fragments.WinnerBetFragment;
import com.ixredex.tippspiel.game.tipster.friends2014.chat.ChatFragment;
import com.ixredex.tippspiel.game.tipster.friends2014.dialog_fragments.ChoosePictureDialog;
import com.ixredex.tippspiel.game.tipster.friends2014.dialog_fragments.DynamicDialogFragment;
import com.ixredex.tippspiel.game.tipster.friends2014.dialog_fragments.DynamicWebDialogFragment;
import com.ixredex.tippspiel.game.tipster.friends2014.dialog_fragments.EditMailDialogFragment;
import com.ixredex.tippspiel.game.tipster.friends2014.dialog_fragments.EditPasswordDialogFragment;
import com.ixredex.tippspiel.game.tipster.friends2014.dialog_fragments.EditUsernameDialogFragment;
import com.ixredex.tippspiel.game.tipster.friends2014.dialog_fragments.WarningDialogFragment;
import com.ixredex.tippspiel.game.tipster.friends2014.fragments.ColorPickerFragment;
import com.ixredex.tippspiel.game.tipster.friends2014.fragments.ComputerBildFragment;
import com.ixredex.tippspiel.game.tipster.friends2014.fragments.DeleteGroupMembersFragment;
import com.ixredex.tippspiel.game.tipster.friends2014.fragments.DeveloperPushFragment;
import com.ixredex.tippspiel.game.tipster.friends2014.fragments.GroupSelectionFragment;
import com.ixredex.tippspiel.game.tipster.friends2014.fragments.PushFragment;
import com.ixredex.tippspiel.game.tipster.friends2014.fragments.PushSettingsFragment;
import com.ixredex.tippspiel.game.tipster.friends2014.fragments.TeamSelectionFragment;
import com.ixredex.tippspiel.game.tipster.friends2014.fragments.TransferAdminFragment;
import com.ixredex.tippspiel.game.tipster.friends2014.fragments.group_creation.CreateGroupSelectionFragment;
import com.ixredex.tippspiel.game.tipster.friends2014.fragments.group_creation.EditPremiumGroupFragment;
import com.ixredex.tippspiel.game.tipster.friends2014.fragments.group_creation.NewGroupFragment;
import com.ixredex.tippspiel.game.tipster.friends2014.groups.fragments.GroupInfoFragment;
import com.ixredex.tippspiel.game.tipster.friends2014.groups.fragments.GroupRankingFragment;
import com.ixredex.tippspiel.game.tipster.friends2014.groups.fragments.GroupsOverviewFragment;
import com.ixredex.tippspiel.game.tipster.friends2014.groups.fragments.MainGroupFragment;
import com.ixredex.tippspiel.game.tipster.friends2014.main.fragments.CompetitionSettingsFragment;
import com.ixredex.tippspiel.game.tipster.friends2014.main.fragments.SelectCompetitionFragment;
import com.ixredex.tippspiel.game.tipster.friends2014.news.fragments.KontaktFragment;
import com.ixredex.tippspiel.game.tipster.friends2014.news.fragments.MainNewsFragment;
import com.ixredex.tippspiel.game.tipster.friends2014.news.fragments.NewsFragment;
import com.ixredex.tippspiel.game.tipster.friends2014.news.fragments.ProfileFragment;
import com.ixredex.tippspiel.game.tipster.friends2014.premium.largegroup.LargeGroupActionListener;
import com.ixredex.tippspiel.game.tipster.friends2014.premium.largegroup.groupupgradeselection.SelectGroupActionListener;
import com.ixredex.tippspiel.game.tipster.friends2014.premium.user.PremiumForUserActionListener;
import com.ixredex.tippspiel.game.tipster.friends2014.rankings.fragments.RankingOverviewFragment;
import com.ixredex.tippspiel.game.tipster.friends2014.rankings.fragments.ScoresBaseFragment;
import com.ixredex.tippspiel.game.tipster.friends2014.statistic.BetHistoryFragment;
import com.ixredex.tippspiel.game.tipster.friends2014.statistic.MainStatisticFragment;
import com.ixredex.tippspiel.game.tipster.friends2014.statistic.UserStatisticFragment;

/**
 * The empty body makes this type only the union of the parent contracts. Most parents are nested
 * Listener types of fragments and dialogs, and a few have other nested names, an adapter-level
 * DialogListener and standalone action listeners from the premium packages. Because most parents
 * are nested inside fragment classes, this interface depends at compile time on each of those
 * classes. Moving or renaming one of them requires updating both its import and its entry in this
 * extends list.
 */
public interface MainFragmentListeners
        extends CategoryFragment.Listener,
        EnterBetFragment.Listener,
        GameResultFragment.Listener,
        FriendBetsFragment.Listener,
        WinnerBetFragment.Listener,
        ScoresBaseFragment.Listener,
        GroupsOverviewFragment.Listener,
        MainGroupFragment.Listener,
        GroupInfoFragment.Listener,
        GroupRankingFragment.Listener,
        ChatFragment.Listener,
        CreateGroupSelectionFragment.Listener,
        NewGroupFragment.NewGroupListener,
        EditUsernameDialogFragment.Listener,
        EditMailDialogFragment.Listener,
        EditPasswordDialogFragment.Listener,
        PushFragment.Listener,
        GroupSelectionFragment.Listener,
        TableFragment.Listener,
        EditPremiumGroupFragment.EditPremiumGroupListener,
        ColorPickerFragment.Listener,
        TransferAdminFragment.Listener,
        RankingOverviewFragment.Listener,
        DeleteGroupMembersFragment.Listener,
        ScoresListAdapter.DialogListener,
        ChoosePictureDialog.Listener,
        ComputerBildFragment.Listener,
        CompetitionSettingsFragment.Listener,
        SelectCompetitionFragment.Listener,
        FriendWinnerBetsFragment.Listener,
        FriendWinnerBetsOverviewFragment.Listener,
        MainStatisticFragment.Listener,
        UserStatisticFragment.Listener,
        BetHistoryFragment.Listener,
        WarningDialogFragment.Listener,
        DeveloperPushFragment.Listener,
        DynamicDialogFragment.Listener,
        DynamicWebDialogFragment.Listener,
        BetsFragment.Listener,
        TeamSelectionFragment.Listener,
        MainNewsFragment.Listener,
        NewsFragment.Listener,
        ProfileFragment.Listener,
        KontaktFragment.Listener,
        PushSettingsFragment.Listener,
        SelectGroupActionListener,
        PremiumForUserActionListener,
        LargeGroupActionListener
{

}
