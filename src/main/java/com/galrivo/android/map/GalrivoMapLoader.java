/*
 * The loader registers itself as listener on a MapDataController it builds and on the given
 * IndoorMapView. loadMap schedules the spinner on the main looper and queues a data load on a
 * single-thread executor; the controller's data-loaded callback posts a view load to the view, and
 * the view's loaded callback hides the spinner and reports success. A data failure, including an
 * AuthorizationException caught in the load task, cancels the spinner and reports the error
 * message. destroy unregisters the listeners and shuts the executor, and the nested runnables hold
 * only weak references.
 */
package com.galrivo.android.map;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.galrivo.android.common.utils.APIError;
import com.galrivo.android.common.utils.AndroidUtils;
import com.galrivo.android.common.utils.AuthorizationException;
import com.galrivo.android.map.controller.MapDataActionListener;
import com.galrivo.android.map.controller.MapDataController;
import com.galrivo.android.map.controller.MapDataControllerException;
import com.galrivo.android.map.download.BuildingInfo;
import com.galrivo.android.map.download.MapApiConnector;
import com.galrivo.android.map.download.MapIdentifier;
import com.galrivo.android.map.utils.IMapViewLoadListener;
import com.galrivo.android.map.view.IndoorMapView;
import com.galrivo.java.map.reader.geojson.parser.MapGeoJSONParser;
import com.galrivo.java.map.reader.utils.MapDataHolder;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads map data on a background thread, then loads the map view on its UI thread. A spinner
 * appears only if loading takes longer than the delay. Results go to the
 * GalrivoMapLoaderListener.
 */
public class GalrivoMapLoader implements MapDataActionListener, IMapViewLoadListener {
    private static final String logTag = AndroidUtils.getTag(GalrivoMapLoader.class);

    /**
     * A load that ends within this time removes the pending spinner runnable, so the spinner never
     * shows.
     */
    public static final int SPINNER_VISIBILITY_DELAY_IN_MILLIS = 200;

    private MapDataController dataController;
    /**
     * One thread, so queued loads run one at a time in the order loadMap was called.
     */
    private final ExecutorService loadExecutor = Executors.newSingleThreadExecutor();
    private IndoorMapView mapView;
    private MapDataActionListener dataActionListener;
    private IMapViewLoadListener mapViewListener;
    private ProgressDialog spinner;
    private GalrivoMapLoaderListener loaderListener;
    private SpinnerShowRunnable spinnerShowRunnable;
    private MapViewLoadRunnable mapViewLoadRunnable;
    private Handler mainHandler;

    public GalrivoMapLoader(IndoorMapView mapView, GalrivoMapLoaderListener listener) {
        if (mapView == null) {
            throw new IllegalArgumentException("IndoorMapView must be set!");
        }

        this.mapView = mapView;
        loaderListener = listener;

        dataController = new MapDataController(mapView.getContext(),
                new MapDataHolder(new MapGeoJSONParser()),
                MapApiConnector.getProductionInstance());

        // These two registrations are what route onMapDataLoaded and onMapViewLoaded back here;
        // without them no success is reported.
        dataController.addMapDataActionListener(this);
        this.mapView.addMapViewLoadListener(this);

        // One instance serves every load; it reads the controller's map and graph path when it
        // runs, not when built.
        mapViewLoadRunnable = new MapViewLoadRunnable(dataController, mapView);
        spinnerShowRunnable = new SpinnerShowRunnable(this);
        // Bound to the main looper, so the spinner runnable is posted and removed on the UI thread
        // whatever thread calls loadMap.
        mainHandler = new Handler(Looper.getMainLooper());

        // Needs mapView set first, since the spinner uses the view's context.
        initSpinner();
    }

    public GalrivoMapLoader(IndoorMapView mapView, GalrivoMapLoaderListener listener, String authorizationToken) {
        this(mapView, listener);
        setAuthorizationToken(authorizationToken);
    }

    /**
     * The extra listeners are added alongside the loader itself, so they get the same callbacks
     * from the controller and the view.
     */
    public GalrivoMapLoader(IndoorMapView mapView, GalrivoMapLoaderListener listener, MapDataActionListener dataListener, IMapViewLoadListener mapViewListener) {
        this(mapView, listener);
        this.dataActionListener = dataListener;
        this.mapViewListener = mapViewListener;
        loaderListener = listener;

        dataController.addMapDataActionListener(this.dataActionListener);
        this.mapView.addMapViewLoadListener(this.mapViewListener);
    }

    public GalrivoMapLoader(IndoorMapView mapView, GalrivoMapLoaderListener listener, String authorizationToken, MapDataActionListener dataListener, IMapViewLoadListener mapViewListener) {
        this(mapView, listener, dataListener, mapViewListener);
        setAuthorizationToken(authorizationToken);
    }

    public void registerMapDataActionListener(MapDataActionListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("mapDataActionListener must be set!");
        }
        // Only the last listener is remembered; destroy removes that one, and earlier ones stay
        // registered with the controller.
        this.dataActionListener = listener;
        dataController.addMapDataActionListener(listener);
    }

    public void removeMapDataActionListener(MapDataActionListener listener) {
        dataController.removeMapDataActionListener(listener);
    }

    public void registerMapViewLoadListener(IMapViewLoadListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("iMapViewLoadListener must be set!");
        }
        // As with data listeners, only the last one given here is removed by destroy.
        this.mapViewListener = listener;
        mapView.addMapViewLoadListener(listener);
    }

    public void removeMapViewLoadListener(IMapViewLoadListener listener) {
        mapView.removeMapViewLoadListener(listener);
    }

    /**
     * Unregisters the loader and the last remembered extra listeners from the controller and the
     * view, and ends the load thread once its queued loads are done.
     */
    public void destroy() {
        dataController.removeMapDataActionListener(this);

        if (dataController != null) {
            dataController.removeMapDataActionListener(dataActionListener);
        }

        mapView.removeMapViewLoadListener(this);

        if (mapViewListener != null) {
            mapView.removeMapViewLoadListener(mapViewListener);
        }
        // Queued loads still finish, but a loadMap after this is rejected by the executor.
        loadExecutor.shutdown();
    }

    public void loadMap(String buildingUUID, String mapUUID) throws AuthorizationException {
        if (buildingUUID == null || buildingUUID.isEmpty()) {
            throw new IllegalArgumentException("buildingUUID must be set!");
        }

        if (mapUUID == null || mapUUID.isEmpty()) {
            throw new IllegalArgumentException("mapUUID must be set!");
        }

        // The view is shown at once, before its data exists.
        mapView.setVisibility(View.VISIBLE);
        // Scheduled before the task is queued, so both the success and failure paths can cancel
        // it.
        mainHandler.postDelayed(spinnerShowRunnable, SPINNER_VISIBILITY_DELAY_IN_MILLIS);

        loadExecutor.execute(new MapDataLoadTask(dataController, buildingUUID, mapUUID, this));
    }

    public void setAuthorizationToken(String authorizationToken) {
        if (authorizationToken == null || authorizationToken.isEmpty()) {
            throw new IllegalArgumentException("authorizationToken must be set!");
        }

        dataController.setAuthorizationToken(authorizationToken);
    }

    @Override
    public void onMapDataLoaded(String buildingUUID, String mapUUID) {
        // View.post runs the view load on the view's UI thread, whichever thread delivers this
        // callback.
        mapView.post(mapViewLoadRunnable);
    }

    @Override
    public void onMapDataLoadFailed(APIError apiError) {
        // The pending show is removed before dismissing, so a spinner not yet shown cannot appear
        // after the failure.
        mainHandler.removeCallbacks(spinnerShowRunnable);
        setSpinnerVisible(false);
        if (hasLoaderListener()) {
            loaderListener.onGalrivoMapLoadFailed(apiError.message());
        }
    }

    /**
     * These list and resize callbacks belong to the two listener interfaces but play no part in a
     * single load.
     */
    @Override
    public void onBuildingList(List<BuildingInfo> buildingList) {
        // Do nothing
    }

    @Override
    public void onMapList(List<MapIdentifier> mapIdentifierList) {
        // Do nothing
    }

    @Override
    public void onBuildingListFailed(APIError apiError) {
        // Do nothing
    }

    @Override
    public void onMapListFailed(APIError apiError) {
        // Do nothing
    }

    @Override
    public void onMapViewResized() {
        // Do nothing
    }

    @Override
    public void onMapViewLoaded() {
        // Reached through the view's listener after MapViewLoadRunnable has loaded the map.
        setSpinnerVisible(false);
        mainHandler.removeCallbacks(spinnerShowRunnable);

        if (hasLoaderListener()) {
            loaderListener.onGalrivoMapLoadSuccess();
        }
    }

    private boolean hasLoaderListener() {
        return loaderListener != null;
    }

    private void setSpinnerVisible(boolean isVisible) {
        if (isVisible) {
            spinner.show();
        } else {
            spinner.dismiss();
        }
    }

    private void initSpinner() {
        spinner = new ProgressDialog(mapView.getContext(), R.style.TransparentSpinnerTheme);
        // Cancelable, so the user can dismiss the spinner; this does not stop the queued load.
        spinner.setCancelable(true);
        spinner.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        spinner.setIndeterminate(true);
    }

    /**
     * Weak references keep a pending post from holding the controller or view alive; if either is
     * gone, the run does nothing.
     */
    private static class MapViewLoadRunnable implements Runnable {
        private WeakReference<MapDataController> controllerRef;
        private WeakReference<IndoorMapView> viewRef;

        public MapViewLoadRunnable(MapDataController controller, IndoorMapView view) {
            controllerRef = new WeakReference<MapDataController>(controller);
            viewRef = new WeakReference<IndoorMapView>(view);
        }

        @Override
        public void run() {
            MapDataController controller = controllerRef.get();
            IndoorMapView view = viewRef.get();

            if (controller != null && view != null) {
                try {
                    // A MapDataControllerException here is only printed, and no loader listener
                    // callback follows it.
                    view.loadMap(controller.getIndoorMap(), controller.getGraphPath());
                } catch (MapDataControllerException mde) {
                    mde.printStackTrace();
                }
            }
        }
    }

    /**
     * Runs on loadExecutor. An AuthorizationException fails the load through the loader.
     */
    private static class MapDataLoadTask implements Runnable {
        /**
         * Weak, so a queued task does not keep the loader alive; failure is reported only while
         * the loader still exists.
         */
        private WeakReference<MapDataController> controllerRef;
        private WeakReference<GalrivoMapLoader> loaderRef;
        private String buildingUUID;
        private String mapUUID;

        public MapDataLoadTask(MapDataController controller, String buildingUUID, String mapUUID, GalrivoMapLoader loader) {
            controllerRef = new WeakReference<MapDataController>(controller);
            loaderRef = new WeakReference<GalrivoMapLoader>(loader);
            this.buildingUUID = buildingUUID;
            this.mapUUID = mapUUID;
        }

        @Override
        public void run() {
            MapDataController controller = controllerRef.get();
            if (controller != null) {
                try {
                    // A successful load reports back through the controller's listener callbacks,
                    // not through this task.
                    controller.loadMap(buildingUUID, mapUUID);
                } catch (AuthorizationException ae) {
                    ae.printStackTrace();
                    GalrivoMapLoader loader = loaderRef.get();
                    if (loader != null) {
                        // Wraps the exception message in an APIError so the shared failure path
                        // cancels the spinner and passes the message to the listener.
                        loader.onMapDataLoadFailed(new APIError(ae.getMessage(), 0));
                    }
                }
            }
        }
    }

    /**
     * One instance is kept by the loader so removeCallbacks can find and cancel the exact runnable
     * that was posted.
     */
    private static class SpinnerShowRunnable implements Runnable {
        private WeakReference<GalrivoMapLoader> loaderRef;

        public SpinnerShowRunnable(GalrivoMapLoader loader) {
            loaderRef = new WeakReference<GalrivoMapLoader>(loader);
        }

        @Override
        public void run() {
            GalrivoMapLoader loader = loaderRef.get();

            if (loader != null) {
                // Runs on the main looper after the delay unless a finished or failed load removed
                // it first.
                loader.setSpinnerVisible(true);
            }
        }
    }
}
