/*
 * Keeps the current fair's rooms, exhibitors and promoted exhibitors in one process-wide instance.
 * reloadData starts an AsyncTask that reads the fair id from preferences, refreshes the three
 * lists off the main thread, records that id, and then posts MapDataLoadedEvent. A list is
 * refreshed only when it is empty, a reload is forced, or the fair id differs from the last
 * recorded one. onResume forces the first reload and afterwards reloads only while rooms or
 * exhibitors are empty.
 */
package com.brataro.adfairs.expoxxi.activities.map;

import android.os.AsyncTask;

import com.brataro.adfairs.expoxxi.activities.Application;
import com.brataro.adfairs.expoxxi.model.Exhibitor;
import com.brataro.adfairs.expoxxi.model.Room;
import com.brataro.adfairs.expoxxi.utils.PreferenceTools;
import com.brataro.adfairs.expoxxi.utils.bus.BusProvider;
import com.brataro.adfairs.expoxxi.utils.bus.MapDataLoadedEvent;

import java.util.ArrayList;
import java.util.List;

public class MapDataProvider {

    private static MapDataProvider sInstance;
    private boolean alreadyRefreshedOnResume;

    List<Room> rooms = new ArrayList<>();
    List<Exhibitor> exhibitors = new ArrayList<>();
    List<Exhibitor> promotedExhibitors = new ArrayList<>();
    /**
     * Fair of the last finished background load, 0 until then. Only doInBackground sets it, so
     * calling the load methods directly leaves it unchanged.
     */
    long fairId;

    private MapDataProvider() {

    }

    public static MapDataProvider getInstance() {
        if (sInstance == null) {
            sInstance = new MapDataProvider();
        }
        return sInstance;
    }

    public int getRoomsSize() {
        int result = 0;
        if (rooms != null) {
            result = rooms.size();
        }
        return result;
    }

    public void reloadData(boolean forceReload) {
        new LoadDataInBackground().execute(forceReload);
    }


    public void loadRooms(long fairId, boolean forceReload) {
        if (shouldRefresh(rooms, fairId, forceReload)) {
            rooms.clear();
            rooms.addAll(Room.getAllByFairId(fairId));
        }
    }

    public void loadPromotedExhibitors(long fairId, boolean forceReload) {
        if (shouldRefresh(promotedExhibitors, fairId, forceReload)) {
            promotedExhibitors.clear();
            promotedExhibitors.addAll(Exhibitor.getAllPromotedByFairId(fairId));
        }
    }

    public void loadExhibitors(long fairId, boolean forceReload) {
        if (shouldRefresh(exhibitors, fairId, forceReload)) {
            exhibitors.clear();
            exhibitors.addAll(Exhibitor.getAllByFairId(fairId, null, "title"));
        }
    }

    /**
     * Example: lists loaded for fair 3 with fair 5 requested gives true for each list, even
     * without force.
     */
    private boolean shouldRefresh(List list, long fairId, boolean forceReload) {
        return (list != null && list.isEmpty()) || forceReload || this.fairId != fairId;
    }

    public boolean hasAnyRooms() {
        return getRoomsSize() > 0;
    }


    public boolean isEmpty() {
       // Promoted exhibitors are not checked.
       return rooms.isEmpty() || exhibitors.isEmpty();
    }

    private class LoadDataInBackground extends AsyncTask<Boolean, Void, Void> {

        @Override
        protected Void doInBackground(Boolean... params) {
            // The fair id is read from preferences when the task runs, not passed in by the
            // caller.
            long fairId = PreferenceTools.getFairID(Application.getContext());
            boolean forceReload = params[0];
            loadExhibitors(fairId, forceReload);
            loadPromotedExhibitors(fairId, forceReload);
            loadRooms(fairId, forceReload);
            // Recorded after the three loads, so each of them still compares against the previous
            // fair.
            MapDataProvider.this.fairId = fairId;
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            //Posted always, even if no map data could be loaded.
            BusProvider.getInstance().post(new MapDataLoadedEvent());
        }
    }

    public void onResume() {
        /*
         * reload only on the first call or when there is no data yet.
         */
        if (!alreadyRefreshedOnResume || isEmpty()) {
            // Forcing reloads all three lists regardless of fair or content.
            reloadData(true);
            alreadyRefreshedOnResume = true;
        }
    }
}
