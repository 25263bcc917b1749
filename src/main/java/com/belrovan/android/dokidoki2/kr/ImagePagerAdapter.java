/*
 * Pages through image file paths, inflating one album layout per page and loading the path into
 * its image view at the big size through ImageHelper. The list starts empty, and setData replaces
 * its contents.
 */
package com.belrovan.android.dokidoki2.kr;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

import util.ImageHelper;

/**
 * image viewpager adapter
 */

public class ImagePagerAdapter extends PagerAdapter {
    private Context mContext;
    /**
     * Final and reused; setData refills it, so the count always reflects the last list given.
     */
    private final ArrayList<String> filePathList;

    public ImagePagerAdapter(Context context) {
        this.mContext = context;
        filePathList = new ArrayList<>();
    }

    @Override
    public Object instantiateItem(ViewGroup collection, int position) {
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View layout = inflater.inflate(R.layout.layout_album_show, collection, false);

        ImageView imageView = (ImageView) layout.findViewById(R.id.layout_imageview);
        String filePath = filePathList.get(position);
        // Loads the image at this page's path into the page's view as a square big image.
        ImageHelper.getInstance().setSquareImage(filePath, imageView, ImageHelper.IMAGE_TYPE.BIG);


        collection.addView(layout);

        return layout;
    }

    /**
     * Copies the given paths instead of keeping the list. It does not call notifyDataSetChanged,
     * so a visible pager sees the new list only once that is called. A null argument throws in
     * addAll.
     */
    public void setData(ArrayList<String> filePath)
    {
        this.filePathList.clear();
        this.filePathList.addAll(filePath);

    }

    @Override
    public void destroyItem(ViewGroup collection, int position, Object view) {
        collection.removeView((View) view);
    }




    @Override
    public int getCount() {
        return filePathList.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // The returned layout is the page key, so identity comparison matches it.
        return arg0 == arg1;
    }
}
