package com.brataro.adfairs.expoxxi.activities;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.brataro.adfairs.expoxxi.activities.admarket.CategoriesStartFragment;
import com.brataro.adfairs.expoxxi.activities.agenda.AgendaContainerFragment;
import com.brataro.adfairs.expoxxi.activities.map.MapFragment;
import com.brataro.adfairs.expoxxi.activities.menu.MainMenuFragment;

/**
 * A {@link FragmentPagerAdapter} that returns a fragment corresponding to
 * one of the sections/tabs/pages.
 */
class SectionsPagerAdapter extends FragmentPagerAdapter {

    SectionsPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Returns the appropriate Fragment
     *
     * @param position The index of the page to display
     * @return The fragment which is specified for the index
     */
    @Override
    public Fragment getItem(int position) {

        Fragment fragment;
        // Page position is used as a TabEnum ordinal, so page order follows the enum's declaration
        // order. A position outside 0..getCount()-1 throws ArrayIndexOutOfBoundsException.
        TabEnum tab = TabEnum.values()[position];
        switch (tab) {
            case DESCRIPTION:
                fragment = CategoriesStartFragment.newInstance();
                break;

            case MAP:
                fragment = new MapFragment();
                break;

            case AGENDA:
                fragment = new AgendaContainerFragment();
                break;

            // MENU lands here, and so does any constant added without its own case.
            default:
                fragment = MainMenuFragment.newInstance();
                break;
        }

        return fragment;
    }

    @Override
    public int getCount() {
        // The count is tied to the enum so every position getItem receives has a matching
        // constant.
        return TabEnum.values().length;
    }
}
