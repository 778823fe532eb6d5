/*
 * Shows the attachments of one checkin, or of a whole fair when no checkin key is given, in four
 * tabbed pages: all, photos, notes and contacts. On each resume a LoadCheckinAttachmentsRunnable
 * is started on the shared executor. A received AttachmentsLoadedEvent is kept in mAttachments,
 * updates the All tab's count and is followed by an AttachmentsRefreshEvent, while pages read
 * their lists through getAttachments. Clicks open the gallery or the note or contact editor. A
 * long click stores the attachment and asks through DeleteDialog; confirming deletes it in the
 * background, and the screen reloads when CheckinAttachmentDeletedEvent arrives.
 */
package com.brataro.adfairs.expoxxi.activities.checkin.attachments;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.brataro.adfairs.expoxxi.R;
import com.brataro.adfairs.expoxxi.activities.menu.BaseActivity;
import com.brataro.adfairs.expoxxi.model.Checkin;
import com.brataro.adfairs.expoxxi.model.CheckinAttachment;
import com.brataro.adfairs.expoxxi.model.CheckinContact;
import com.brataro.adfairs.expoxxi.model.CheckinImage;
import com.brataro.adfairs.expoxxi.model.CheckinNote;
import com.brataro.adfairs.expoxxi.utils.ExecutorProvider;
import com.brataro.adfairs.expoxxi.utils.FontWrapper;
import com.brataro.adfairs.expoxxi.utils.ViewUtils;
import com.brataro.adfairs.expoxxi.utils.bus.AttachmentsLoadedEvent;
import com.brataro.adfairs.expoxxi.utils.bus.AttachmentsRefreshEvent;
import com.brataro.adfairs.expoxxi.utils.bus.BusProvider;
import com.brataro.adfairs.expoxxi.utils.bus.CheckinAttachmentDeletedEvent;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

public class AttachmentsActivity extends BaseActivity implements AttachmentsFragment.AttachmentsProvider, AttachmentsFragment.AttachmentClickedListener, DeleteDialog.DeleteDialogCallback {

    /**
     * Used both as tab positions and as the section numbers that getAttachments receives; PAGE_ALL
     * is the only tab that shows a text label instead of an icon.
     */
    public static final int PAGE_ALL = 0;
    public static final int PAGE_PHOTOS = 1;
    public static final int PAGE_NOTES = 2;
    public static final int PAGE_CONTACTS = 3;
    public static final int PAGES_COUNT = 4;

    /**
     * Intent extra keys. CHECKIN_DB_KEY is optional, and without it the screen shows every
     * attachment of the fair.
     */
    public static final String CHECKIN_DB_KEY = "checkin_db_key";
    public static final String FAIR_KEY = "fair_key";


    /**
     * Stays null when no checkin key was passed, which switches the title and the load to
     * fair-wide mode.
     */
    private Checkin mCheckin;
    /**
     * Set to -1 in onCreate when the fair extra is missing, and passed unchanged to the load
     * runnable.
     */
    private long mFairId;

    private Handler mHandler;
    /**
     * The {@link android.support.v4.view.PagerAdapter} that will provide
     * fragments.
     */
    private PagerAdapter mSectionsPagerAdapter;
    /**
     * The tabs of pages.
     */
    @InjectView(R.id.tabs)
    protected TabLayout mTabs;
    /**
     * The {@link android.support.v4.view.ViewPager} that will display the four
     * sections of the activity, one at a time.
     */
    @InjectView(R.id.pager)
    protected ViewPager mViewPager;

    /**
     * Latest loaded lists. Until the first event arrives, getAttachments returns empty lists and
     * the All tab shows a blank count.
     */
    private AttachmentsLoadedEvent mAttachments;
    /**
     * Attachment chosen by a long click, held while the dialog is open and cleared on cancel or
     * after the deletion event.
     */
    private CheckinAttachment mAttachmentToDelete;

    private ActionBar mActionBar;


    /**
     * Resets a tab to the inactive tint.
     */
    private void changeIconColor(int position) {
        changeIconColor(position, R.color.tab_layout_menu_inactive);
    }

    /**
     * Re-tints the white drawable from getDrawableForTab to the given color; mutate keeps the tint
     * off other drawables loaded from the same resource. The All tab never carries an icon, so its
     * icon is cleared instead.
     */
    private void changeIconColor(int position, int color) {
        final Drawable drawableForTab = getDrawableForTab(position);
        ViewUtils.changeColor(this, color, drawableForTab.mutate());
        if (position == PAGE_ALL) {
            mTabs.getTabAt(position).setIcon(null);
        } else {
            mTabs.getTabAt(position).setIcon(drawableForTab);
        }
    }

    /**
     * Opens the screen for one checkin; a null context does nothing.
     */
    public static void start(Context context, long fairKey, long checkinDbKey) {
        if (context != null) {
            Intent intent = new Intent(context, AttachmentsActivity.class);
            intent.putExtra(FAIR_KEY, fairKey);
            intent.putExtra(CHECKIN_DB_KEY, checkinDbKey);
            context.startActivity(intent);
        }
    }

    /**
     * Opens the screen for the whole fair. With no CHECKIN_DB_KEY, onCreate leaves mCheckin null.
     */
    public static void startAll(Context context, long fairKey) {
        if (context != null) {
            Intent intent = new Intent(context, AttachmentsActivity.class);
            intent.putExtra(FAIR_KEY, fairKey);
            context.startActivity(intent);
        }
    }

    public AttachmentsActivity() {
        mHandler = new Handler();
        mAttachmentToDelete = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.attachments_activity);
        // Injection must follow setContentView so the tab and pager views exist.
        ButterKnife.inject(this);
        final Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey(CHECKIN_DB_KEY)) {
            mCheckin = Checkin.getCheckin(extras.getLong(CHECKIN_DB_KEY));
        }
        mFairId = -1;
        if (extras != null && extras.containsKey(FAIR_KEY)) {
            mFairId = extras.getLong(FAIR_KEY);
        }

        // Set up the action bar.
        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        mActionBar = getSupportActionBar();
        mActionBar.setDisplayHomeAsUpEnabled(true);
        mActionBar.setDisplayShowTitleEnabled(true);
        String title;
        if (mCheckin != null)
            title = mCheckin.getTitle();
        else
            title = getString(R.string.all_attachments);
        // Uses the checkin's title, or the all_attachments string in fair-wide mode.
        mActionBar.setTitle(FontWrapper.attributedRegularString(this, title));

        // Create the adapter that will return a fragment for each of the
        // sections of the activity.
        mSectionsPagerAdapter = new AttachmentsPagerAdapter(getSupportFragmentManager());

        // Set up the ViewPager with the sections adapter.
        mViewPager.setAdapter(mSectionsPagerAdapter);

        // Link TabLayout to ViewPager
        mTabs.setupWithViewPager(mViewPager);
        // Runs after setupWithViewPager so the tabs it recolors already exist; the All tab's count
        // text is set later, when attachments load.
        prepareTabs();

        mViewPager.setCurrentItem(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The bus is registered only while resumed. Reloading on every resume also picks up
        // changes made on the screens opened from here.
        bus.register(this);
        refreshData();
    }

    @Override
    protected void onPause() {
        bus.unregister(this);
        super.onPause();
    }

    /**
     * Builds the All label from the loaded count. For example, 7 attachments fill the
     * attachments_all format with "7". Before loading, a single space is used instead.
     */
    private void setTabAllText() {
        String allAttachments = " ";
        if (mAttachments != null)
            allAttachments = mAttachments.all.size() + "";
        String allText = String.format(getString(R.string.attachments_all), allAttachments);
        mTabs.getTabAt(PAGE_ALL).setIcon(null);
        mTabs.getTabAt(PAGE_ALL).setText(allText);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();
        // Every item is reported as handled, but only home does anything: it closes the screen.
        switch (id) {
            case android.R.id.home:
                finish();
                break;
        }
        return true;
    }

    /**
     * All tabs start with the inactive tint. Selecting a tab gives it a fresh white icon, or the
     * count text for All, and unselecting it returns it to the inactive tint.
     */
    private void prepareTabs() {
        for (int i = 0; i < mTabs.getTabCount(); i++) {
            changeIconColor(i);
        }
        TabLayout.OnTabSelectedListener onTabSelectedListener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                doSelect(tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                changeIconColor(tab.getPosition());
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            private void doSelect(TabLayout.Tab tab) {
                final int position = tab.getPosition();
                // The pager is moved here, so a tab tap switches the page through this listener.
                mViewPager.setCurrentItem(position);
                switch (position) {
                    case PAGE_ALL:
                        setTabAllText();
                        break;
                    default:
                        // A new drawable from getDrawableForTab comes back white and replaces the
                        // inactive-tinted one; clearing the text leaves only the icon.
                        mTabs.getTabAt(position).setIcon(getDrawableForTab(position));
                        mTabs.getTabAt(position).setText("");
                        break;
                }
            }
        };
        mTabs.setOnTabSelectedListener(onTabSelectedListener);
    }

    /**
     * Any position without its own icon, including PAGE_ALL, falls back to toolbar_home. The
     * result is always tinted white and mutated, so the tint stays on this instance.
     */
    private Drawable getDrawableForTab(int position) {
        int id = -1;
        switch (position) {
            case PAGE_PHOTOS:
                id = R.drawable.photo;
                break;
            case PAGE_NOTES:
                id = R.drawable.note;
                break;
            case PAGE_CONTACTS:
                id = R.drawable.contact;
                break;
            default:
                break;
        }
        if (id == -1)
            id = R.drawable.toolbar_home;

        final Drawable drawable = ContextCompat.getDrawable(this, id);
        ViewUtils.changeColor(this, R.color.white, drawable.mutate());
        return drawable;
    }

    @Override
    public ArrayList<CheckinAttachment> getAttachments(int sectionNumber) {

        // Returns a new list on each call, copied from the loaded section, so callers can change
        // it without touching mAttachments. It is empty before loading or for an unknown section
        // number.
        final ArrayList<CheckinAttachment> result = new ArrayList<>();
        if (mAttachments != null)
            switch (sectionNumber) {
                case PAGE_ALL:
                    result.addAll(mAttachments.all);
                    break;
                case PAGE_CONTACTS:
                    result.addAll(mAttachments.contacts);
                    break;
                case PAGE_NOTES:
                    result.addAll(mAttachments.notes);
                    break;
                case PAGE_PHOTOS:
                    result.addAll(mAttachments.images);
                    break;
            }
        return result;

    }

    @Override
    public void onAttachmentClicked(int type, CheckinAttachment attachment) {
        // Dispatch depends on the attachment's class; the type argument is not read.
        if (attachment instanceof CheckinImage) {
            final CheckinImage checkinImage = (CheckinImage) attachment;
            // The gallery gets every image URI in list order plus the clicked index. For example,
            // images a, b, c with b clicked give position 1 and [a.uri, b.uri, c.uri].
            final int position = mAttachments.images.indexOf(checkinImage);
            final String[] imageUrls = new String[mAttachments.images.size()];
            for (int i = 0; i < mAttachments.images.size(); i++)
                imageUrls[i] = mAttachments.images.get(i).uri;
            PhotoGalleryActivity.start(this, position, imageUrls);
        } else if (attachment instanceof CheckinNote) {
            // Editors receive the attachment's checkin id and its own id, so they load the stored
            // record.
            EditNoteActivity.startActivity(this, attachment.checkin.getCheckinId(), attachment.getId());
        } else if (attachment instanceof CheckinContact) {
            EditContactActivity.startActivity(this, attachment.checkin.getCheckinId(), attachment.getId());
        }
    }

    @Override
    public void onAttachmentLongClicked(int sectionNumber, CheckinAttachment attachment) {
        // Remembered for onDelete, because the dialog callback carries no attachment.
        mAttachmentToDelete = attachment;
        final DeleteDialog deleteDialog = DeleteDialog.newInstance(R.string.attachment_delete_dialog_message);
        deleteDialog.show(getSupportFragmentManager(), "DeleteDialog");
    }

    @Override
    public void onDelete() {
        // Deletion runs on the shared executor. The list reloads only when a
        // CheckinAttachmentDeletedEvent arrives.
        ExecutorProvider.getInstance().execute(new DeleteCheckinAttachmentRunnable(mAttachmentToDelete));
    }

    @Override
    public void onCancel() {
        mAttachmentToDelete = null;
    }

    /**
     * Loads one checkin's attachments, or the whole fair's when mCheckin is null. This only starts
     * the work; mAttachments changes only when an AttachmentsLoadedEvent arrives.
     */
    private void refreshData() {
        if (mCheckin != null) {
            ExecutorProvider.getInstance().execute(new LoadCheckinAttachmentsRunnable(mFairId, mCheckin.getId()));
        } else {
            ExecutorProvider.getInstance().execute(new LoadCheckinAttachmentsRunnable(mFairId));
        }
    }

    @Subscribe
    public void onAttachmentsLoadedEvent(AttachmentsLoadedEvent event) {
        // The event itself becomes the data source for getAttachments, the tab text and clicks.
        // The refresh event is posted after that, so subscribers reading getAttachments see the
        // new lists.
        mAttachments = event;
        setTabAllText();
        BusProvider.getInstance().post(new AttachmentsRefreshEvent());
    }

    @Subscribe
    public void onAttachmentDeleted(CheckinAttachmentDeletedEvent event) {
        // Reloads after any delete event received while resumed, then forgets the pending
        // attachment.
        refreshData();
        mAttachmentToDelete = null;
    }
}
