/*
 * Feeds a ViewPager one full-size image page per drawable id in the given list. Each page is a new
 * ImageView stretched to fill (FIT_XY) and added to the container. That view is also the page's
 * key, so isViewFromObject compares identity and destroyItem removes the same view.
 */
package com.tortavex.videoplayer.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * One page per drawable id of the list, in list order, so the pager's current item indexes the
 * same list.
 */
public class ThemeAdapter extends PagerAdapter {
    Context myContext;
    /**
     * The constructor stores the caller's list itself, not a copy.
     */
    ArrayList<Integer> imagesList;

    public ThemeAdapter(Context context, ArrayList<Integer> list) {
        myContext = context;
        imagesList = list;
    }

    @Override
    public int getCount() {
        return imagesList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(myContext);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setImageResource(imagesList.get(position));
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
