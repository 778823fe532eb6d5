/*
 * Edits a note of one check-in. onCreate loads the check-in and, when the note key finds a note,
 * fills the field with its text. Save hands the field's text to SendCheckinAttachmentRunnable's
 * note constructor. The screen closes with a toast only when CheckinAttachmentSavedEvent arrives,
 * so a failed upload leaves it open.
 */
package com.brataro.adfairs.expoxxi.activities.checkin.attachments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import com.brataro.adfairs.expoxxi.R;
import com.brataro.adfairs.expoxxi.activities.checkin.add.SendCheckinAttachmentRunnable;
import com.brataro.adfairs.expoxxi.activities.menu.BaseActivity;
import com.brataro.adfairs.expoxxi.model.Checkin;
import com.brataro.adfairs.expoxxi.model.CheckinNote;
import com.brataro.adfairs.expoxxi.utils.ExecutorProvider;
import com.brataro.adfairs.expoxxi.utils.bus.CheckinAttachmentSavedEvent;
import com.squareup.otto.Subscribe;

/**
 * Shows a note of a check-in and sends its edited text, as EditContactActivity does a contact.
 * An unknown check-in closes the screen.
 */
public class EditNoteActivity extends BaseActivity {

    public static final String CHECKIN_DB_KEY = "checkin_db_key";
    public static final String NOTE_DB_KEY = "note_db_key";

    private Checkin mCheckin;
    private EditText mText;

    /**
     * @param noteKey the note's row Id, -1 for a new note
     */
    public static void startActivity(Context context, long checkinKey, long noteKey) {
        context.startActivity(new Intent(context, EditNoteActivity.class).putExtra(CHECKIN_DB_KEY, checkinKey).putExtra(NOTE_DB_KEY, noteKey));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.checkin_edit_note);
        setUpToolbarForBackBtn(R.string.toolbar_note_title);
        changeToolbarIconToX();
        mText = findViewById(R.id.note);
        mCheckin = Checkin.getCheckin(getIntent().getLongExtra(CHECKIN_DB_KEY, -1));
        // A missing extra reads as -1. Returning right after finish keeps the note lookup from
        // running for a screen that is closing.
        if (mCheckin == null) {
            finish();
            return;
        }
        CheckinNote note = CheckinNote.getNote(getIntent().getLongExtra(NOTE_DB_KEY, -1));
        if (note != null) {
            mText.setText(note.text);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The saved event is received only while the screen is resumed; one posted while it is
        // paused does not reach it.
        bus.register(this);
    }

    @Override
    protected void onPause() {
        bus.unregister(this);
        super.onPause();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.edit_attachment, menu);
        // The edit_attachment menu is inflated here, and this screen makes its Save item visible.
        menu.findItem(R.id.action_save).setVisible(true);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_save) {
            // Hands the upload to ExecutorProvider and returns at once. Tapping Save again before
            // the answer arrives starts another upload.
            ExecutorProvider.run(new SendCheckinAttachmentRunnable(mCheckin, mText.getText().toString()));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Subscribe
    public void onNoteSaved(CheckinAttachmentSavedEvent event) {
        Toast.makeText(this, R.string.note_saved, Toast.LENGTH_SHORT).show();
        finish();
    }
}
