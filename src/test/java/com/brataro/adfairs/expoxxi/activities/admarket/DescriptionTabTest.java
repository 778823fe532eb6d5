/*
 * Checks the categories tab of MainActivity, CategoriesStartFragment. The tab must list only the
 * current fair's categories, and a row tap must start ExhibitorsByCategoryActivity with that
 * category's extras. The search item must start an ExhibitorsSearchActivity that filters as the
 * query changes. The indicator view must hide after a refresh without the fair or its promoted
 * exhibitors, and after a load with an empty list. Each test seeds FairData plus one category of
 * another fair, builds the activity and reads the tab's list. rows waits for the list to load and
 * counts it without its headers.
 */
package com.brataro.adfairs.expoxxi.activities.admarket;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.ListView;

import com.activeandroid.query.Select;
import com.brataro.adfairs.expoxxi.FairData;
import com.brataro.adfairs.expoxxi.LaunchAppTest;
import com.brataro.adfairs.expoxxi.R;
import com.brataro.adfairs.expoxxi.activities.MainActivity;
import com.brataro.adfairs.expoxxi.activities.TabEnum;
import com.brataro.adfairs.expoxxi.activities.admarket.category.ExhibitorsByCategoryActivity;
import com.brataro.adfairs.expoxxi.activities.admarket.search.ExhibitorsSearchActivity;
import com.brataro.adfairs.expoxxi.model.Exhibitor;
import com.brataro.adfairs.expoxxi.model.ExhibitorCategory;
import com.brataro.adfairs.expoxxi.model.FairEvent;
import com.brataro.adfairs.expoxxi.utils.bus.BusProvider;
import com.brataro.adfairs.expoxxi.utils.bus.CategoriesRefreshEvent;
import com.brataro.adfairs.expoxxi.utils.bus.CategoriesStartLoadedEvent;
import com.galrivo.android.map.GalrivoMapTest;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class DescriptionTabTest {

    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private CategoriesStartFragment tab;
    private ListView list;

    @Before
    public void setUp() {
        // Seeding before the activity is built makes FAIR the current fair when the tab first
        // loads.
        FairData.seed(RuntimeEnvironment.getApplication());
        ExhibitorCategory other = new ExhibitorCategory();
        // FAIR + 1 is not the current fair, so this category must not appear; the 2 rows expected
        // below are only the seeded Food and Technology.
        other.fairID = FairData.FAIR + 1;
        other.name = "Other fair's";
        other.save();
        controller = Robolectric.buildActivity(MainActivity.class).setup().visible();
        activity = controller.get();
        // The tab is found by its pager tag, so its fragment must exist after setup without any
        // tab being selected.
        tab = (CategoriesStartFragment) LaunchAppTest.tabFragment(activity, TabEnum.DESCRIPTION);
        list = activity.findViewById(R.id.categoriesList);
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    private int rows() throws Exception {
        // The list fills after setup, so rows waits until the adapter holds more than its header
        // rows. The count leaves out headers, which is why click positions below add
        // getHeaderViewsCount().
        GalrivoMapTest.await(() -> list.getAdapter().getCount() > list.getHeaderViewsCount());
        return list.getAdapter().getCount() - list.getHeaderViewsCount();
    }

    @Test
    public void listsTheFairsCategoriesAndATapOpensOne() throws Exception {
        assertEquals(2, rows());
        // With the seeded fair and its promoted exhibitor in place the indicator shows; the third
        // test removes both and expects it hidden.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.indicator).getVisibility());

        // Position headers + 1 is the second category row. The test expects it to be Technology,
        // so Food must be listed first.
        list.performItemClick(null, list.getHeaderViewsCount() + 1, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExhibitorsByCategoryActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(FairData.FAIR, next.getLongExtra(ExhibitorsByCategoryActivity.FAIR_ID, -1));
        // getId() is the row's database id as a Long; the cast makes assertEquals compare two
        // longs. The default of -1 makes a missing extra fail.
        assertEquals((long) FairData.tech.getId(), next.getLongExtra(ExhibitorsByCategoryActivity.CATEGORY_ID, -1));
        assertEquals("Technology", next.getStringExtra(ExhibitorsByCategoryActivity.CATEGORY_NAME));

        ExhibitorsByCategoryActivity category = Robolectric.buildActivity(ExhibitorsByCategoryActivity.class, next).setup().get();
        ListView exhibitors = category.findViewById(R.id.list);
        // Only exhibitor 1002 is seeded under Technology.
        assertEquals(1, exhibitors.getAdapter().getCount());
        assertEquals("Circuit Lab", ((Exhibitor) exhibitors.getAdapter().getItem(0)).title);
    }

    @Test
    public void theSearchItemOpensTheFilteredExhibitorSearch() throws Exception {
        // Calls the fragment's menu handler directly with a fake menu item instead of opening the
        // menu.
        tab.onOptionsItemSelected(new RoboMenuItem(R.id.action_search_exhibitors));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExhibitorsSearchActivity.class.getName(), next.getComponent().getClassName());

        ExhibitorsSearchActivity search = Robolectric.buildActivity(ExhibitorsSearchActivity.class, next).setup().get();
        ListView exhibitors = search.findViewById(R.id.list);
        // All three exhibitors of the fair show before any query.
        assertEquals(3, exhibitors.getAdapter().getCount());
        ((SearchView) search.findViewById(R.id.search)).setQuery("farm", false);
        // Passing false to setQuery sets the query without submitting it, so the list must narrow
        // while the user types. Only exhibitor 1003's title contains the word, and only with a
        // capital F, so the filter has to ignore case.
        GalrivoMapTest.await(() -> exhibitors.getAdapter().getCount() == 1);
    }

    @Test
    public void withoutGalleryItemsTheIndicatorIsHiddenAndARefreshReloads() throws Exception {
        // Waits for the first load, so the changes below can only be picked up by the refresh.
        rows();
        // Removes every FairEvent, not only the seeded one, and then the promoted exhibitors of
        // FAIR.
        for (FairEvent fair : new Select().from(FairEvent.class).execute()) {
            fair.delete();
        }
        for (Exhibitor exhibitor : Exhibitor.getAllPromotedByFairId(FairData.FAIR)) {
            exhibitor.delete();
        }
        ExhibitorCategory added = new ExhibitorCategory();
        added.fairID = FairData.FAIR;
        added.name = "Added";
        added.save();

        BusProvider.getInstance().post(new CategoriesRefreshEvent());
        // The refresh event must reload from the database: the 2 seeded categories plus the added
        // one make 3.
        GalrivoMapTest.await(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() == 3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.indicator).getVisibility());
    }

    @Test
    public void aLoadWithoutRotatorsHidesTheIndicator() throws Exception {
        rows();
        // Posts an empty category list and a null second argument. The assertion follows the post
        // with no looper idle, so the indicator must change while the event is being handled.
        BusProvider.getInstance().post(new CategoriesStartLoadedEvent(new ArrayList<ExhibitorCategory>(), null));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.indicator).getVisibility());
    }
}
