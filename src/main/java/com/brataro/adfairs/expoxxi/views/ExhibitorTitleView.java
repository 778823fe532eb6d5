/*
 * A heading view that reuses the exhibitor row layout with its section header hidden. It fills the
 * name, the location text and the logo from an Exhibitor.
 */
package com.brataro.adfairs.expoxxi.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brataro.adfairs.expoxxi.R;
import com.brataro.adfairs.expoxxi.model.Exhibitor;
import com.brataro.adfairs.expoxxi.utils.ViewUtils;

/**
 * An exhibitor's logo, name and place, as a heading.
 */
public class ExhibitorTitleView extends LinearLayout {

    public ExhibitorTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot true inflates the row's views straight into this LinearLayout.
        LayoutInflater.from(context).inflate(R.layout.exhibitor_row, this, true);
        // The row layout also has a section header and divider, which this heading hides.
        findViewById(R.id.sectionHeaderText).setVisibility(GONE);
        findViewById(R.id.sectionHeaderLine).setVisibility(GONE);
    }

    /**
     * A null exhibitor clears both texts; the logo is set either way.
     */
    public void setData(Exhibitor exhibitor) {
        ((TextView) findViewById(R.id.exhibitorText)).setText(exhibitor == null ? "" : exhibitor.title);
        ((TextView) findViewById(R.id.exhibitorSubText)).setText(exhibitor == null ? "" : exhibitor.getLocationString(getContext()));
        ViewUtils.manageLogo(exhibitor, findViewById(R.id.exhibitorLogo));
    }
}
