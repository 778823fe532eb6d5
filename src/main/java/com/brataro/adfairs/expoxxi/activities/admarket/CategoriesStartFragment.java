/*
 * Shows the fair's start screen: a ParallaxListView of exhibitor categories under a header holding
 * a rotating image gallery with a page indicator. onActivityCreated builds the header, list
 * adapter and gallery after reading the stored fair ID. While resumed the fragment is registered
 * on the bus. loadData hands a LoadCategoriesStartRunnable to a shared executor on resume and on
 * each refresh, category-refresh or exhibitors-downloaded event, and a CategoriesStartLoadedEvent
 * fills the list and gallery. Tapping a category opens its exhibitors, the menu opens exhibitor
 * search, and list scrolling moves the gallery at half speed.
 */
package com.brataro.adfairs.expoxxi.activities.admarket;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.brataro.adfairs.expoxxi.R;
import com.brataro.adfairs.expoxxi.activities.BaseFragment;
import com.brataro.adfairs.expoxxi.activities.admarket.category.ExhibitorsByCategoryActivity;
import com.brataro.adfairs.expoxxi.activities.admarket.search.ExhibitorsSearchActivity;
import com.brataro.adfairs.expoxxi.activities.start.GalleryPagerAdapter;
import com.brataro.adfairs.expoxxi.model.ExhibitorCategory;
import com.brataro.adfairs.expoxxi.utils.ExecutorProvider;
import com.brataro.adfairs.expoxxi.utils.InnerSwipeViewPager;
import com.brataro.adfairs.expoxxi.utils.ParallaxPageTransformer;
import com.brataro.adfairs.expoxxi.utils.PreferenceTools;
import com.brataro.adfairs.expoxxi.utils.ViewUtils;
import com.brataro.adfairs.expoxxi.utils.bus.AllExhibitorsDownloadedEvent;
import com.brataro.adfairs.expoxxi.utils.bus.BusProvider;
import com.brataro.adfairs.expoxxi.utils.bus.CategoriesRefreshEvent;
import com.brataro.adfairs.expoxxi.utils.bus.CategoriesStartLoadedEvent;
import com.brataro.adfairs.expoxxi.utils.bus.ExhibitorsLoadedEvent;
import com.brataro.adfairs.expoxxi.utils.bus.RefreshFairDetailsEvent;
import com.nirhart.parallaxscroll.views.ParallaxListView;
import com.squareup.otto.Subscribe;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.List;

import timber.log.Timber;

/**
 * Displays descriptions of Fair (Admarket).
 */
public class CategoriesStartFragment extends BaseFragment implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

    private List<ExhibitorCategory> mCategories;
    private ShopCategoriesAdapter mAdapter;
    @InjectView(R.id.categoriesList) protected ParallaxListView mListView;

    private ExhibitorsLoadedEvent mExhibitorsEvent = null;

    protected CirclePageIndicator mIndicator;
    protected InnerSwipeViewPager mGalleryPager;

    private View header;

    private GalleryPagerAdapter mGalleryAdapter;

    /**
     * -1 until onActivityCreated reads the stored fair ID; onResume, and so the first loadData,
     * comes after that.
     */
    private long mFairId = -1;

    public static CategoriesStartFragment newInstance() {
        return new CategoriesStartFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public @Nullable View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.categories_start_fragment, null);
        ButterKnife.inject(this, v);
        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Inflated with the list as parent only for its layout params; addHeaderView attaches it.
        header = LayoutInflater.from(getContext()).inflate(R.layout.categories_header_layout, mListView, false);

        mGalleryAdapter = new GalleryPagerAdapter(getChildFragmentManager(), getActivity());
        mIndicator = header.findViewById(R.id.indicator);

        // The header is added unselectable and before setAdapter, which older ListView versions
        // require, so it takes list position 0 and is not clickable.
        mListView.addHeaderView(header, null, false);
        mAdapter = new ShopCategoriesAdapter(getActivity());
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);

        mFairId = PreferenceTools.getFairID(getActivity());

        final ParallaxPageTransformer pageTransformer  = new ParallaxPageTransformer()
                        .addViewToParallax(new ParallaxPageTransformer.ParallaxTransformInformation(R.id.fairImage, 2f, 2f))
                        .addViewToParallax(new ParallaxPageTransformer.ParallaxTransformInformation(R.id.promotedCoverImage, 2f, 2f));

        mGalleryPager = header.findViewById(R.id.gallery_pager);
        mGalleryPager.setPageTransformer(true, pageTransformer);

        mGalleryPager.setAdapter(mGalleryAdapter);
        mIndicator.setViewPager(mGalleryPager);
        // Set once mGalleryPager exists: AbsListView calls onScroll at once.
        mListView.setOnScrollListener(this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.exhibitors_search, menu);
        ViewUtils.changeMenuItemsColors(getContext(), menu);
    }

    @Override
    public void onResume() {
        Timber.d("onResume x");
        super.onResume();

        BusProvider.getInstance().register(this);

        // Registered before loading so events posted while the load runs are received.
        loadData();
    }

    @Override
    public void onPause() {
        Timber.d("onPause x");

        // The null check covers a pause before onActivityCreated ran; rotation restarts on the
        // next CategoriesStartLoadedEvent.
        if (mGalleryPager != null) {
            mGalleryPager.stopRotation();
        }

        BusProvider.getInstance().unregister(this);

        super.onPause();
    }

    @Subscribe public void onCategoriesStartLoaded(CategoriesStartLoadedEvent event) {
        // Reference comparison: the adapter gets new data only when the event carries a different
        // list object, even if the contents are equal.
        if (mCategories != event.categories) {
            mCategories = event.categories;
            mAdapter.setData(mCategories);
        }

        Timber.d("CategoriesStartLoadedEvent mCategories.size(): %s", mCategories.size());

        if (mIndicator != null) {
            // INVISIBLE rather than GONE keeps the header's layout the same when there are no
            // rotators.
            if (event.rotators == null || event.rotators.size() == 0)
                mIndicator.setVisibility(View.INVISIBLE);
            else
                mIndicator.setVisibility(View.VISIBLE);
        }
        if (mGalleryAdapter != null) {
            // The gallery adapter is rebuilt only when the rotators are there, differ by equals
            // and the activity is still alive, because the new adapter needs the child fragment
            // manager and the activity.
            if (event.rotators != null && !event.rotators.equals(mGalleryAdapter.getRotators())) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    mGalleryAdapter = new GalleryPagerAdapter(getChildFragmentManager(), getActivity());
                    mGalleryAdapter.setData(event.rotators);
                    mGalleryPager.setAdapter(mGalleryAdapter);
                }
            }

            // Rotation starts on every loaded event, whether or not the adapter was replaced;
            // onPause stops it.
            mGalleryPager.startRotation();
        }
    }

    @Subscribe public void onCategoriesRefreshEvent(CategoriesRefreshEvent event) {
        Timber.d("onCategoriesRefreshEvent");
        loadData();
    }

    @Subscribe
    public void onFairDetailsRefresh(RefreshFairDetailsEvent event) {
        Timber.d("onFairDetailsRefresh");
        loadData();
    }

    @Subscribe public void onAllExhibitorsDownloadedEvent(AllExhibitorsDownloadedEvent event) {
        Timber.d("onFairDetailsRefresh");
        loadData();
    }

    /**
     * Each call hands a new LoadCategoriesStartRunnable for the current mFairId to the shared
     * executor.
     */
    private void loadData() {
        ExecutorProvider.getInstance().execute(new LoadCategoriesStartRunnable(mFairId));
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
        if (mAdapter != null && getActivity() != null) {
            // List positions include the header, so it is subtracted: with one header, a tap at
            // position 3 reads adapter item 2.
            int i = pos - mListView.getHeaderViewsCount();
            final ExhibitorCategory category = mAdapter.getItem(i);
            final long categoryId = category.getId();

            final Intent intent = ExhibitorsByCategoryActivity.getIntent(getActivity(), mFairId, categoryId, category.name);
            startActivity(intent);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.action_search_exhibitors:
                startActivity(ExhibitorsSearchActivity.getIntent(getActivity()));
                return true;

            default:
                return true;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    /**
     * Last clipped top of the gallery seen in onScroll; it starts at 0, so nothing moves until the
     * pager is partly scrolled off.
     */
    private int lastTopValue;

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        final Rect rect = new Rect();
        // rect.top is how many pixels of the pager are hidden above the list's top. Moving the
        // pager down by half that makes it scroll at half speed; for example, 120 px hidden gives
        // setY(60).
        mGalleryPager.getLocalVisibleRect(rect);

        // Skips setY when the clipped top is unchanged.
        if (lastTopValue != rect.top) {
            lastTopValue = rect.top;
            mGalleryPager.setY((float) (rect.top/2.0));
        }
    }
}
