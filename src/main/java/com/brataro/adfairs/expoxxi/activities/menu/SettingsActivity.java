/*
 * Screen that shows SettingsFragment below a toolbar with a back button.
 */
package com.brataro.adfairs.expoxxi.activities.menu;

import android.os.Bundle;

import com.brataro.adfairs.expoxxi.R;
import com.brataro.adfairs.expoxxi.activities.SettingsFragment;

/**
 * Hosts the settings of the current fair.
 */
public class SettingsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_activity);
        setUpToolbarForBackBtn(R.string.settings);
        // After a recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.content, new SettingsFragment()).commit();
        }
    }
}
