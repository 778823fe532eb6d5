/*
 * Exercises AttachmentsActivity, its AttachmentsFragment pages and EditContactActivity against the
 * shared BackendServer. setUp seeds FairData, stores the visitor token and saves two check-ins of
 * FAIR: 55 with one photo, one note and one contact, and 56 with one note whose check-in the
 * backend does not hold. Across the fair, the pages therefore count 4 in all, 1 photo, 2 notes and
 * 1 contact; check-in 55 alone counts 3. Tests open screens with open or editContact, which
 * remember the controller for tearDown. They read pages through section and check both the local
 * rows and backend.getAttachments.
 */
package com.brataro.adfairs.expoxxi.activities.checkin.attachments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brataro.adfairs.expoxxi.Backend;
import com.brataro.adfairs.expoxxi.FairData;
import com.brataro.adfairs.expoxxi.R;
import com.brataro.adfairs.expoxxi.activities.MainActivity;
import com.brataro.adfairs.expoxxi.activities.menu.MainMenuFragment;
import com.brataro.adfairs.expoxxi.model.Checkin;
import com.brataro.adfairs.expoxxi.model.CheckinAttachment;
import com.brataro.adfairs.expoxxi.model.CheckinContact;
import com.brataro.adfairs.expoxxi.model.CheckinImage;
import com.brataro.adfairs.expoxxi.model.CheckinNote;
import com.brataro.adfairs.expoxxi.model.Exhibitor;
import com.brataro.adfairs.expoxxi.utils.PreferenceTools;
import com.galrivo.android.map.GalrivoMapTest;

import backend.BackendServer;

import com.activeandroid.query.Select;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Check-in attachments through AttachmentsActivity and EditContactActivity, with the backend
 * stand-in's check-in 55 (token visitor-token-1, attachments 11-13) on loopback.
 */
@RunWith(RobolectricTestRunner.class)
public class AttachmentsTest {

    private Application app;
    private BackendServer backend;
    private Checkin checkin;
    private CheckinImage photo;
    private CheckinNote note;
    private CheckinContact contact;
    private CheckinNote otherNote;
    /**
     * Null until open or editContact sets it, hence the check in tearDown; each call replaces the
     * previous screen's controller.
     */
    private ActivityController<? extends android.app.Activity> controller;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        backend = Backend.get();
        FairData.seed(app);
        // The backend checks this token. The refusal test sets a different one and expects the
        // save to fail.
        PreferenceTools.setVisitorToken(app, "visitor-token-1");
        // Exhibitor 1001 gives check-in 55 its title, which the single-check-in screen shows in
        // its toolbar.
        checkin = checkin(55, Exhibitor.getByExhibitorId(1001, FairData.FAIR));
        photo = attach(new CheckinImage(), checkin, 11);
        // attach already saved this row; setting the kind's own field and saving again writes to
        // that same row.
        photo.uri = "file:///sdcard/stand-a1.jpg";
        photo.save();
        note = attach(new CheckinNote(), checkin, 12);
        note.text = "Ask about prices";
        note.save();
        contact = attach(new CheckinContact(), checkin, 13);
        contact.name = "Ann";
        contact.email = "ann@example.com";
        contact.phone = "123";
        contact.www = "example.com";
        contact.save();
        // a check-in that the backend doesn't know
        otherNote = attach(new CheckinNote(), checkin(56, Exhibitor.getByExhibitorId(1002, FairData.FAIR)), 21);
        otherNote.text = "Not on the backend";
        otherNote.save();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /**
     * Stores a check-in of FAIR with the given check-in id, the one backend.getAttachments is
     * keyed by, and with the given exhibitor.
     */
    private static Checkin checkin(long checkinID, Exhibitor exhibitor) {
        Checkin checkin = new Checkin();
        checkin.checkinID = checkinID;
        checkin.fairID = FairData.FAIR;
        checkin.exhibitor = exhibitor;
        checkin.save();
        return checkin;
    }

    /**
     * Sets the fields that every attachment kind shares, then saves. It returns the same typed
     * object so callers can fill in their kind's own fields.
     */
    private static <T extends CheckinAttachment> T attach(T attachment, Checkin checkin, long attachmentID) {
        attachment.checkin = checkin;
        attachment.fairID = FairData.FAIR;
        attachment.attachmentID = attachmentID;
        attachment.save();
        return attachment;
    }

    private AttachmentsActivity open(Intent intent) throws Exception {
        // The controller is stored before the wait, so tearDown still destroys it if the wait
        // fails.
        ActivityController<AttachmentsActivity> attachments = Robolectric.buildActivity(AttachmentsActivity.class, intent).setup().visible();
        controller = attachments;
        AttachmentsActivity activity = attachments.get();
        // The All tab text gets its count only once the attachments are loaded; the pattern
        // accepts any count, such as All (4).
        GalrivoMapTest.await(() -> allTab(activity).matches("All \\(\\d+\\)"));
        return activity;
    }

    private static Intent forFair() {
        // Without CHECKIN_DB_KEY the screen covers the whole fair.
        return new Intent(RuntimeEnvironment.getApplication(), AttachmentsActivity.class).putExtra(AttachmentsActivity.FAIR_KEY, FairData.FAIR);
    }

    private static String allTab(AttachmentsActivity activity) {
        return ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(AttachmentsActivity.PAGE_ALL).getText().toString();
    }

    /** Selects the tab and answers its list. */
    private static ListView section(AttachmentsActivity activity, int page) {
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(page).select();
        // Idling lets the selected page's fragment be created before it is looked for.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // Matches on the section argument rather than the pager position, since the fragment
            // manager may hold several pages in any order.
            if (fragment instanceof AttachmentsFragment && fragment.getArguments().getInt("section") == page) {
                return ((AttachmentsFragment) fragment).getListView();
            }
        }
        throw new AssertionError("no page " + page);
    }

    /**
     * PorterDuffColorFilter compares by color and mode, so a filter built here equals the one on a
     * tab icon tinted the same way.
     */
    private static PorterDuffColorFilter tint(int color) {
        return new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    @Test
    public void theFairsAndOneCheckinsAttachmentsAreListedByKind() throws Exception {
        // MainActivity is built without visible(). The menu fragment is added without a container,
        // and commitNow runs the transaction at once.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        MainMenuFragment menu = MainMenuFragment.newInstance();
        main.get().getSupportFragmentManager().beginTransaction().add(menu, "menu").commitNow();
        // Position and id 1 pick the second menu row, which must start the fair-wide attachments
        // screen.
        menu.onListItemClick(menu.getListView(), null, 1, 1);
        Intent all = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(AttachmentsActivity.class.getName(), all.getComponent().getClassName());
        assertFalse(all.hasExtra(AttachmentsActivity.CHECKIN_DB_KEY));
        main.pause().stop().destroy();

        AttachmentsActivity activity = open(all);

        assertEquals(app.getString(R.string.all_attachments), ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        // All four attachments of FAIR count: three of check-in 55 and the note of 56.
        assertEquals("All (4)", allTab(activity));
        assertEquals(4, section(activity, AttachmentsActivity.PAGE_ALL).getAdapter().getCount());
        assertEquals(1, section(activity, AttachmentsActivity.PAGE_PHOTOS).getAdapter().getCount());
        // Both notes show, including the note of the check-in the backend lacks.
        assertEquals(2, section(activity, AttachmentsActivity.PAGE_NOTES).getAdapter().getCount());
        ListView contacts = section(activity, AttachmentsActivity.PAGE_CONTACTS);
        assertEquals("Ann", ((CheckinContact) contacts.getAdapter().getItem(0)).name);
        TabLayout tabs = activity.findViewById(R.id.tabs);
        // The contacts tab, selected last by section, is tinted white; an unselected tab such as
        // photos gets the inactive color.
        assertEquals(tint(Color.WHITE), tabs.getTabAt(AttachmentsActivity.PAGE_CONTACTS).getIcon().getColorFilter());
        assertEquals(tint(app.getResources().getColor(R.color.tab_layout_menu_inactive)),
                tabs.getTabAt(AttachmentsActivity.PAGE_PHOTOS).getIcon().getColorFilter());
        controller.pause().stop().destroy();

        // Same fair with the check-in extra 55: the title becomes that check-in's exhibitor title,
        // and only its three attachments count.
        activity = open(new Intent(forFair()).putExtra(AttachmentsActivity.CHECKIN_DB_KEY, 55L));
        assertEquals("Bakery Nova", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals("All (3)", allTab(activity));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theRowsIconsShowOnTheWhiteRows() throws Exception {
        // The method's native graphics mode makes drawing produce real pixels, which the pixel
        // check below needs.
        ListView all = section(open(forFair()), AttachmentsActivity.PAGE_ALL);
        for (int i = 0; i < all.getAdapter().getCount(); i++) {
            // Index 0 of getCompoundDrawables is the left drawable of the row's TextView.
            Drawable icon = ((TextView) all.getAdapter().getView(i, null, all)).getCompoundDrawables()[0];
            Bitmap row = Bitmap.createBitmap(icon.getIntrinsicWidth(), icon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            row.eraseColor(Color.WHITE);
            icon.draw(new Canvas(row));
            // The icon is drawn over white at its own size; a white centre pixel would mean the
            // icon cannot be seen on a white row.
            assertNotEquals(Color.WHITE, row.getPixel(row.getWidth() / 2, row.getHeight() / 2));
        }
    }

    @Test
    public void tappingAnAttachmentOpensItsScreen() throws Exception {
        AttachmentsActivity activity = open(forFair());

        // Photo row 0 must start PhotoGalleryActivity at position 0, with the photo's uri first in
        // URIS.
        section(activity, AttachmentsActivity.PAGE_PHOTOS).performItemClick(null, 0, 0);
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoGalleryActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals(0, gallery.getIntExtra(PhotoGalleryActivity.POSITION, -1));
        assertEquals(photo.uri, gallery.getStringArrayExtra(PhotoGalleryActivity.URIS)[0]);

        section(activity, AttachmentsActivity.PAGE_NOTES).performItemClick(null, 0, 0);
        // getNextStartedActivity hands out each started intent once, so each call returns the one
        // just started.
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditNoteActivity.class.getName(), edit.getComponent().getClassName());
        EditNoteActivity noteScreen = Robolectric.buildActivity(EditNoteActivity.class, edit).setup().get();
        // Notes row 0 is the note of check-in 55, not the one of 56.
        assertEquals("Ask about prices", ((EditText) noteScreen.findViewById(R.id.note)).getText().toString());

        section(activity, AttachmentsActivity.PAGE_CONTACTS).performItemClick(null, 0, 0);
        Intent contactScreen = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditContactActivity.class.getName(), contactScreen.getComponent().getClassName());
        assertEquals((long) contact.getId(), contactScreen.getLongExtra(EditContactActivity.CONTACT_DB_KEY, -1));
        // The contact key is the contact's database id, and the check-in key is 55.
        assertEquals(55, contactScreen.getLongExtra(EditContactActivity.CHECKIN_DB_KEY, -1));
    }

    private AlertDialog longPress(AttachmentsActivity activity, int page, int row) {
        ListView list = section(activity, page);
        // Calls the list's long-click listener directly with the row position, then idles so the
        // dialog is shown.
        list.getOnItemLongClickListener().onItemLongClick(list, null, row, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // ShadowDialog gives the latest dialog; the cast requires a framework AlertDialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        return dialog;
    }

    @Test
    public void aLongPressAsksAndDeleteRemovesTheAttachmentOnTheBackendCancelKeepsIt() throws Exception {
        AttachmentsActivity activity = open(forFair());

        // The negative button cancels, so the contact stays in the database.
        longPress(activity, AttachmentsActivity.PAGE_CONTACTS, 0).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(CheckinContact.getContact(contact.getId()));

        // Checks that the backend holds attachment 13 before the delete, so its later absence
        // shows the delete reached the backend.
        assertTrue(backend.getAttachments(55).containsKey(13L));
        AlertDialog dialog = longPress(activity, AttachmentsActivity.PAGE_CONTACTS, 0);
        // the user leaves the app with the dialog open and comes back
        controller.pause().resume();
        // The dialog opened before the pause must still delete after the resume.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for the count to drop from 4 to 3, then checks that both the backend and the
        // database lost the contact.
        GalrivoMapTest.await(() -> "All (3)".equals(allTab(activity)));
        assertFalse(backend.getAttachments(55).containsKey(13L));
        assertNull(CheckinContact.getContact(contact.getId()));
        assertEquals(0, section(activity, AttachmentsActivity.PAGE_CONTACTS).getAdapter().getCount());
    }

    @Test
    public void aDeleteThatTheBackendRefusesKeepsTheAttachment() throws Exception {
        AttachmentsActivity activity = open(forFair());

        // Notes row 1 is the note of check-in 56, which the backend does not hold, so it refuses
        // the delete.
        longPress(activity, AttachmentsActivity.PAGE_NOTES, 1).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The reply arrives off the main thread. The test gives it 500 ms, then idles the main
        // looper to run the result.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(CheckinNote.getNote(otherNote.getId()));
        // A refused delete leaves both the row and the count of 4.
        assertEquals("All (4)", allTab(activity));
    }

    private EditContactActivity editContact(long checkinKey, long contactKey) {
        // A contact key of -1 opens an empty form for a new contact.
        Intent intent = new Intent(app, EditContactActivity.class)
                .putExtra(EditContactActivity.CHECKIN_DB_KEY, checkinKey).putExtra(EditContactActivity.CONTACT_DB_KEY, contactKey);
        ActivityController<EditContactActivity> edit = Robolectric.buildActivity(EditContactActivity.class, intent).setup().visible();
        controller = edit;
        return edit.get();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    private static boolean saveShown(EditContactActivity activity) {
        // Save is a toolbar menu item whose visibility follows the form's content.
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_save).isVisible();
    }

    @Test
    public void editContactFillsFocusesShowsSaveAndSends() throws Exception {
        // An existing contact's fields fill the form.
        EditContactActivity existing = editContact(55, contact.getId());
        assertEquals("Ann", text(existing, R.id.name));
        assertEquals("ann@example.com", text(existing, R.id.email));
        assertEquals("123", text(existing, R.id.phone));
        assertEquals("example.com", text(existing, R.id.www));
        controller.pause().stop().destroy();

        EditContactActivity added = editContact(55, -1);
        // The form for a new contact focuses the name field.
        assertTrue(added.findViewById(R.id.name).hasFocus());
        EditText name = added.findViewById(R.id.name);
        name.setText("Bob");
        // Save shows for a non-empty name and hides again when the name is cleared.
        assertTrue(saveShown(added));
        name.setText("");
        assertFalse(saveShown(added));
        name.setText("Bob");
        ((EditText) added.findViewById(R.id.email)).setText("bob@example.com");

        added.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        // The screen finishes only after the save has gone through.
        GalrivoMapTest.await(added::isFinishing);
        assertEquals(app.getString(R.string.contact_saved), ShadowToast.getTextOfLatestToast());
        // The saved row carries the backend's attachment id, which keys the backend's map.
        CheckinContact saved = new Select().from(CheckinContact.class).where("name = ?", "Bob").executeSingle();
        // contact_content is JSON text. The regex keeps only the email value, so
        // {"name":"x","email":"y"} gives y. The dot does not match line breaks, so the text must
        // be on one line.
        assertEquals("bob@example.com", backend.getAttachments(55).get(saved.attachmentID).get("contact_content").getAsString()
                .replaceAll(".*\"email\":\"([^\"]*)\".*", "$1"));
        assertEquals("contact", backend.getAttachments(55).get(saved.attachmentID).get("kind").getAsString());
    }

    @Test
    public void savingAnEditedContactReplacesIt() throws Exception {
        EditContactActivity added = editContact(55, -1);
        ((EditText) added.findViewById(R.id.name)).setText("Cy");
        added.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        // The first save must finish before its row is read back.
        GalrivoMapTest.await(added::isFinishing);
        controller.pause().stop().destroy();
        CheckinContact first = new Select().from(CheckinContact.class).where("name = ?", "Cy").executeSingle();

        EditContactActivity edited = editContact(55, first.getId());
        ((EditText) edited.findViewById(R.id.phone)).setText("456");
        edited.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        // Saving an edited contact deletes its old row; the wait ends once that row is gone.
        GalrivoMapTest.await(() -> CheckinContact.getContact(first.getId()) == null);

        CheckinContact saved = new Select().from(CheckinContact.class).where("name = ?", "Cy").executeSingle();
        assertEquals("456", saved.phone);
        // The old attachment is gone from the backend, and the replacement is there under a new
        // attachment id.
        assertFalse(backend.getAttachments(55).containsKey(first.attachmentID));
        assertTrue(backend.getAttachments(55).containsKey(saved.attachmentID));
    }

    @Test
    public void aSaveThatTheBackendRefusesKeepsTheScreenAndAnUnknownCheckinClosesIt() throws Exception {
        // A token the backend does not accept makes the save fail.
        PreferenceTools.setVisitorToken(app, "wrong-token");
        EditContactActivity added = editContact(55, -1);
        ((EditText) added.findViewById(R.id.name)).setText("Eve");
        added.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        // Gives the refused request 500 ms, then idles the main looper to run its result.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(added.isFinishing());
        // Nothing is stored locally for the refused save.
        assertNull(new Select().from(CheckinContact.class).where("name = ?", "Eve").executeSingle());
        controller.pause().stop().destroy();

        // No check-in 999 was saved, so the screen finishes during setup.
        assertTrue(editContact(999, -1).isFinishing());
    }
}
