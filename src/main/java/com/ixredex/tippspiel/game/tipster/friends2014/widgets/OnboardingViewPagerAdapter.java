/*
 * Pager adapter that serves a given list of fragments, one per page, in list order. createPages
 * builds the three onboarding fragments in page order, and the constructor accepts that list or
 * any other.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.widgets;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.ixredex.tippspiel.game.tipster.friends2014.R;
import com.ixredex.tippspiel.game.tipster.friends2014.login.fragments.OnboardingFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * One OnboardingFragment per onboarding step.
 */
public class OnboardingViewPagerAdapter extends FragmentPagerAdapter {

    /**
     * Held as given, not copied; page count and order follow this list.
     */
    private final List<? extends Fragment> pages;

    public OnboardingViewPagerAdapter(FragmentManager fragmentManager, List<? extends Fragment> pages) {
        // Only the visible page reaches RESUMED; the other pages stop at STARTED.
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.pages = pages;
    }

    /**
     * The steps in order: bet, compete in groups, compare.
     */
    public static List<OnboardingFragment> createPages() {
        List<OnboardingFragment> pages = new ArrayList<>();
        pages.add(OnboardingFragment.Companion.newInstance(R.drawable.onboarding_bets,
                R.string.onboarding_bets_headline, R.string.onboarding_bets_text));
        pages.add(OnboardingFragment.Companion.newInstance(R.drawable.onboarding_groups,
                R.string.onboarding_groups_headline, R.string.onboarding_groups_text));
        pages.add(OnboardingFragment.Companion.newInstance(R.drawable.onboarding_rankings,
                R.string.onboarding_rankings_headline, R.string.onboarding_rankings_text));
        return pages;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter asks for a position only when that page's fragment is not already
        // in the FragmentManager. The position runs from 0 to getCount() - 1.
        return pages.get(position);
    }

    @Override
    public int getCount() {
        return pages.size();
    }
}
