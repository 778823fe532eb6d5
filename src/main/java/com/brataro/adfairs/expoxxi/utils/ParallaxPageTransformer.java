package com.brataro.adfairs.expoxxi.utils;

import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Moves chosen views of a page slower than the page while it slides, for a parallax effect.
 */
public class ParallaxPageTransformer implements ViewPager.PageTransformer {

    private final List<ParallaxTransformInformation> mViews = new ArrayList<>();

    public ParallaxPageTransformer addViewToParallax(ParallaxTransformInformation information) {
        mViews.add(information);
        return this;
    }

    @Override
    public void transformPage(View page, float position) {
        for (ParallaxTransformInformation information : mViews) {
            View view = page.findViewById(information.viewResId);
            if (view != null) {
                float factor = position > 0 ? information.parallaxEnter : information.parallaxExit;
                // The page moves by position * width; the view is held back by a share of that.
                view.setTranslationX(-position * page.getWidth() / factor);
            }
        }
    }

    /**
     * A view of the page (by id) and how strongly it is held back while the page comes in and
     * goes out: it moves 1 - 1/factor as fast as the page.
     */
    public static class ParallaxTransformInformation {
        final int viewResId;
        final float parallaxEnter;
        final float parallaxExit;

        public ParallaxTransformInformation(int viewResId, float parallaxEnter, float parallaxExit) {
            this.viewResId = viewResId;
            this.parallaxEnter = parallaxEnter;
            this.parallaxExit = parallaxExit;
        }
    }
}
