/*
 * Menu tab with two rows, settings and all attachments, that opens the matching screen when a row
 * is tapped. Only the row's position picks the screen.
 */
package com.brataro.adfairs.expoxxi.activities.menu;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.brataro.adfairs.expoxxi.R;
import com.brataro.adfairs.expoxxi.activities.checkin.attachments.AttachmentsActivity;
import com.brataro.adfairs.expoxxi.utils.PreferenceTools;

/**
 * The Menu tab: a list of the app's other screens.
 */
public class MainMenuFragment extends ListFragment {

    public static MainMenuFragment newInstance() {
        return new MainMenuFragment();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This array fixes the row order: position 0 is settings and position 1 is all
        // attachments, which onListItemClick relies on.
        setListAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1,
                new String[]{getString(R.string.settings), getString(R.string.all_attachments)}));
    }

    @Override
    public void onListItemClick(ListView list, View row, int position, long id) {
        // Any position other than 0 opens the current fair's attachments. With no fair chosen,
        // getFairID passes -1.
        if (position == 0) {
            startActivity(new Intent(getActivity(), SettingsActivity.class));
        } else {
            AttachmentsActivity.startAll(getActivity(), PreferenceTools.getFairID(getActivity()));
        }
    }
}
