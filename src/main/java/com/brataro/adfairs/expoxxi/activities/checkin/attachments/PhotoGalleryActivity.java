/*
 * Shows a swipeable gallery of photos, one zoomable PhotoView per page, built from the URI strings
 * passed to start. The pager creates a page view as a page comes near and removes it as it goes
 * away, so only nearby photos are loaded. The gallery opens at the given position.
 */
package com.brataro.adfairs.expoxxi.activities.checkin.attachments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.brataro.adfairs.expoxxi.R;
import com.brataro.adfairs.expoxxi.activities.menu.BaseActivity;

import uk.co.senab.photoview.PhotoView;

/**
 * Shows photos one at a time, zoomable, starting at the given one.
 */
public class PhotoGalleryActivity extends BaseActivity {

    public static final String POSITION = "position";
    public static final String URIS = "uris";

    public static void start(Context context, int position, String[] imageUris) {
        context.startActivity(new Intent(context, PhotoGalleryActivity.class).putExtra(POSITION, position).putExtra(URIS, imageUris));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_gallery_activity);
        setUpToolbarForBackBtn(R.string.attachments_photos);
        // The URI array must be present, since the adapter reads its length and entries without a
        // null check.
        final String[] uris = getIntent().getStringArrayExtra(URIS);
        ViewPager pager = findViewById(R.id.pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return uris.length;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                PhotoView photo = new PhotoView(container.getContext());
                photo.setImageURI(Uri.parse(uris[position]));
                container.addView(photo, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return photo;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the view itself as the page key, so a plain identity
                // check matches the two.
                return view == object;
            }
        });
        // Called after the adapter is set, so ViewPager clamps the position into the array's
        // range: 5 with three photos opens the third. A missing position opens the first photo.
        pager.setCurrentItem(getIntent().getIntExtra(POSITION, 0));
    }
}
