/*
 * Edits or creates a contact attached to a checkin through a form with name, email, phone and web
 * address fields. onCreate loads the checkin and either the stored contact or a new one, fills the
 * form, and registers the activity as text watcher. While any field has text, the save item is
 * shown. Saving starts SendCheckinAttachmentRunnable on the executor. When
 * CheckinAttachmentSavedEvent arrives while resumed, a previously stored contact is deleted, a
 * toast confirms, and the screen closes.
 */
package com.brataro.adfairs.expoxxi.activities.checkin.attachments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.brataro.adfairs.expoxxi.R;
import com.brataro.adfairs.expoxxi.activities.checkin.add.SendCheckinAttachmentRunnable;
import com.brataro.adfairs.expoxxi.activities.menu.BaseActivity;
import com.brataro.adfairs.expoxxi.model.Checkin;
import com.brataro.adfairs.expoxxi.model.CheckinContact;
import com.brataro.adfairs.expoxxi.utils.ExecutorProvider;
import com.brataro.adfairs.expoxxi.utils.ViewUtils;
import com.brataro.adfairs.expoxxi.utils.bus.CheckinAttachmentSavedEvent;
import com.brataro.adfairs.expoxxi.views.ExhibitorTitleView;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class EditContactActivity extends BaseActivity implements TextWatcher {

    public static final String CHECKIN_DB_KEY = "checkin_db_key";
    public static final String CONTACT_DB_KEY = "note_db_key";

    /**
     * Kept from onCreateOptionsMenu for showing and hiding the save item; null before the menu is
     * created.
     */
    private Menu menu;
    private Checkin mCheckin;
    /**
     * The stored contact when a key other than -1 is passed; otherwise a new contact bound to the
     * checkin and its fair.
     */
    private CheckinContact mCheckinContact;
    /**
     * Fields whose text decides whether save is visible; stays null if onCreate returns early.
     */
    private List<EditText> fieldsToValidate;

    @InjectView(R.id.exhibitor_title_view)
    protected ExhibitorTitleView mExhibitorTitleView;

    @InjectView(R.id.name)
    protected EditText mNameText;
    @InjectView(R.id.email)
    protected EditText mEmailText;
    @InjectView(R.id.phone)
    protected EditText mPhoneText;
    @InjectView(R.id.www)
    protected EditText mWwwText;

    /**
     * contactKey is stored under CONTACT_DB_KEY. It must be present for the screen to load, and -1
     * means a new contact.
     */
    public static void startActivity(Context context, long checkinKey, long contactKey) {
        if (context != null) {
            final Intent intent = new Intent(context, EditContactActivity.class);
            intent.putExtra(CHECKIN_DB_KEY, checkinKey);
            intent.putExtra(CONTACT_DB_KEY, contactKey);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.checkin_edit_contact);
        setUpToolbarForBackBtn(R.string.toolbar_add_contact_title);
        changeToolbarIconToX();
        ButterKnife.inject(this);

        //getting extras and data
        final Bundle extras = getIntent().getExtras();
        // Without a contact key, the layout stays empty and no data or listeners are set up.
        if (extras == null || !extras.containsKey(CONTACT_DB_KEY)) {
            return;
        } else {
            // A missing checkin key reads as -1 and still goes to getCheckin. A null result closes
            // the screen.
            long checkinKey = extras.getLong(CHECKIN_DB_KEY, -1);
            mCheckin = Checkin.getCheckin(checkinKey);
            if (mCheckin == null) {
                Timber.e("No such checkin id: %s! Exiting", checkinKey);
                finish();
            } else {
                long contactKey = extras.getLong(CONTACT_DB_KEY, -1);
                if (contactKey != -1) {
                    mCheckinContact = CheckinContact.getContact(contactKey);
                } else {
                    mCheckinContact = new CheckinContact();
                    mCheckinContact.fairID = mCheckin.fairID;
                    mCheckinContact.checkin = mCheckin;
                }

                //updating info for exhibitor
                mExhibitorTitleView.setData(mCheckin.getExhibitor());
                //setting up ui basing on avaliable data
                if (mCheckinContact == null || mCheckinContact.name == null || mCheckinContact.name.isEmpty()) {
                    mNameText.requestFocus();
                } else {
                    mNameText.setText(mCheckinContact.name);
                    mPhoneText.setText(mCheckinContact.phone);
                    mEmailText.setText(mCheckinContact.email);
                    mWwwText.setText(mCheckinContact.www);
                }
                // Listeners are attached after filling, so the setText calls above do not trigger
                // showHideSaveButton.
                setUpListeners();
            }
        }
    }

    private void setUpListeners() {
        mNameText.addTextChangedListener(this);
        mEmailText.addTextChangedListener(this);
        mPhoneText.addTextChangedListener(this);
        mWwwText.addTextChangedListener(this);

        fieldsToValidate = new ArrayList<>();
        fieldsToValidate.add(mNameText);
        fieldsToValidate.add(mEmailText);
        fieldsToValidate.add(mPhoneText);
        fieldsToValidate.add(mWwwText);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Register to event bus so we are notified when runnables finish.
        bus.register(this);
    }

    @Override
    protected void onPause() {
        bus.unregister(this);
        super.onPause();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.edit_attachment, menu);
        ViewUtils.changeMenuItemsColors(this, menu);
        // Stored so showHideSaveButton can reach the save item later.
        this.menu = menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        // Every item is consumed. Home closes without saving, and save starts the send.
        switch (id) {
            case android.R.id.home:
                finish();
                break;
            case R.id.action_save:
                trySendCheckinContactToServer();
                break;
        }
        return true;
    }

    private void trySendCheckinContactToServer() {

        String name = mNameText.getText().toString();
        String email = mEmailText.getText().toString();
        String phone = mPhoneText.getText().toString();
        String www = mWwwText.getText().toString();

        // Field values are sent as typed, including empty ones. Success arrives as
        // CheckinAttachmentSavedEvent, and an edited contact is then replaced by the one sent.
        ExecutorProvider.run(new SendCheckinAttachmentRunnable(mCheckin, name, email, phone, www));
    }

    /**
     * Only onTextChanged does work; the other two TextWatcher callbacks are required but left
     * empty.
     */
    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        showHideSaveButton();
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    /**
     * Save is shown as soon as any one field has text, for example only a phone number, and hidden
     * once all four are empty. This runs on every edit of any field.
     */
    private void showHideSaveButton() {
        boolean show = false;
        for (EditText editText : fieldsToValidate) {
            if (!TextUtils.isEmpty(editText.getEditableText().toString())) {
                show = true;
                break;
            }
        }
        ViewUtils.showHideMenuItem(menu, R.id.action_save, show);
    }

    @Subscribe
    public void onCheckinContactSaved(CheckinAttachmentSavedEvent event) {
        // Any saved event received while resumed counts. A contact with an id was stored before
        // and is removed, so only the newly sent one remains. A contact object without an id is
        // skipped.
        if (mCheckinContact != null && mCheckinContact.getId() != null) {
            ExecutorProvider.run(new DeleteCheckinAttachmentRunnable(mCheckinContact));
        }
        // Confirms the save, then closes the editor.
        Toast.makeText(EditContactActivity.this, R.string.contact_saved, Toast.LENGTH_SHORT).show();
        finish();
    }
}
