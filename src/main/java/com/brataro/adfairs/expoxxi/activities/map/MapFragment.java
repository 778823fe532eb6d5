/*
 * Shows an indoor map one floor at a time and lets the user change floor from the title indicator,
 * from a beacon or by choosing a venue, and opens the QR scanner to find where the user stands.
 * Setup runs once map data exists, either in onViewCreated or when a MapDataLoadedEvent arrives,
 * and it reads the launching intent for a venue to show or navigate to. loadMap swaps in a new
 * loader and clears isMapViewReady; onGalrivoMapLoadSuccess sets it again, then replays the intent
 * request and any held selection or location. Map taps, the search list and the selection view all
 * lead into selectStand, showVenueDetail and showPath, which share selectedVenue and
 * currentLocation.
 */
package com.brataro.adfairs.expoxxi.activities.map;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PointF;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.MenuItemCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.brataro.adfairs.expoxxi.R;
import com.brataro.adfairs.expoxxi.activities.BaseFragment;
import com.brataro.adfairs.expoxxi.activities.MainActivity;
import com.brataro.adfairs.expoxxi.activities.exhibitors.ExhibitorsAdapter;
import com.brataro.adfairs.expoxxi.activities.menu.qrscanner.QrScannerActivity;
import com.brataro.adfairs.expoxxi.model.Exhibitor;
import com.brataro.adfairs.expoxxi.model.Venue;
import com.brataro.adfairs.expoxxi.utils.FontWrapper;
import com.brataro.adfairs.expoxxi.utils.PreferenceTools;
import com.brataro.adfairs.expoxxi.utils.ViewUtils;
import com.brataro.adfairs.expoxxi.utils.bus.BusProvider;
import com.brataro.adfairs.expoxxi.utils.bus.HideMapEvent;
import com.brataro.adfairs.expoxxi.utils.bus.MapDataLoadedEvent;
import com.brataro.adfairs.expoxxi.utils.bus.MapRefreshEvent;
import com.brataro.adfairs.expoxxi.utils.bus.NewClosestBeaconFoundEvent;
import com.brataro.adfairs.expoxxi.utils.bus.StartBeaconScanEvent;
import com.brataro.adfairs.expoxxi.views.map.CompassButton;
import com.brataro.adfairs.expoxxi.widgets.FakeTitlePageIndicator;
import com.galrivo.android.common.utils.AuthorizationException;
import com.galrivo.android.map.GalrivoMapLoader;
import com.galrivo.android.map.GalrivoMapLoaderListener;
import com.galrivo.android.map.view.IMapInteractionListener;
import com.galrivo.android.map.view.IndoorMapView;
import com.galrivo.java.map.reader.geojson.objects.Coordinates;
import com.galrivo.java.map.reader.geojson.objects.IndoorObject;
import com.squareup.otto.Subscribe;

import java.util.List;

/**
 * Hosts the indoor map for one floor at a time. Floor position is an index into the loaded room
 * list, and the same index is used for the title pager, the map loader and beacon switching. Setup
 * waits for map data; selection and navigation steps that need a loaded map are held until
 * onGalrivoMapLoadSuccess.
 */
public class MapFragment extends BaseFragment implements GalrivoMapLoaderListener {

    /**
     * The counter only grows on an event whose major matches the one before it, and the floor
     * check runs when it reaches this value. From a fresh start, the events A, A, A trigger it on
     * the third.
     */
    public static final int SAME_FLOOR_BEACON_REPEAT = 2;
    /**
     * Key of the long extra read from an activity result in onActivityResult; a missing extra
     * reads as -1.
     */
    public static final String EXHIBITOR_ID = "exhibitor id";

    @InjectView(R.id.map)
    IndoorMapView indoorMapView;

    @InjectView(R.id.map_selection_view)
    MapSelectionView selectionView;

    @InjectView(R.id.map_search_list_view)
    MapSearchListView mSearchListView;

    @InjectView(R.id.location_button)
    CompassButton centerButton;

    @InjectView(R.id.progressBar)
    ProgressBar progressBar;

    @InjectView(R.id.indicator)
    FakeTitlePageIndicator titlePageIndicator;

    private Venue selectedVenue;
    private long fairId;
    private GalrivoMapLoader mGalrivoMapLoader;
    /**
     * Floor to open on setup, computed by handleIntent from the intent venue's room; it is 0 when
     * there is no venue.
     */
    private int mapPosition;

    private long intentVenueId;
    /**
     * Pending requests, from the intent or from a selection on another floor.
     * navigateToSelectedVenue clears the navigate flag and showVenueDetail clears the detail flag.
     */
    private boolean shouldNavigateToVenue;
    private boolean shouldShowVenueDetail;
    /**
     * Indoor id of the user's location. Null or empty means unknown, and navigation then opens the
     * scanner first.
     */
    private String currentLocation;

    /* current floor */
    int currentFloorPos = 0;

    private MenuItem mSearchMenuItem;
    private MapDataProvider mapDataProvider;

    Exhibitor shouldCenterOnExhibitor = null;
    /**
     * Set when a scanned location is on another floor; performStackedNavSteps applies it once that
     * floor has loaded.
     */
    private String indoorLocationIdToMarkAsCurrent;
    /**
     * Header text for the exhibitor search list; it stays empty if the string resource is not
     * found.
     */
    private String adapterHeader = "";

    /**
     * Reacts only to events flagged as user events. The first tag of a selected object is parsed
     * as a venue id. An unknown venue, a missing or non-numeric tag, or any other exception clears
     * the selection and pin and shows a no-data toast; otherwise the map centers on the object and
     * the detail panel opens. Deselecting hides the path and the panel.
     */
    IMapInteractionListener iMapInteractionListener = new IMapInteractionListener() {
        @Override
        public void onMapObjectSelected(IndoorObject indoorObject, boolean selected, boolean userEvent) {
            if (!userEvent) {
                return;
            }
            if (selected) {
                String indoorObjectID = indoorObject.getID();
                try {
                    // Throws IllegalArgumentException when there are no tags and
                    // NumberFormatException for a non-numeric tag; both end up in the catch below.
                    long venueId = getIdFromTag(indoorObject);
                    Venue v = Venue.getByVenueId(venueId);
                    if (v == null) {
                        Toast.makeText(getActivity(), R.string.map_no_data, Toast.LENGTH_LONG).show();
                        indoorMapView.clearPolygonSelection();
                        indoorMapView.hidePin();
                    } else {
                        // Centers on the object's own id rather than on the id of the venue that
                        // was looked up.
                        centerMapOnLocation(indoorObjectID);
                        showVenueDetail(v);
                    }
                } catch (Exception e) {
                    Toast.makeText(getActivity(), R.string.map_no_data, Toast.LENGTH_LONG).show();
                    indoorMapView.clearPolygonSelection();
                    indoorMapView.hidePin();
                }
            } else {
                indoorMapView.hidePath();
                hideVenueDetail();
            }
        }

        @Override
        public void onMapTouchedAt(PointF pointF, Coordinates coordinates) {

        }

        @Override
        public void onMapObjectLongClicked(IndoorObject indoorObject) {

        }
    };

    private GalrivoWrapper mGalrivoWrapper;

    /**
     * Keeps onResume from registering on the bus twice; onPause unregisters on every call and
     * clears this flag.
     */
    private boolean busRegistered = false;

    /**
     * True only between onGalrivoMapLoadSuccess and the next loadMap or setRoomByVenue.
     * setVenueById skips polygon selection while it is false.
     */
    private boolean isMapViewReady = false;
    /**
     * The row id is passed to Exhibitor.getById. The search view collapses first, then the
     * exhibitor's stand is selected, which loads its floor if that floor is not current.
     */
    private AdapterView.OnItemClickListener searchListItemListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
            if (mSearchMenuItem != null) {
                mSearchMenuItem.collapseActionView();
            }
            Exhibitor ex = Exhibitor.getById(id);
            if (ex != null) {
                selectStandAndRoom(ex.getStand(), false);
            }
        }
    };

    /**
     * Serves the indicator only its page count and titles from the loaded room list, so page i is
     * room i and map position i. getItem builds no fragments.
     */
    FragmentPagerAdapter pagerAdapter = new FragmentPagerAdapter(null) {
        @Override
        public Fragment getItem(int i) {
            return null;
        }

        @Override
        public int getCount() {
            return mapDataProvider.getRoomsSize();
        }

        @Override
        public int getItemPosition(Object object) {
            // A null object reports the current floor; for example, with currentFloorPos 2 the
            // result is 2.
            return object == null ? currentFloorPos : super.getItemPosition(object);
        }


        @Override
        public CharSequence getPageTitle(int position) {
            return mapDataProvider.rooms.get(position).name;
        }
    };

    /**
     * Beacon tracking state: the last major seen, the count of matching repeats, and the floor
     * last loaded because of a beacon.
     */
    private int lastReceivedBeaconMajorId;
    private int sameBeaconOccurredCounter;
    private int lastSwitchedByBeaconMapPos;

    /**
     * Handles a scan result. When nothing was found it only hides the progress bar. Otherwise, 500
     * ms later, it looks up the exhibitor for this fair, and when that exhibitor has a stand and
     * currentFloorPos is inside the room list, it finds the stand's floor. A location scan sets
     * the location now, or loads the other floor and holds the id. A navigation scan sets the
     * location and routes to selectedVenue only when both are on the same floor.
     */
    private FindLocationListener findLocationListener = new FindLocationListener() {
        @Override
        public void onLocationFound(boolean found, final long exhibitorId, final boolean markAsCurrentLocation) {
            if (!found) {
                ViewUtils.showView(progressBar, false);
                return;
            }

            // The work runs from the map view's message queue 500 ms later, after onActivityResult
            // has returned.
            indoorMapView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showCompass(true);
                    // This local shadows the field of the same name; the field is not changed
                    // here.
                    @SuppressWarnings("ResourceType")
                    Exhibitor shouldCenterOnExhibitor = Exhibitor.getByExhibitorId(exhibitorId, fairId);
                    if (shouldCenterOnExhibitor != null
                            && shouldCenterOnExhibitor.getStand() != null
                            && mapDataProvider.rooms != null
                            && currentFloorPos < mapDataProvider.rooms.size()) {

                        ViewUtils.showView(progressBar, false);

                        // If the room has no map position this is -1. A location scan then calls
                        // loadMap(-1), which falls back to floor 0 with a toast.
                        int newLocationFloorPos = mGalrivoWrapper.getMapPosByAdfairsRoomId(shouldCenterOnExhibitor.getStand().room.roomID);
                        boolean sameFloor = currentFloorPos == newLocationFloorPos;
                        // The stand's venue id, as text, is the indoor object id that the map view
                        // uses.
                        String indoorId = String.valueOf(shouldCenterOnExhibitor.getStand().venueID);

                        if (markAsCurrentLocation) {
                            if (sameFloor) {
                                setCurrentLocation(indoorId);
                            } else {
                                // Held because loadMap replaces the loader.
                                // onGalrivoMapLoadSuccess first calls setCurrentLocation(null),
                                // and performStackedNavSteps applies this id afterwards.
                                indoorLocationIdToMarkAsCurrent = indoorId;
                                loadMap(newLocationFloorPos);
                            }
                        } else {
                            if (sameFloor) {
                                setCurrentLocation(indoorId);
                                // If selectedVenue is null, selectStand does nothing.
                                // forceNavigate true draws the path now that the location is
                                // known.
                                selectStand(selectedVenue, true);
                            } else {
                                // Only a debug toast; no path is drawn across floors.
                                ViewUtils.showDebugToast("User and destination are on different rooms");
                            }
                        }
                    }
                    // Runs on every path through this runnable, a failed lookup included, so the
                    // bar shown in onActivityResult is hidden.
                    ViewUtils.showView(progressBar, false);
                }
            }, 500);
        }
    };

    /**
     * With null, as after each floor load, currentLocation is cleared and isCurrentLocationSet
     * turns false until a scan sets it again.
     */
    private void setCurrentLocation(String indoorId) {
        currentLocation = indoorId;
        indoorMapView.setLocation(indoorId);
        setLocationViewVisibility(true);
    }

    /**
     * Returns 0 for -1, for an unknown venue, or for a venue without a room, and -1 for a room
     * with no map position.
     */
    private int getMapPosByRoomIdForVenue(long venueId) {
        int mapPos = 0;

        if (venueId != -1) {
            Venue venue = Venue.getByVenueId(venueId);
            if (venue != null && venue.room != null) {
                mapPos = mGalrivoWrapper.getMapPosByAdfairsRoomId(venue.room.roomID);
            }
        }
        return mapPos;
    }

    public MapFragment() {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is not called, so the search item and the FAB state
        // would not be set up.
        setHasOptionsMenu(true);
        Log.d("DebugTest", "MapFragment onCreate");
        // The provider is shared. Its rooms, exhibitors and promotedExhibitors feed the pager, the
        // search list and the floor checks.
        mapDataProvider = MapDataProvider.getInstance();
        try {
            // getString throws if the resource is missing; the header then stays empty.
            adapterHeader = getString(R.string.header_all_exhibitors);
        } catch (Resources.NotFoundException ignored) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the layout's root does not get layout params from a
        // container.
        View v = inflater.inflate(R.layout.map_fragment, null);
        ButterKnife.inject(this, v);

        titlePageIndicator.setTypeface(FontWrapper.regularTypeface(getActivity()));

        indoorMapView.setShouldTreatTagAsId(true);
        indoorMapView.addMapInteractionListener(iMapInteractionListener);
        indoorMapView.setMapScreenThreshold(1f);

        // Built again each time the view is created. Its lookups translate room ids and beacon
        // majors into floor positions, and positions into map and building ids.
        initGalrivoWrapper();

        return v;
    }

    private void initIndoorLoader() {
        // The previous floor's loader is destroyed before a new one is bound to the view.
        if (mGalrivoMapLoader != null) {
            destroyIndoorLoader();
        }
        mGalrivoMapLoader = new GalrivoMapLoader(indoorMapView, this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // When data is already loaded, setup runs now; otherwise it waits for onDataLoaded.
        if (!mapDataProvider.isEmpty()) {
            setUpViewFromScrap();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!busRegistered) {
            BusProvider.getInstance().register(this);
            busRegistered = true;
        }
        mapDataProvider.onResume();
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // Posted on every visibility change, both true and false.
        BusProvider.getInstance().post(new StartBeaconScanEvent(menuVisible));

        if (menuVisible) {
            // After the reset, the next beacon event only records its major and starts matching
            // from there.
            lastReceivedBeaconMajorId = 0;
            // -1, not 0: floor 0 is a real floor that a beacon may switch to.
            lastSwitchedByBeaconMapPos = -1;
        }
    }

    public void initGalrivoWrapper() {
        mGalrivoWrapper = new GalrivoWrapper(IndoorMapHelper.getMapData(),
                IndoorMapHelper.getAdfairsRoomIdsOrder(),
                IndoorMapHelper.getBeaconOnRoomIdMap());
    }

    private void destroyIndoorLoader() {
        // The field keeps the destroyed loader; initIndoorLoader replaces it on the next load.
        if (mGalrivoMapLoader != null) {
            mGalrivoMapLoader.destroy();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the addMapInteractionListener call from onCreateView, before the loader bound to
        // this view is destroyed.
        indoorMapView.removeMapInteractionListener(iMapInteractionListener);
        destroyIndoorLoader();
    }

    /**
     * Requires venue.room to be non-null; a null venue is ignored.
     */
    private void selectStandAndRoom(final Venue venue, boolean forceNavigate) {
        if (venue != null) {
            // venue.room must be non-null. On another floor the stand is selected once that floor
            // has loaded (performStackedNavSteps).
            if (mGalrivoWrapper.getMapPosByAdfairsRoomId(venue.room.roomID) == currentFloorPos) {
                selectStand(venue, forceNavigate);
            } else {
                shouldShowVenueDetail = true;
                setRoomByVenue(venue);
            }
        }
    }

    /**
     * Highlights the polygon when the map is ready, centers on the stand, opens the panel, and
     * starts navigation if a path is already shown or forceNavigate is set.
     */
    private void selectStand(final Venue venue, boolean forceNavigate) {
        if (venue != null) {
            setVenueByStand(venue);
            centerMapOnLocation(venue);
            // Fetched again by id, so the panel gets the stored record rather than the instance
            // that was passed in.
            showVenueDetail(Venue.getByVenueId(venue.venueID));
            // An existing path is redrawn toward the new venue, so the route follows the
            // selection.
            if (indoorMapView.isPathVisible() || forceNavigate) {
                navigateToSelectedVenue();
            }
        }
    }

    private void centerMapOnLocation(Venue venue) {
        centerMapOnLocation(String.valueOf(venue.venueID));
    }

    private void centerMapOnLocation(String indoorID) {
        if (indoorID != null) {
            indoorMapView.centerOnLocation(indoorID);
        }
    }

    /**
     * Runs on each data load, so adapters and listeners are set again and the map reloads at
     * mapPosition. handleIntent removes the extras it reads, so a second run sees venue -1, both
     * flags false and mapPosition 0, unless the activity's intent has been replaced.
     */
    private void setUpViewFromScrap() {
        handleIntent();

        fairId = PreferenceTools.getFairID(getActivity());

        selectionView.setSelectedVenue(selectedVenue);
        selectionView.setNaviButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateToSelectedVenue();
            }
        });
        mSearchListView.setAdapter(new ExhibitorsAdapter(getActivity(),
                mapDataProvider.exhibitors, mapDataProvider.promotedExhibitors, null, adapterHeader));
        mSearchListView.setOnItemClickListener(searchListItemListener);
        titlePageIndicator.setOnPageChangedAdapter(new FakeTitlePageIndicator.OnPageChangedAdapter() {
            @Override
            public void onPageChanged(int pos) {
                // Hiding the panel also clears selectedVenue, so a floor change from the indicator
                // drops any pending selection.
                hideVenueDetail();

                loadMap(pos);
            }
        });
        titlePageIndicator.setPagerAdapter(pagerAdapter);
        loadMap(mapPosition);
        // selectedVenue is cleared here. An intent request still takes effect because
        // updateMapBasedOnIntents fetches the venue again by intentVenueId after the map has
        // loaded.
        hideVenueDetail();
        setLocationViewVisibility(false);
    }

    /**
     * A position out of range falls back to floor 0 with a wrong-stand toast: with 3 rooms, both 3
     * and -1 load floor 0. Every call creates a fresh loader and moves the indicator, then
     * requests the floor's map id within its building.
     */
    private void loadMap(int pos) {
        if (pagerAdapter != null && (pos < 0 || pos >= pagerAdapter.getCount())) {
            currentFloorPos = 0;
            ViewUtils.showToast(R.string.wrong_stand_id);
        } else {
            currentFloorPos = pos;
        }
        initIndoorLoader();

        // Keeps the indicator in step when the floor is chosen by a beacon, a search or a scan,
        // not only by paging.
        titlePageIndicator.setCurrentItem(currentFloorPos);
        // Cleared until onGalrivoMapLoadSuccess. A floor id or building id that is null or empty
        // skips the load silently.
        isMapViewReady = false;
        try {
            String floorId = mGalrivoWrapper.getMapUUIDForPosition(currentFloorPos);
            String buildingId = mGalrivoWrapper.getBuildingUUID(floorId);
            if (!TextUtils.isEmpty(floorId) && !TextUtils.isEmpty(buildingId)) {
                mGalrivoMapLoader.loadMap(buildingId, floorId);
            }
        } catch (AuthorizationException e) {
            // On an authorization failure a failed-to-load toast is shown and isMapViewReady stays
            // false.
            e.printStackTrace();
            Toast.makeText(getActivity(), R.string.failed_to_load_map, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Runs after each successful floor load. Navigation takes precedence over showing the detail,
     * and neither runs without selectedVenue.
     */
    private void performStackedNavSteps() {
        if (selectedVenue != null) {
            if (shouldNavigateToVenue) {
                navigateToSelectedVenue();
            } else if (shouldShowVenueDetail) {
                selectStand(selectedVenue, false);
            }
        }
        // Cleared after use, so the next floor load does not mark this location again.
        if (indoorLocationIdToMarkAsCurrent != null) {
            setCurrentLocation(indoorLocationIdToMarkAsCurrent);
            indoorLocationIdToMarkAsCurrent = null;
        }
    }

    /**
     * mapPosition becomes the floor of the intent's venue, or 0 when there is none. The extras are
     * removed after reading, so they are acted on once.
     */
    private void handleIntent() {
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            intentVenueId = intent.getIntExtra("venueID", -1);
            shouldNavigateToVenue = intent.getBooleanExtra("navigate", false);
            shouldShowVenueDetail = intent.getBooleanExtra("showMap", false);
            mapPosition = getMapPosByRoomIdForVenue(intentVenueId);
            intent.removeExtra("navigate");
            intent.removeExtra("showMap");
            intent.removeExtra("venueID");
        }
    }

    @Override
    public void onPause() {

        // Unregistered on every pause, so bus events are not handled while paused; onResume
        // registers again.
        BusProvider.getInstance().unregister(this);
        busRegistered = false;

        showCompass(false);
        super.onPause();
    }

    private void reloadData() {
        updateMapBasedOnIntents();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.map, menu);
        ViewUtils.changeMenuItemsColors(getContext(), menu);
        if (getActivity() != null) {
            // The host activity must be a MainActivity.
            final MainActivity activity = ((MainActivity) getActivity());
            activity.centerFab();
            // The FAB and center button are shown only when the list is not in search mode and the
            // panel is not visible; otherwise both are hidden, along with the panel, and compass
            // mode is turned off.
            if (!mSearchListView.isSearchMode() && selectionView.getVisibility() != View.VISIBLE) {
                activity.showFab();
                centerButton.setVisibility(View.VISIBLE);
            } else {
                activity.hideFab();
                showCompass(false);
                centerButton.setVisibility(View.GONE);
                selectionView.setVisibility(View.GONE);
            }
            mSearchMenuItem = menu.findItem(R.id.action_search_map);
            mSearchListView.setSearchView(mSearchMenuItem);
            // Expanding the search hides the FAB, the center button and the panel. Collapsing
            // brings back the FAB and the button but leaves the panel hidden.
            MenuItemCompat.setOnActionExpandListener(mSearchMenuItem, new MenuItemCompat.OnActionExpandListener() {
                @Override
                public boolean onMenuItemActionExpand(MenuItem item) {
                    ((MainActivity) MapFragment.this.getActivity()).hideFab();
                    centerButton.setVisibility(View.GONE);
                    selectionView.setVisibility(View.GONE);
                    return true;
                }

                @Override
                public boolean onMenuItemActionCollapse(MenuItem item) {
                    ((MainActivity) getActivity()).showFab();
                    centerButton.setVisibility(View.VISIBLE);
                    return true;
                }
            });

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_search_map) {
            if (mSearchListView != null) {
                // Clears any filter when the search action is chosen, so the list opens
                // unfiltered.
                mSearchListView.setFilter(null);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Requires venue.room to be non-null. The venue is stored so that performStackedNavSteps can
     * act on it after the floor loads.
     */
    public void setRoomByVenue(Venue venue) {
        isMapViewReady = false;
        selectedVenue = venue;
        loadMap(mGalrivoWrapper.getMapPosByAdfairsRoomId(venue.room.roomID));
    }

    public void setVenueByStand(Venue venue) {
        setVenueById(venue.venueID);
    }

    /**
     * A selection made before the map is ready is dropped, not queued; the pending flags and
     * performStackedNavSteps cover that case.
     */
    public void setVenueById(int venueId) {
        String indoorId = String.valueOf(venueId);
        if (isMapViewReady) {
            indoorMapView.selectPolygon(indoorId);
        }
    }

    /**
     * Clearing selectedVenue also cancels any navigation or detail step that
     * performStackedNavSteps would otherwise run.
     */
    private void hideVenueDetail() {
        ViewUtils.showView(selectionView, false);
        ((MainActivity) getActivity()).showFab();
        selectedVenue = null;
    }

    /**
     * Clears shouldShowVenueDetail so that a later floor load does not open the panel again.
     */
    private void showVenueDetail(Venue v) {
        shouldShowVenueDetail = false;
        ((MainActivity) getActivity()).hideFab();
        selectedVenue = v;
        selectionView.setSelectedVenue(selectedVenue);
        if (selectionView != null && !selectionView.isVisible()) {
            ViewUtils.showView(selectionView, true);
        }
    }

    /**
     * A tap in compass mode only leaves compass mode; otherwise it opens the scanner to set the
     * user's location, with request 1001.
     */
    @OnClick(R.id.location_button)
    public void onClick() {
        if (centerButton.isCompass()) {
            showCompass(false);
        } else {
            getExhibitorLocation(false);
        }
    }

    /**
     * if location not set show code scanner
     */
    private void navigateToSelectedVenue() {
        // Cleared up front so a later floor load does not repeat the navigation, even when a scan
        // has to come first.
        shouldNavigateToVenue = false;
        Venue goalVenue = selectedVenue;
        if (goalVenue != null) {
            if (isCurrentLocationSet()) {
                showPath(goalVenue);
                showVenueDetail(goalVenue);
            } else {
                // After the scan, onActivityResult with code 1002 sets the location and draws the
                // path when both are on the same floor.
                getExhibitorLocation(true);
            }
        }
    }

    private boolean isCurrentLocationSet() {
        return !TextUtils.isEmpty(currentLocation);
    }

    private void showPath(String destinationId) {
        String startId = indoorMapView.getLocation();
        showPath(startId, destinationId);
    }

    private void showPath(Venue destinationVenue) {
        // The start is the location held by the map view, which setCurrentLocation sets.
        String startId = indoorMapView.getLocation();
        String destinationId = String.valueOf(destinationVenue.venueID);
        showPath(startId, destinationId);
    }

    private void showPath(Venue startVenue, Venue goalVenue) {
        String startId = String.valueOf(startVenue.venueID);
        String goalId = String.valueOf(goalVenue.venueID);
        showPath(startId, goalId);
    }

    private void showPath(String startId, String goalId) {
        // A missing end, or a start equal to the goal, shows route-not-found; for example, a
        // location at id 12 with a goal of 12 draws nothing.
        if (startId == null || goalId == null || startId.equals(goalId)) {
            Toast.makeText(getActivity(), R.string.map_error_route_not_found, Toast.LENGTH_LONG).show();
        } else {
            indoorMapView.showPath(startId, goalId);
        }
    }

    private void setLocationViewVisibility(boolean isVisible) {
        if (isVisible) {
            // Sets no location; it only centers on the one the map view already holds.
            indoorMapView.centerOnLocation(indoorMapView.getLocation());
        } else {
            indoorMapView.hideLocation();
        }
    }

    /**
     * Replays the intent request after each map load, measured against the current floor. A venue
     * on another floor calls setRoomByVenue, which starts another load that comes back here; a
     * venue on this floor has its stand selected. The floor comparison needs venue.room to be
     * non-null.
     */
    private void updateMapBasedOnIntents() {
        if (intentVenueId != -1) {
            if (shouldShowVenueDetail || shouldNavigateToVenue) {
                Venue venue = Venue.getByVenueId(intentVenueId);
                selectedVenue = venue;
                if (venue != null && mapDataProvider.rooms != null && mapDataProvider.getRoomsSize() > currentFloorPos) {
                    if (mapDataProvider.rooms.get(currentFloorPos).roomID != venue.room.roomID) {
                        setRoomByVenue(venue);
                    } else {
                        selectStand(venue, false);
                    }
                }
            }
            // With navigate set, navigation is forced even if the branch above has already
            // selected the stand. If the venue was not found, selectedVenue is null and
            // selectStandAndRoom ignores it.
            if (shouldNavigateToVenue) {
                selectStandAndRoom(selectedVenue, true);
            }
        }
    }

    public void showCompass(boolean show) {
        centerButton.setCompass(show);
    }

    /**
     * Resets the location display only when no path is shown, so an active route is left as it is.
     */
    public void invalidateLocation() {
        if (!indoorMapView.isPathVisible()) {
            shouldCenterOnExhibitor = null;
            showCompass(false);
            setLocationViewVisibility(false);
        }
    }

    /**
     * Each MapDataLoadedEvent runs the full setup again, map reload included.
     */
    @Subscribe
    public void onDataLoaded(MapDataLoadedEvent event) {
        setUpViewFromScrap();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1001 is a location scan and 1002 a navigation scan, as set in getExhibitorLocation. Any
        // other code, or a null result, is ignored.
        if ((requestCode == 1001 || requestCode == 1002) && data != null) {
            long exhibitorID = data.getLongExtra(EXHIBITOR_ID, -1);
            // When an exhibitor was found, the old location display is cleared first, unless a
            // path is visible.
            if (exhibitorID != -1) {
                invalidateLocation();
            }
            // Shown here and hidden by findLocationListener: at once when nothing was found, else
            // by its delayed runnable.
            ViewUtils.showView(progressBar, true);
            // Code 1001 passes markAsCurrentLocation true; code 1002 passes false, which leads to
            // routing toward selectedVenue.
            findLocationListener.onLocationFound(exhibitorID != -1, exhibitorID,
                    requestCode == 1001);
        }
    }

    public void getExhibitorLocation(boolean forNavigation) {
        // The request code tells onActivityResult which flow to resume.
        int reqCode = forNavigation ? 1002 : 1001;

        Intent intent = new Intent(getContext(), QrScannerActivity.class);
        intent.putExtra(forNavigation ? "navigation flag" : "location flag", true);
        intent.putExtra("request code", reqCode);

        startActivityForResult(intent, reqCode);
    }

    /**
     * Only the first tag is used. A tag "12" gives 12, while "A12" throws NumberFormatException,
     * which the map listener's catch handles.
     */
    private long getIdFromTag(IndoorObject indoorObject) throws IllegalArgumentException {
        List<String> tags = indoorObject.getTags();
        if (tags == null || tags.isEmpty()) {
            throw new IllegalArgumentException("IndoorObject does not contain any tag.");
        } else {
            return Long.parseLong(tags.get(0));
        }
    }

    /**
     * Order matters: the location is cleared, then the intent request is replayed, then held steps
     * run. That way a location held in indoorLocationIdToMarkAsCurrent is set after the clear and
     * is not erased by it.
     */
    @Override
    public void onGalrivoMapLoadSuccess() {
        isMapViewReady = true;
        setCurrentLocation(null);
        reloadData();
        performStackedNavSteps();
    }

    @Subscribe
    public void onMapRefresh(MapRefreshEvent event) {
        mapDataProvider.reloadData(true);
    }

    @Subscribe
    public void onHideMap(HideMapEvent event) {

    }

    /**
     * The beacon's second identifier is used as the major. When the repeat count is reached it
     * resets, and the floor switches only if the major maps to a floor that is neither the current
     * one nor the last floor loaded by a beacon.
     */
    @Subscribe
    public void onNewBeaconFound(final NewClosestBeaconFoundEvent event) {
        if (event != null && event.closest != null) {
            int currentMajorId = event.closest.getId2().toInt();
            if (currentMajorId == lastReceivedBeaconMajorId) {
                sameBeaconOccurredCounter++;
                if (sameBeaconOccurredCounter >= SAME_FLOOR_BEACON_REPEAT) {
                    sameBeaconOccurredCounter = 0;
                    int newMapPos = mGalrivoWrapper.getMapPosByBeaconMajor(currentMajorId);
                    // -1 means the major maps to no floor. A floor equal to
                    // lastSwitchedByBeaconMapPos is skipped, so a repeated beacon does not reload
                    // the same floor. setMenuVisibility resets that value to -1 (none).
                    if (newMapPos != -1 && lastSwitchedByBeaconMapPos != newMapPos) {
                        // On the same floor nothing reloads, and lastSwitchedByBeaconMapPos keeps
                        // its value.
                        if (currentFloorPos != newMapPos) {
                            lastSwitchedByBeaconMapPos = newMapPos;
                            loadMap(newMapPos);
                            ViewUtils.showToast(R.string.map_refresh_on_current_floor);
                        }
                    }
                    Log.i("BEACONS", "NewFloor: " + newMapPos);
                }
            }
            // Updated on every event. The counter is not reset when the major changes, so A, A, B,
            // B also brings it to 2.
            lastReceivedBeaconMajorId = currentMajorId;
            Log.i("BEACONS", "Major: " + event.closest.getId2() + ",  " +
                    event.closest.getDistance() + " meters away.");
        }
    }

    /**
     * The toast is posted with runOnUiThread, so it shows on the UI thread whatever thread makes
     * the callback. It is skipped when the fragment has no activity.
     */
    @Override
    public void onGalrivoMapLoadFailed(String errorMessage) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getActivity(), R.string.failed_to_load_map, Toast.LENGTH_LONG).show();
                }
            });
        }
    }
}
