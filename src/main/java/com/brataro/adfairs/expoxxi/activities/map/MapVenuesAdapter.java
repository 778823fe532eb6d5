/*
 * Supplies list rows for one selected map venue: a stand yields one row per exhibitor, any other
 * venue yields a single row for the venue itself, and no venue yields no rows. getCount and
 * getItem branch on the venue type the same way, and getView fills a recycled exhibitor_row
 * through an ExhibitorViewHolder. setSelectedVenue replaces the venue and notifies the list, which
 * then asks for counts and rows again.
 */
package com.brataro.adfairs.expoxxi.activities.map;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.activeandroid.Model;
import com.brataro.adfairs.expoxxi.R;
import com.brataro.adfairs.expoxxi.model.EventSpot;
import com.brataro.adfairs.expoxxi.model.Exhibitor;
import com.brataro.adfairs.expoxxi.model.POI;
import com.brataro.adfairs.expoxxi.model.Stand;
import com.brataro.adfairs.expoxxi.model.Venue;
import com.brataro.adfairs.expoxxi.utils.FontWrapper;
import com.brataro.adfairs.expoxxi.utils.ViewUtils;
import com.brataro.adfairs.expoxxi.views.universal.CircleLogoView;

public class MapVenuesAdapter extends BaseAdapter {
    private Context context;
    public Venue selectedVenue;

    public MapVenuesAdapter(Context context, Venue selectedVenue) {
        this.context = context;
        this.selectedVenue = selectedVenue;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Rows are inflated once and reused; the holder stored in the tag saves repeated view
        // lookups.
        if (convertView == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            convertView = layoutInflater.inflate(R.layout.exhibitor_row, null);
            ExhibitorViewHolder exhibitorViewHolder = new ExhibitorViewHolder(convertView);
            convertView.setTag(exhibitorViewHolder);
        }

        ExhibitorViewHolder holder = (ExhibitorViewHolder) convertView.getTag();

        Model item = getItem(position);

        // This list has no sections, so the header parts of the shared row layout are always
        // hidden.
        holder.sectionHeaderLine.setVisibility(View.GONE);
        holder.sectionHeaderText.setVisibility(View.GONE);

        // Sets the "no data" row first. For a stand with exhibitors, the Exhibitor branch below
        // replaces it, so it only remains when item is null or of another type.
        if (selectedVenue instanceof Stand || item == null) {
            holder.title.setText(FontWrapper.attributedBoldString(this.context, context.getString(R.string.map_no_data)));
            holder.subText.setText(FontWrapper.attributedBoldString(this.context, (item == null) ? "" : item.toString()));
            holder.exhibitorLogoImageView.setVisibility(View.GONE);
        }

        if (item instanceof Exhibitor) {
            Exhibitor selectedExhibitor = (Exhibitor) item;
            holder.title.setText(selectedExhibitor.title);
            holder.subText.setText(selectedExhibitor.getLocationString(context));
            holder.exhibitorLogoImageView.setVisibility(View.VISIBLE);

            ViewUtils.manageLogo(selectedExhibitor, holder.exhibitorLogoImageView);

        } else if (item instanceof EventSpot || item instanceof POI) {
            holder.title.setText(((Venue) item).getNameString());
            holder.subText.setText(((Venue) item).getLocationString(context));
            holder.exhibitorLogoImageView.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).getId();
    }

    @Override
    public int getCount() {
        if (selectedVenue == null) {
            return 0;
        } else if (selectedVenue instanceof Stand) {
            // An empty exhibitor list counts as 0 rows, so a stand with 3 exhibitors gives 3 rows
            // while a POI or EventSpot gives 1.
            return ((Stand) selectedVenue).exhibitors().isEmpty() ? 0 : ((Stand) selectedVenue).exhibitors().size();
        } else {
            return 1;
        }
    }

    @Override
    public Model getItem(int position) {
        if (selectedVenue == null) {
            return null;
        } else if (selectedVenue instanceof Stand) {
            // With an empty exhibitor list this returns null, but getCount is 0 then, so the list
            // does not request a row.
            return ((Stand) selectedVenue).exhibitors().isEmpty()
                    ? null
                    : ((Stand) selectedVenue).exhibitors().get(position);
        } else {
            return selectedVenue;
        }
    }

    /**
     * notifyDataSetChanged makes the list call getCount and getView again for the new venue.
     */
    public void setSelectedVenue(Venue venue) {
        this.selectedVenue = venue;

        this.notifyDataSetChanged();
    }

    public static class ExhibitorViewHolder {
        public TextView sectionHeaderText;
        public View sectionHeaderLine;
        public CircleLogoView exhibitorLogoImageView;
        public TextView title;
        public TextView subText;

        /**
         * The row layout must contain all five ids; fonts are applied once here rather than on
         * every bind.
         */
        public ExhibitorViewHolder(View view) {
            sectionHeaderText = view.findViewById(R.id.sectionHeaderText);
            sectionHeaderLine = view.findViewById(R.id.sectionHeaderLine);
            exhibitorLogoImageView = view.findViewById(R.id.exhibitorLogo);
            title = view.findViewById(R.id.exhibitorText);
            subText = view.findViewById(R.id.exhibitorSubText);

            sectionHeaderText.setTypeface(FontWrapper.lightTypeface(view.getContext()));
            title.setTypeface(FontWrapper.lightTypeface(view.getContext()));
            subText.setTypeface(FontWrapper.regularTypeface(view.getContext()));
        }
    }

}
