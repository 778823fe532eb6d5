package com.brataro.adfairs.expoxxi.activities.map;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brataro.adfairs.expoxxi.LaunchAppTest;
import com.brataro.adfairs.expoxxi.R;
import com.brataro.adfairs.expoxxi.activities.MainActivity;
import com.brataro.adfairs.expoxxi.activities.TabEnum;
import com.galrivo.android.map.GalrivoMapTest;
import com.galrivo.android.map.utils.IMapViewLoadListener;
import com.galrivo.android.map.view.IndoorMapView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * MainActivity opened on its Map tab (selected unless the intent names a venue), once the first floor has loaded; counts the floors loaded
 * after it.
 */
public class MapTab implements IMapViewLoadListener {

    public final ActivityController<MainActivity> controller;
    public final MainActivity activity;
    public final View tab;
    public final IndoorMapView map;
    public int loads;

    public MapTab(Intent intent) throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup().visible();
        activity = controller.get();
        // an intent that names a venue opens on the Map tab itself
        if (!intent.hasExtra("venueID")) {
            LaunchAppTest.selectTab(activity, TabEnum.MAP);
        }
        tab = LaunchAppTest.tabFragment(activity, TabEnum.MAP).getView();
        map = tab.findViewById(R.id.map);
        map.addMapViewLoadListener(this);
        GalrivoMapTest.await(map::isControllerInit);
        loads = 0;
    }

    public void awaitLoads(int count) throws Exception {
        GalrivoMapTest.await(() -> loads >= count);
    }

    /** The title strip's previous (0), current (1) and next (2) title. */
    public TextView titleView(int child) {
        return (TextView) ((ViewGroup) tab.findViewById(R.id.indicator)).getChildAt(child);
    }

    public String title(int child) {
        return titleView(child).getText().toString();
    }

    @Override
    public void onMapViewLoaded() {
        loads++;
    }

    @Override
    public void onMapViewResized() {
    }
}
