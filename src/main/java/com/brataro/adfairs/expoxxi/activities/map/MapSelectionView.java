/*
 * Panel that inflates a list showing what a selected map venue holds, and opens the exhibitor
 * detail screen when an exhibitor row is tapped. Only the attribute-set constructor inflates the
 * layout and creates the MapVenuesAdapter, so setSelectedVenue and setNaviButtonListener depend on
 * that constructor having been used. setSelectedVenue passes the venue on to the adapter, which
 * refreshes the list.
 */
package com.brataro.adfairs.expoxxi.activities.map;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.brataro.adfairs.expoxxi.R;
import com.brataro.adfairs.expoxxi.activities.exhibitors.ExhibitorDetailActivity;
import com.brataro.adfairs.expoxxi.model.Exhibitor;
import com.brataro.adfairs.expoxxi.model.Venue;

public class MapSelectionView extends RelativeLayout implements AdapterView.OnItemClickListener {

    private ListView listView;
    private Venue selectedVenue;
    private MapVenuesAdapter selectionAdapter;
    private View exhibitorNavigationButton;

    public MapSelectionView(Context context) {
        super(context);
    }

    public MapSelectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflation must come first, because initViews looks up children of the inflated layout.
        inflateViews(context);
        initViews();
    }

    private void initViews() {
        listView = findViewById(R.id.selection_list);

        // selectedVenue is still null here, so the list starts empty until setSelectedVenue is
        // called.
        selectionAdapter = new MapVenuesAdapter(getContext(), selectedVenue);

        listView.setAdapter(selectionAdapter);
        listView.setOnItemClickListener(this);

        exhibitorNavigationButton = findViewById(R.id.naviButton);
    }

    void inflateViews(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.map_selection_view, this, true);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // id comes from MapVenuesAdapter.getItemId, which returns the row model's id. A detail
        // screen opens only when that id resolves to an exhibitor with a stand and the row itself
        // is an Exhibitor.
        Exhibitor ex = Exhibitor.getById(id);
        if (ex != null && ex.getStand() != null) {
            if (parent.getItemAtPosition(position) instanceof Exhibitor) {
                Intent intent = new Intent(getContext(), ExhibitorDetailActivity.class);
                intent.putExtra(ExhibitorDetailActivity.EXHIBITOR_ID, id);
                getContext().startActivity(intent);
            }
        }
    }

    public void setSelectedVenue(Venue venue) {
        this.selectedVenue = venue;
        selectionAdapter.setSelectedVenue(venue);
    }

    public void setNaviButtonListener(OnClickListener buttonListener) {
        exhibitorNavigationButton.setOnClickListener(buttonListener);
    }

    public boolean isVisible() {
        return getVisibility() == VISIBLE;
    }

}
