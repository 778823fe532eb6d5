/*
 * Lists the exhibitors of one fair that belong to one category, sorted by title, with the
 * category's name as the toolbar title. getIntent builds the launch intent with the three extras
 * this screen reads.
 */
package com.brataro.adfairs.expoxxi.activities.admarket.category;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.activeandroid.query.Select;
import com.brataro.adfairs.expoxxi.R;
import com.brataro.adfairs.expoxxi.activities.exhibitors.ExhibitorsAdapter;
import com.brataro.adfairs.expoxxi.activities.menu.BaseActivity;
import com.brataro.adfairs.expoxxi.model.Exhibitor;

import java.util.ArrayList;

/**
 * The exhibitors of one category of a fair, by title.
 */
public class ExhibitorsByCategoryActivity extends BaseActivity {

    public static final String FAIR_ID = "fair_id";
    public static final String CATEGORY_ID = "category_id";
    public static final String CATEGORY_NAME = "category_name";

    /**
     * The category name is used only for the title; the two ids drive the query.
     */
    public static Intent getIntent(Context context, long fairId, long categoryId, String categoryName) {
        return new Intent(context, ExhibitorsByCategoryActivity.class)
                .putExtra(FAIR_ID, fairId)
                .putExtra(CATEGORY_ID, categoryId)
                .putExtra(CATEGORY_NAME, categoryName);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exhibitors_activity);
        setUpToolbarForBackBtn(R.string.main_page_fairs);
        getSupportActionBar().setTitle(getIntent().getStringExtra(CATEGORY_NAME));
        ListView list = findViewById(R.id.list);
        // The adapter gets an empty promoted list and null headers, so no section header ever
        // shows. The promoted header needs at least one promoted row, and a null second header
        // shows none. A missing fair or category extra reads as -1.
        list.setAdapter(new ExhibitorsAdapter(this, new Select().from(Exhibitor.class)
                .where("fairID = ? AND category = ?", getIntent().getLongExtra(FAIR_ID, -1), getIntent().getLongExtra(CATEGORY_ID, -1))
                .orderBy("title").execute(), new ArrayList<Exhibitor>(), null, null));
    }
}
