package com.brataro.adfairs.expoxxi.views.map;

import android.content.Context;
import android.support.v7.widget.AppCompatImageButton;
import android.util.AttributeSet;

/**
 * The map's locate button; once the visitor is located it shows its compass state (selected).
 */
public class CompassButton extends AppCompatImageButton {

    public CompassButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isCompass() {
        return isSelected();
    }

    public void setCompass(boolean compass) {
        setSelected(compass);
    }
}
