/*
 * Supplies the four guide pages for GuideActivity's pager. Each page is inflated from one layout
 * and shows a caption image on top and an illustration below. Both images are taken from two
 * parallel resource arrays at the same index.
 */
package com.belrovan.android.dokidoki2.kr;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * GuieActivity에 viewpager adapter
 */
public class GuidePagerAdapter extends PagerAdapter {
    /**
     * Must stay the same length as BOTTOM_IMAGES; getCount uses this array, so a shorter bottom
     * array would throw in instantiateItem.
     */
    private int[] TOP_IMAGES = new int[]{
            R.drawable.login_text_1, R.drawable.login_text_2, R.drawable.login_text_3, R.drawable.login_text_4
    };

    private int[] BOTTOM_IMAGES = new int[]{
            R.drawable.guide_01_image, R.drawable.guide_02_image, R.drawable.guide_03_image, R.drawable.guide_04_image
    };

    private final Context mContext;

    public GuidePagerAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        return TOP_IMAGES.length;
    }

    @Override
    public View instantiateItem(ViewGroup collection, int position) {
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View layout;

        // Inflated without attaching, then added by hand so the page view can be returned as the
        // pager's key.
        layout = inflater.inflate(R.layout.layout_guide_other, collection, false);
        ImageView imageviewTop = (ImageView) layout.findViewById(R.id.imageview_top);
        ImageView imageviewBottom = (ImageView) layout.findViewById(R.id.imageview_bottom);

        imageviewTop.setImageResource(TOP_IMAGES[position]);
        imageviewBottom.setImageResource(BOTTOM_IMAGES[position]);



        collection.addView(layout);

        return layout;
    }

    @Override
    public void destroyItem(ViewGroup collection, int position, Object view) {
        collection.removeView((View) view);
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // The page view itself is the key object, so identity comparison is enough.
        return arg0 == arg1;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager rebuild every page whenever the data set changes.
        return POSITION_NONE;
    }
}
