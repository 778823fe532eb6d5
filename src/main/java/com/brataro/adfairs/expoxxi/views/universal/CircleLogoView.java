package com.brataro.adfairs.expoxxi.views.universal;

import android.content.Context;
import android.util.AttributeSet;

/**
 * An exhibitor's logo in a circle.
 */
public class CircleLogoView extends CircleImageView {

    public CircleLogoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
