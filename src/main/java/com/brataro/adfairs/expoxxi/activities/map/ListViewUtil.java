/*
 * Adds up the heights of all adapter rows to size a ListView that shows every row. Each row is
 * built and then measured at the list's width with no height limit.
 */
package com.brataro.adfairs.expoxxi.activities.map;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

public class ListViewUtil {

	public static int getTotalHeightOfListView(ListView listView) {
	
	    ListAdapter adapter = listView.getAdapter();
	    
	    int totalHeight = 0;
	    
	    // Rows are measured in UNSPECIFIED mode, so the width is only a hint. The total counts
	    // only rows, not dividers or list padding.
	    int widthMeasure = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
	    if(listView.getWidth() == 0) widthMeasure = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
	    for (int i = 0; i < adapter.getCount(); i++) 
	    {
	        // Passing null as convertView builds a fresh row view for each position.
	        View view = adapter.getView(i, null, listView);
	
	        view.measure(
	            widthMeasure, 
	            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
	
	        totalHeight += view.getMeasuredHeight();
	
	    }
	
	    return totalHeight;
	    
	}
	
}
