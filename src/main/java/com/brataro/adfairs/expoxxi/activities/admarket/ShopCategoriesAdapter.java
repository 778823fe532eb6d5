/*
 * Backs a list of exhibitor categories with one text row per category, showing its name. setData
 * swaps the whole list and redraws, and each row's id is the category's stored row id.
 */
package com.brataro.adfairs.expoxxi.activities.admarket;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brataro.adfairs.expoxxi.model.ExhibitorCategory;

import java.util.ArrayList;
import java.util.List;

/**
 * The fair's exhibitor categories, one row each.
 */
public class ShopCategoriesAdapter extends BaseAdapter {

    private final Context mContext;
    /**
     * Starts empty so the list can be shown before setData is first called.
     */
    private List<ExhibitorCategory> mCategories = new ArrayList<>();

    public ShopCategoriesAdapter(Context context) {
        mContext = context;
    }

    /**
     * Keeps the caller's list itself, not a copy, and then tells the list view to redraw.
     */
    public void setData(List<ExhibitorCategory> categories) {
        mCategories = categories;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mCategories.size();
    }

    @Override
    public ExhibitorCategory getItem(int position) {
        return mCategories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The platform's simple_list_item_1 row is a single TextView, which the cast below
            // relies on.
            convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView).setText(getItem(position).name);
        return convertView;
    }
}
