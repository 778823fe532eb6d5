/*
 * Shows every exhibitor of the fair stored as current, sorted by title, and narrows the list as
 * the user types. Each change of the search text goes to the adapter's filter, which keeps the
 * titles that contain it.
 */
package com.brataro.adfairs.expoxxi.activities.admarket.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.ListView;

import com.brataro.adfairs.expoxxi.R;
import com.brataro.adfairs.expoxxi.activities.exhibitors.ExhibitorsAdapter;
import com.brataro.adfairs.expoxxi.activities.menu.BaseActivity;
import com.brataro.adfairs.expoxxi.model.Exhibitor;
import com.brataro.adfairs.expoxxi.utils.PreferenceTools;

import java.util.ArrayList;

/**
 * The current fair's exhibitors, filtered by the text typed in the search field.
 */
public class ExhibitorsSearchActivity extends BaseActivity {

    public static Intent getIntent(Context context) {
        return new Intent(context, ExhibitorsSearchActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exhibitors_activity);
        setUpToolbarForBackBtn(R.string.search_exhibitors);
        final ExhibitorsAdapter adapter = new ExhibitorsAdapter(this,
                Exhibitor.getAllByFairId(PreferenceTools.getFairID(this), null, "title"), new ArrayList<Exhibitor>(), null, null);
        ((ListView) findViewById(R.id.list)).setAdapter(adapter);
        SearchView search = findViewById(R.id.search);
        // The same layout serves ExhibitorsByCategoryActivity, which never touches this field;
        // this screen is the one that makes it visible.
        search.setVisibility(View.VISIBLE);
        search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves a submit to SearchView's own handling; the list already
                // follows the text as it changes.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Empty text clears the filter and brings back every exhibitor. Each call builds a
                // fresh Filter through getFilter.
                adapter.getFilter().filter(newText);
                return true;
            }
        });
    }
}
