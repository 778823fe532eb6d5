/*
 * Lists exhibitors from two caller-supplied lists, promoted first. applyFilter copies the entries
 * whose title matches the current filter text into two shown lists, and every position maps into
 * those: positions below the promoted count index the promoted list, and the rest index the other
 * list. A section header is drawn inside the first row of each section. The Filter only stores the
 * typed text and calls notifyDataSetChanged, which reruns applyFilter, so the source lists are
 * never changed here.
 */
package com.brataro.adfairs.expoxxi.activities.exhibitors;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.brataro.adfairs.expoxxi.R;
import com.brataro.adfairs.expoxxi.activities.map.MapVenuesAdapter;
import com.brataro.adfairs.expoxxi.model.Exhibitor;
import com.brataro.adfairs.expoxxi.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Exhibitors in two sections, the promoted ones first, each under its header; the filter keeps
 * those whose title contains the text. Item ids are the exhibitors' row ids.
 */
public class ExhibitorsAdapter extends BaseAdapter implements Filterable {

    private final Context mContext;
    private final List<Exhibitor> mAll;
    private final List<Exhibitor> mPromoted;
    private final String mPromotedHeader;
    private final String mHeader;
    private String mFilter;
    private final List<Exhibitor> mShownPromoted = new ArrayList<>();
    /**
     * The two source lists are held as given, not copied; a caller that changes them and then
     * calls notifyDataSetChanged sees the change.
     */
    private final List<Exhibitor> mShownAll = new ArrayList<>();

    /**
     * @param promotedHeader the promoted section's header; null shows the default one
     * @param header         the other section's header; null or "" shows none
     */
    public ExhibitorsAdapter(Context context, List<Exhibitor> all, List<Exhibitor> promoted, String promotedHeader, String header) {
        mContext = context;
        mAll = all;
        mPromoted = promoted;
        mPromotedHeader = promotedHeader != null ? promotedHeader : context.getString(R.string.header_promoted_exhibitors);
        mHeader = header;
        applyFilter();
    }

    private void applyFilter() {
        mShownPromoted.clear();
        mShownAll.clear();
        for (Exhibitor exhibitor : mPromoted) {
            if (matches(exhibitor)) {
                mShownPromoted.add(exhibitor);
            }
        }
        for (Exhibitor exhibitor : mAll) {
            if (matches(exhibitor)) {
                mShownAll.add(exhibitor);
            }
        }
    }

    /**
     * A null filter matches everything. Otherwise a title matches when it contains the text,
     * ignoring case in the default locale, and a null title never matches. For example, the filter
     * "ban" matches "Urban Design".
     */
    private boolean matches(Exhibitor exhibitor) {
        return mFilter == null || (exhibitor.title != null
                && exhibitor.title.toLowerCase(Locale.getDefault()).contains(mFilter.toLowerCase(Locale.getDefault())));
    }

    @Override
    public void notifyDataSetChanged() {
        applyFilter();
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mShownPromoted.size() + mShownAll.size();
    }

    @Override
    public Exhibitor getItem(int position) {
        // For example, with 2 promoted and 3 other shown rows, position 1 is the second promoted
        // row and position 3 is mShownAll.get(1).
        return position < mShownPromoted.size() ? mShownPromoted.get(position) : mShownAll.get(position - mShownPromoted.size());
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.exhibitor_row, parent, false);
            convertView.setTag(new MapVenuesAdapter.ExhibitorViewHolder(convertView));
        }
        MapVenuesAdapter.ExhibitorViewHolder holder = (MapVenuesAdapter.ExhibitorViewHolder) convertView.getTag();
        Exhibitor exhibitor = getItem(position);
        String header = null;
        // With no promoted rows shown, position 0 equals the promoted count, so the second header,
        // if set, sits on the first row. Every other row hides both header views, which matters
        // because rows are recycled.
        if (position == 0 && !mShownPromoted.isEmpty()) {
            header = mPromotedHeader;
        } else if (position == mShownPromoted.size() && mHeader != null && !mHeader.isEmpty()) {
            header = mHeader;
        }
        holder.sectionHeaderText.setVisibility(header == null ? View.GONE : View.VISIBLE);
        holder.sectionHeaderLine.setVisibility(header == null ? View.GONE : View.VISIBLE);
        holder.sectionHeaderText.setText(header);
        holder.title.setText(exhibitor.title);
        holder.subText.setText(exhibitor.getLocationString(mContext));
        ViewUtils.manageLogo(exhibitor, holder.exhibitorLogoImageView);
        return convertView;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // An empty or null text becomes a null filter, which shows every exhibitor again.
                // The actual narrowing happens in publishResults, which Android's Filter runs on
                // the UI thread.
                results.values = constraint == null || constraint.length() == 0 ? null : constraint.toString();
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                mFilter = (String) results.values;
                notifyDataSetChanged();
            }
        };
    }
}
