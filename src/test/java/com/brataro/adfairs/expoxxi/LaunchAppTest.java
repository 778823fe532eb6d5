/*
 * Runs the app from its launcher activity against a local map API server and the shared
 * BackendServer, with FairData's fair stored. It visits each tab in TabEnum order, checks the
 * tab's title and the fragment it shows, and saves a PNG of the screen. setUp starts both servers
 * and seeds the data before the test builds the activity. tearDown stops the map server, which
 * each test starts anew. tabFragment, selectTab and screenshot are static so that other tests can
 * reuse them.
 */
package com.brataro.adfairs.expoxxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.brataro.adfairs.expoxxi.activities.TabEnum;
import com.brataro.adfairs.expoxxi.activities.admarket.CategoriesStartFragment;
import com.brataro.adfairs.expoxxi.activities.agenda.AgendaContainerFragment;
import com.brataro.adfairs.expoxxi.activities.map.MapFragment;
import com.brataro.adfairs.expoxxi.activities.menu.MainMenuFragment;
import com.galrivo.android.map.GalrivoMapTest;
import com.galrivo.android.map.download.MapApiConnector;
import com.galrivo.android.map.view.IndoorMapView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;

import mapapi.MapApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as its launcher does, with the stand-ins of stubs/ on 127.0.0.1 and a small
 * fair stored, shows each tab and saves a screenshot of each (README, Start):
 * mvn -B test -Dtest=LaunchAppTest -Dscreenshot.dir=target/screenshots
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xhdpi")
public class LaunchAppTest {

    /**
     * Kept so tearDown can stop the server this test started.
     */
    private MapApiServer mapServer;

    @Before
    public void setUp() throws Exception {
        mapServer = GalrivoMapTest.startMapServer(new File("stubs/mapapi/data"));
        // Starts the server on the first call only; later tests in the same JVM reuse it and its
        // URL property.
        Backend.get();
        FairData.seed(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        mapServer.stop();
        // Cleared so a later test does not start with this test's map API URL.
        System.clearProperty(MapApiConnector.API_URL_PROPERTY);
    }

    public static Fragment tabFragment(FragmentActivity activity, TabEnum tab) {
        // FragmentPagerAdapter tags its pages "android:switcher:<pager view id>:<position>". Using
        // the ordinal as the position assumes page order equals TabEnum order. Returns null for a
        // page the pager has not created.
        return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + tab.ordinal());
    }

    public static void selectTab(Activity activity, TabEnum tab) {
        // Clicking child number ordinal of the TabLayout's first child, its strip of tab views,
        // selects the tab as a user tap would. Idling the main looper then runs the posted page
        // change and fragment work.
        TabLayout tabs = activity.findViewById(R.id.tabs);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(tab.ordinal()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startShowsFourTabsAndEachTabsFragment() throws Exception {
        // Asks the package manager for the launcher intent, so the test starts whichever activity
        // the manifest marks as launcher instead of naming one.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertNotNull("no launcher activity in the manifest", launch);
        @SuppressWarnings("unchecked")
        Class<? extends FragmentActivity> launcher = (Class<? extends FragmentActivity>) Class.forName(launch.getComponent().getClassName());
        // setup() takes the activity through create, start and resume; visible() attaches its
        // window so its views get measured and can be drawn.
        ActivityController<? extends FragmentActivity> controller = Robolectric.buildActivity(launcher, launch).setup().visible();
        FragmentActivity activity = controller.get();

        TabLayout tabs = activity.findViewById(R.id.tabs);
        // TabEnum must have exactly these four values in this order, because the list below is
        // indexed by ordinal.
        assertEquals(4, tabs.getTabCount());
        List<Class<?>> fragments = Arrays.asList(CategoriesStartFragment.class, AgendaContainerFragment.class,
                MapFragment.class, MainMenuFragment.class);
        for (TabEnum tab : TabEnum.values()) {
            // Each tab's text must be the string from its enum value's tabTitleResId.
            assertEquals(activity.getString(tab.tabTitleResId), tabs.getTabAt(tab.ordinal()).getText().toString());
            selectTab(activity, tab);
            assertTrue(tab.name(), fragments.get(tab.ordinal()).isInstance(tabFragment(activity, tab)));
            if (tab == TabEnum.MAP) {
                // the floor the map opens on comes from the stand-in
                IndoorMapView map = activity.findViewById(R.id.map);
                // Waits until the map's controller is initialised, so that the screenshot can
                // include the map.
                GalrivoMapTest.await(map::isControllerInit);
            }
            // Files are numbered from 1: the map tab, third in the list, becomes 3-map.png.
            screenshot(activity, (tab.ordinal() + 1) + "-" + tab.name().toLowerCase() + ".png");
        }
        // Ends the activity's lifecycle before tearDown stops the map server.
        controller.pause().stop().destroy();
    }

    /**
     * Draws the screen into a PNG; the map, a SurfaceView, is drawn into its place.
     */
    public static void screenshot(Activity activity, String name) throws Exception {
        // Idles first so that pending layout and posted work finish before drawing.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView().getRootView();
        // Sized like the window's root view. Under the class's screen qualifiers, at xhdpi's
        // density of 2, a full-screen root is 822 by 1462 pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        IndoorMapView map = activity.findViewById(R.id.map);
        // View.draw leaves out a SurfaceView's own surface, so the map is drawn separately, and
        // only when it is shown and its controller is ready.
        if (map != null && map.isShown() && map.isControllerInit()) {
            int[] at = new int[2];
            map.getLocationInWindow(at);
            // save and restore limit the translate to the map's window position and the clip to
            // its size, so nothing else on the canvas is shifted or clipped.
            canvas.save();
            canvas.translate(at[0], at[1]);
            canvas.clipRect(0, 0, map.getWidth(), map.getHeight());
            map.drawMap(canvas);
            canvas.restore();
        }
        // screenshot.dir picks the folder, default target/screenshots; mkdirs creates it when
        // missing, and its result is not checked.
        File dir = new File(System.getProperty("screenshot.dir", "target/screenshots"));
        dir.mkdirs();
        try (OutputStream out = new FileOutputStream(new File(dir, name))) {
            // PNG is lossless, so the quality of 100 is ignored; if compress returns false, the
            // test fails.
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
    }
}
