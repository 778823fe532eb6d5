/*
 * Pager adapter that turns a list of Rotator items into gallery pages. setData swaps in a list and
 * tells the pager to rebuild. Each page fragment gets only the title and the promoted flag through
 * its arguments, and the flag chooses which of two images shows.
 */
package com.brataro.adfairs.expoxxi.activities.start;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brataro.adfairs.expoxxi.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The gallery's pages: the fair's image, or a promoted exhibitor's cover, with its title.
 */
public class GalleryPagerAdapter extends FragmentStatePagerAdapter {

    private List<Rotator> mRotators = new ArrayList<>();

    public GalleryPagerAdapter(FragmentManager fragmentManager, FragmentActivity activity) {
        super(fragmentManager);
    }

    /**
     * Keeps the passed list itself, so later changes to that list reach the adapter;
     * notifyDataSetChanged must follow each swap because the pager reads getCount.
     */
    public void setData(List<Rotator> rotators) {
        mRotators = rotators;
        notifyDataSetChanged();
    }

    public List<Rotator> getRotators() {
        return mRotators;
    }

    @Override
    public Fragment getItem(int position) {
        return GalleryPageFragment.newInstance(mRotators.get(position));
    }

    @Override
    public int getCount() {
        return mRotators.size();
    }

    public static class GalleryPageFragment extends Fragment {

        private static final String TITLE = "title";
        private static final String PROMOTED = "promoted";

        /**
         * The values go into arguments rather than fields, so they survive when the state adapter
         * recreates the fragment from saved state.
         */
        static GalleryPageFragment newInstance(Rotator rotator) {
            Bundle args = new Bundle();
            args.putString(TITLE, rotator.title);
            args.putBoolean(PROMOTED, rotator.promoted);
            GalleryPageFragment fragment = new GalleryPageFragment();
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View page = inflater.inflate(R.layout.gallery_page, container, false);
            boolean promoted = getArguments().getBoolean(PROMOTED);
            // The two images are exclusive: promoted pages show the cover, all others the fair
            // image.
            page.findViewById(R.id.fairImage).setVisibility(promoted ? View.GONE : View.VISIBLE);
            page.findViewById(R.id.promotedCoverImage).setVisibility(promoted ? View.VISIBLE : View.GONE);
            ((TextView) page.findViewById(R.id.galleryTitle)).setText(getArguments().getString(TITLE));
            return page;
        }
    }
}
