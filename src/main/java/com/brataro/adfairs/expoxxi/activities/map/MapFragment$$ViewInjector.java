/*
 * Binds the views of MapFragment's layout to its fields and routes taps on the location button to
 * the fragment's onClick. reset clears the same fields once the view is no longer in use. Each
 * view is first looked up as required, then cast to the field's type. If the id is missing or the
 * type does not match, ButterKnife throws, and the description string names the field in that
 * error.
 */
package com.brataro.adfairs.expoxxi.activities.map;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brataro.adfairs.expoxxi.R;
import com.brataro.adfairs.expoxxi.views.map.CompassButton;
import com.brataro.adfairs.expoxxi.widgets.FakeTitlePageIndicator;
import com.galrivo.android.map.view.IndoorMapView;

public class MapFragment$$ViewInjector<T extends MapFragment> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        // One View variable is reused for every lookup, so the raw view is still at hand when the
        // click listener is attached to the location button.
        View view;
        view = (View) finder.findRequiredView(source, R.id.map, "field 'indoorMapView'");
        target.indoorMapView = (IndoorMapView) finder.castView(view, R.id.map, "field 'indoorMapView'");
        view = (View) finder.findRequiredView(source, R.id.map_selection_view, "field 'selectionView'");
        target.selectionView = (MapSelectionView) finder.castView(view, R.id.map_selection_view, "field 'selectionView'");
        view = (View) finder.findRequiredView(source, R.id.map_search_list_view, "field 'mSearchListView'");
        target.mSearchListView = (MapSearchListView) finder.castView(view, R.id.map_search_list_view, "field 'mSearchListView'");
        view = (View) finder.findRequiredView(source, R.id.location_button, "field 'centerButton' and method 'onClick'");
        target.centerButton = (CompassButton) finder.castView(view, R.id.location_button, "field 'centerButton'");
        // DebouncingOnClickListener ignores further clicks until the current one has been handled,
        // so a quick burst of taps calls target.onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
        target.progressBar = (ProgressBar) finder.castView(view, R.id.progressBar, "field 'progressBar'");
        view = (View) finder.findRequiredView(source, R.id.indicator, "field 'titlePageIndicator'");
        target.titlePageIndicator = (FakeTitlePageIndicator) finder.castView(view, R.id.indicator, "field 'titlePageIndicator'");
    }

    @Override
    public void reset(T target) {
        // Nulls the same six fields that inject sets. Only the fields are cleared; the click
        // listener set in inject stays on its view.
        target.indoorMapView = null;
        target.selectionView = null;
        target.mSearchListView = null;
        target.centerButton = null;
        target.progressBar = null;
        target.titlePageIndicator = null;
    }
}
