package com.brataro.adfairs.expoxxi.activities.menu;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.brataro.adfairs.expoxxi.R;
import com.brataro.adfairs.expoxxi.utils.bus.BusProvider;
import com.squareup.otto.Bus;

/**
 * Base of the app's screens below the tabs: the app's bus and a Toolbar (id toolbar) with a back
 * button.
 */
public class BaseActivity extends AppCompatActivity {

    protected Bus bus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bus = BusProvider.getInstance();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * The toolbar's back button closes the screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Makes the layout's toolbar the action bar, with a back button and the given title.
     */
    public void setUpToolbarForBackBtn(int titleRes) {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(titleRes);
    }

    /**
     * Shows a close ("X") button instead of the back arrow.
     */
    public void changeToolbarIconToX() {
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.toolbar_close);
    }
}
