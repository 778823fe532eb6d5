/*
 * Shows one exhibitor's title and its location text, looked up by the row id passed in the intent.
 */
package com.brataro.adfairs.expoxxi.activities.exhibitors;

import android.os.Bundle;
import android.widget.TextView;

import com.brataro.adfairs.expoxxi.R;
import com.brataro.adfairs.expoxxi.activities.menu.BaseActivity;
import com.brataro.adfairs.expoxxi.model.Exhibitor;

/**
 * One exhibitor: its name and where it stands. The long extra "exhibitor_id" is its row id.
 */
public class ExhibitorDetailActivity extends BaseActivity {

    public static final String EXHIBITOR_ID = "exhibitor_id";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exhibitor_detail_activity);
        setUpToolbarForBackBtn(R.string.exhibitor_detail_title);
        // A missing extra reads as -1. The return after finish matters: finish does not stop
        // onCreate, so without it the lines below would read a null exhibitor.
        Exhibitor exhibitor = Exhibitor.getById(getIntent().getLongExtra(EXHIBITOR_ID, -1));
        if (exhibitor == null) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.exhibitorText)).setText(exhibitor.title);
        ((TextView) findViewById(R.id.exhibitorSubText)).setText(exhibitor.getLocationString(this));
    }
}
