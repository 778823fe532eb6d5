package com.brataro.adfairs.expoxxi.activities;

import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;

import com.brataro.adfairs.expoxxi.R;
import com.brataro.adfairs.expoxxi.utils.PreferenceTools;

/**
 * The start: a Toolbar and the four tabs of TabEnum over a ViewPager, with the map's floating
 * button. The long extra "fair_id" makes that fair the current one; the int extra "venueID" opens
 * the Map tab, which reads it.
 */
public class MainActivity extends AppCompatActivity {

    public static final String FAIR_ID = "fair_id";

    private FloatingActionButton mFab;
    private ViewPager mPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().hasExtra(FAIR_ID)) {
            PreferenceTools.setFairID(this, getIntent().getLongExtra(FAIR_ID, -1));
        }
        setContentView(R.layout.activity_main);
        setSupportActionBar(findViewById(R.id.toolbar));
        mFab = findViewById(R.id.fab);

        mPager = findViewById(R.id.pager);
        mPager.setAdapter(new SectionsPagerAdapter(getSupportFragmentManager()));
        // The map shows the venue that the intent names, so such an intent opens on its tab.
        if (getIntent().hasExtra("venueID")) {
            mPager.setCurrentItem(TabEnum.MAP.ordinal(), false);
        }
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The map shows the button again when its page is back.
                if (TabEnum.values()[position] != TabEnum.MAP) {
                    hideFab();
                }
            }
        });
        TabLayout tabs = findViewById(R.id.tabs);
        tabs.setupWithViewPager(mPager);
        for (TabEnum tab : TabEnum.values()) {
            tabs.getTabAt(tab.ordinal()).setText(tab.tabTitleResId).setIcon(tab.tabIcoResId);
        }
    }

    /**
     * Shows the button while the Map page is the current one; the map fragment, built beside the
     * current page, may ask before that.
     */
    public void showFab() {
        if (mPager.getCurrentItem() == TabEnum.MAP.ordinal()) {
            mFab.show();
        }
    }

    public void hideFab() {
        mFab.hide();
    }

    /**
     * Moves the button to the bottom centre.
     */
    public void centerFab() {
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) mFab.getLayoutParams();
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        mFab.setLayoutParams(params);
    }
}
