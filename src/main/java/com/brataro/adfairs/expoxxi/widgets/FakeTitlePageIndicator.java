/*
 * A horizontal strip of three TextViews that show the titles of the previous, current and next
 * pages of a PagerAdapter. Taps on the side titles and horizontal flings go through select, which
 * checks the adapter and bounds, moves mCurrent, refreshes the texts and notifies the listener.
 * setCurrentItem and setPagerAdapter only refresh the texts. update derives all three texts from
 * mCurrent and the adapter's count.
 */
package com.brataro.adfairs.expoxxi.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A title strip over a PagerAdapter, without a ViewPager: the current page's title between its
 * neighbours'. A tap on a neighbour or a swipe changes the page and tells the
 * OnPageChangedAdapter; setCurrentItem changes it silently.
 */
public class FakeTitlePageIndicator extends LinearLayout {

    /**
     * Receives the new index only for changes made through select.
     */
    public abstract static class OnPageChangedAdapter {
        public abstract void onPageChanged(int position);
    }

    private final TextView mPrevious;
    private final TextView mTitle;
    private final TextView mNext;
    private final GestureDetector mGestures;
    private PagerAdapter mAdapter;
    private OnPageChangedAdapter mListener;
    /**
     * Index of the shown page; setCurrentItem accepts any value, and update blanks each title
     * whose index falls outside the adapter.
     */
    private int mCurrent;

    public FakeTitlePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        mPrevious = addTitle(Gravity.START, 1);
        // Weights 1, 2 and 1 give the centre title half the width and each side title a quarter.
        mTitle = addTitle(Gravity.CENTER, 2);
        mNext = addTitle(Gravity.END, 1);
        mTitle.setTypeface(Typeface.DEFAULT_BOLD);
        mPrevious.setOnClickListener(v -> select(mCurrent - 1));
        mNext.setOnClickListener(v -> select(mCurrent + 1));
        mGestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Flings that are mostly vertical are left unhandled, so they aren't taken as page
                // changes.
                if (Math.abs(velocityX) <= Math.abs(velocityY)) {
                    return false;
                }
                // A leftward fling (negative velocityX) moves to the next page, a rightward one to
                // the previous.
                select(velocityX < 0 ? mCurrent + 1 : mCurrent - 1);
                return true;
            }
        });
    }

    private TextView addTitle(int gravity, float weight) {
        TextView title = new TextView(getContext());
        title.setGravity(gravity | Gravity.CENTER_VERTICAL);
        title.setSingleLine();
        // These paddings are raw pixels, not density-independent units.
        title.setPadding(16, 16, 16, 16);
        // Width 0 together with a weight lets the weights alone divide the width.
        addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, weight));
        return title;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Each touch goes to the detector first, and its result is ignored, so the children still
        // receive their clicks.
        mGestures.onTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    public void setTypeface(Typeface typeface) {
        mPrevious.setTypeface(typeface);
        mNext.setTypeface(typeface);
        // The centre title stays bold whatever typeface is passed in.
        mTitle.setTypeface(typeface, Typeface.BOLD);
    }

    public void setOnPageChangedAdapter(OnPageChangedAdapter listener) {
        mListener = listener;
    }

    public void setPagerAdapter(PagerAdapter adapter) {
        mAdapter = adapter;
        // Refreshes the titles for the current index; mCurrent is not reset.
        update();
    }

    public void setCurrentItem(int position) {
        mCurrent = position;
        update();
    }


    private void select(int position) {
        // The request is dropped when there is no adapter, when the index is outside 0 to count-1,
        // or when it is already the current page. For example, at page 0 of 3 a tap on the empty
        // previous title asks for -1 and does nothing.
        if (mAdapter != null && position >= 0 && position < mAdapter.getCount() && position != mCurrent) {
            setCurrentItem(position);
            if (mListener != null) {
                mListener.onPageChanged(position);
            }
        }
    }

    private void update() {
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        // With count 3 and mCurrent 2, the previous title shows page 1, the centre shows page 2,
        // and next is empty because 3 < 3 fails. With no adapter, count is 0, which keeps these
        // tests false for a non-negative mCurrent.
        mTitle.setText(mCurrent < count ? mAdapter.getPageTitle(mCurrent) : "");
        mPrevious.setText(mCurrent > 0 && mCurrent - 1 < count ? mAdapter.getPageTitle(mCurrent - 1) : "");
        mNext.setText(mCurrent + 1 < count ? mAdapter.getPageTitle(mCurrent + 1) : "");
    }
}
