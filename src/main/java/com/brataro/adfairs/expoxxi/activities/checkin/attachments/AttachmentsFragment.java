/*
 * Shows one section of a check-in's attachments as a list. The section number comes from
 * newInstance's arguments and is passed to the host activity. That activity must implement both
 * AttachmentsProvider and AttachmentClickedListener; the fragment casts getActivity() to each, so
 * any other host throws ClassCastException. The list is rebuilt from the provider on every resume
 * and on every AttachmentsRefreshEvent while resumed. Taps and long presses pass the section and
 * the row's attachment back to the host.
 */
package com.brataro.adfairs.expoxxi.activities.checkin.attachments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brataro.adfairs.expoxxi.R;
import com.brataro.adfairs.expoxxi.model.CheckinAttachment;
import com.brataro.adfairs.expoxxi.model.CheckinContact;
import com.brataro.adfairs.expoxxi.model.CheckinImage;
import com.brataro.adfairs.expoxxi.model.CheckinNote;
import com.brataro.adfairs.expoxxi.utils.bus.AttachmentsRefreshEvent;
import com.brataro.adfairs.expoxxi.utils.bus.BusProvider;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

/**
 * One section of the attachments (all, photos, notes or contacts), read from the activity
 * (AttachmentsProvider) and again on each AttachmentsRefreshEvent. A tap or a long press goes to
 * the activity (AttachmentClickedListener).
 */
public class AttachmentsFragment extends ListFragment {

    public interface AttachmentsProvider {
        ArrayList<CheckinAttachment> getAttachments(int sectionNumber);
    }

    public interface AttachmentClickedListener {
        void onAttachmentClicked(int type, CheckinAttachment attachment);

        void onAttachmentLongClicked(int sectionNumber, CheckinAttachment attachment);
    }

    private static final String SECTION = "section";

    public static AttachmentsFragment newInstance(int section) {
        Bundle args = new Bundle();
        args.putInt(SECTION, section);
        AttachmentsFragment fragment = new AttachmentsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Read on each use rather than cached; the arguments survive the fragment being recreated.
     */
    private int section() {
        return getArguments().getInt(SECTION);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setEmptyText(getString(R.string.attachments_empty));
        // Returning true consumes the long press, so the same touch does not also fire
        // onListItemClick.
        getListView().setOnItemLongClickListener((AdapterView<?> list, View row, int position, long id) -> {
            ((AttachmentClickedListener) getActivity()).onAttachmentLongClicked(section(), (CheckinAttachment) list.getItemAtPosition(position));
            return true;
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The bus reaches this fragment only between resume and pause, so refresh runs here to
        // pick up anything that changed while it was paused.
        BusProvider.getInstance().register(this);
        refresh(null);
    }

    @Override
    public void onPause() {
        BusProvider.getInstance().unregister(this);
        super.onPause();
    }

    @Subscribe
    public void refresh(AttachmentsRefreshEvent event) {
        // Builds a new adapter each time instead of updating the old one. The event itself carries
        // nothing used here, which is why onResume can pass null.
        setListAdapter(new AttachmentAdapter(getActivity(), ((AttachmentsProvider) getActivity()).getAttachments(section())));
    }

    @Override
    public void onListItemClick(ListView list, View row, int position, long id) {
        ((AttachmentClickedListener) getActivity()).onAttachmentClicked(section(), (CheckinAttachment) list.getItemAtPosition(position));
    }

    /**
     * A row per attachment: its kind's icon and its text.
     */
    private static class AttachmentAdapter extends ArrayAdapter<CheckinAttachment> {

        AttachmentAdapter(Context context, ArrayList<CheckinAttachment> attachments) {
            super(context, android.R.layout.simple_list_item_1, attachments);
        }

        /**
         * Reuses the ArrayAdapter's TextView row and adds the kind's icon at the left with 24
         * pixels of padding. Photos show their URI and notes their text. Anything that is neither
         * is taken as a contact and shown by name.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView row = (TextView) super.getView(position, convertView, parent);
            CheckinAttachment attachment = getItem(position);
            int icon;
            String text;
            if (attachment instanceof CheckinImage) {
                icon = R.drawable.photo;
                text = ((CheckinImage) attachment).uri;
            } else if (attachment instanceof CheckinNote) {
                icon = R.drawable.note;
                text = ((CheckinNote) attachment).text;
            } else {
                icon = R.drawable.contact;
                text = ((CheckinContact) attachment).name;
            }
            row.setText(text);
            row.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
            row.setCompoundDrawablePadding(24);
            return row;
        }
    }
}
