package com.ixredex.tippspiel.game.tipster.friends2014.interfaces;

import androidx.appcompat.widget.Toolbar;

import com.ixredex.tippspiel.game.tipster.friends2014.model.Competition;

/**
 * Implemented by the host activity; lets fragments adjust the toolbar, the competition view and
 * the bottom bar.
 */
public interface ToolbarListener {

    void onAdjustToolbar(String title, int drawableBackId);

    void onAdjustToolbar(String title);

    void hideToolbar();

    void setupCompetitionView(boolean showAllCompsChip);

    void onBackClick();

    Toolbar getToolBar();

    void updateCompViewAppearance(int visibility, Competition selected, boolean isAllCompsSelected);

    void setBottomBarVisibility(int visibility);

}
