/*
 * Filters an exhibitor list from a SearchView placed in an action bar menu item, and shows or
 * hides the list as search focus changes. setAdapter keeps the adapter only when it is an
 * ExhibitorsAdapter, and query text changes reach it through setFilter. setSearchView wires the
 * query, focus and expand listeners onto a menu item and must run before any of those listeners
 * fire, since they use the searchView it stores. Expanding or collapsing the item toggles
 * mSearchMode and refreshes the adapter.
 */
package com.brataro.adfairs.expoxxi.activities.map;

import android.content.Context;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.brataro.adfairs.expoxxi.R;
import com.brataro.adfairs.expoxxi.activities.exhibitors.ExhibitorsAdapter;
import com.brataro.adfairs.expoxxi.utils.FontWrapper;

public class MapSearchListView extends ListView {
    private ExhibitorsAdapter mSearchAdapter;
    private boolean mSearchMode;

    public MapSearchListView(Context context) {
        super(context);
    }

    public MapSearchListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // Any other adapter type leaves mSearchAdapter null, which turns setFilter into a no-op.
        mSearchAdapter = getAdapter() != null && getAdapter() instanceof ExhibitorsAdapter
                ? (ExhibitorsAdapter) getAdapter()
                : null;
    }

    public void setFilter(String query) {
        if (mSearchAdapter != null) {
            mSearchAdapter.getFilter().filter(query);
        }
    }

    /**
     * Unlike setFilter, this has no null check, so an ExhibitorsAdapter must have been set before
     * the menu item expands or collapses.
     */
    public void notifyDataSetChanged() {
        mSearchAdapter.notifyDataSetChanged();
    }

    /* Search section */
    private SearchView searchView;

    SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {

            // Clearing focus hands control to CustomOnFocusChangeListener, which hides the list
            // only when the query is empty.
            searchView.clearFocus();
            return true;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            setFilter(newText);
            return true;
        }
    };

    public class CustomOnFocusChangeListener implements View.OnFocusChangeListener {
        private final MenuItem searchMenuItem;

        public CustomOnFocusChangeListener(MenuItem searchMenuItem) {
            this.searchMenuItem = searchMenuItem;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Losing focus with text in the query keeps the list visible and the item expanded;
            // only an empty query hides the list and collapses the menu item.
            if (!hasFocus && "".equals(searchView.getQuery().toString()) && searchMenuItem != null) {
                setSearchViewVisible(false);
                searchMenuItem.collapseActionView();
            } else if (hasFocus) {
                setSearchViewVisible(true);
            }
        }
    }

    public MenuItemCompat.OnActionExpandListener expandListener = new MenuItemCompat.OnActionExpandListener() {
        @Override
        public boolean onMenuItemActionExpand(MenuItem item) {
            mSearchMode = true;
            notifyDataSetChanged();
            return true;
        }

        @Override
        public boolean onMenuItemActionCollapse(MenuItem item) {
            mSearchMode = false;
            notifyDataSetChanged();

            return true;
        }
    };

    public void setSearchView(MenuItem item) {
        searchView = (SearchView) MenuItemCompat.getActionView(item);

        searchView.setQueryHint(getResources().getString(R.string.map_search));

        searchView.setOnQueryTextListener(queryTextListener);

        SearchView.SearchAutoComplete searchText = searchView.findViewById(R.id.search_src_text);

        searchText.setTypeface(FontWrapper.regularTypeface(getContext()));
        searchText.setBackgroundResource(R.drawable.search_background);
        searchView.setOnQueryTextFocusChangeListener(new CustomOnFocusChangeListener(item));

        // collapse search if already in search mode
        if (item != null && mSearchMode) {
            item.collapseActionView();
        }

        MenuItemCompat.setOnActionExpandListener(item, expandListener);
    }


    public void setSearchViewVisible(boolean visible) {
        setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public boolean isSearchMode() {
        return mSearchMode;
    }

    public void setSearchMode(boolean mSearchMode) {
        this.mSearchMode = mSearchMode;
    }
}
