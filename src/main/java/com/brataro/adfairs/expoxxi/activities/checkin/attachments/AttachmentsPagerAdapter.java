/*
 * Pages AttachmentsActivity's sections with one AttachmentsFragment per page, using the page
 * position as its section number. Section numbers therefore run from 0 to PAGES_COUNT minus one.
 */
package com.brataro.adfairs.expoxxi.activities.checkin.attachments;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * The four sections of AttachmentsActivity; the tabs show icons and the count, not titles.
 */
public class AttachmentsPagerAdapter extends FragmentPagerAdapter {

    public AttachmentsPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public Fragment getItem(int position) {
        return AttachmentsFragment.newInstance(position);
    }

    @Override
    public int getCount() {
        return AttachmentsActivity.PAGES_COUNT;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // An empty title keeps any text off the tabs.
        return "";
    }
}
