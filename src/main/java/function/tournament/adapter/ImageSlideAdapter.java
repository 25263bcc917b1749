/*
 * Pages through a list of image URLs, inflating one square image page per position and reporting
 * taps to the EstimationFragment's OnItemClick callback with the page's view and position.
 */
package function.tournament.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belrovan.android.dokidoki2.kr.R;

import function.tournament.fragment.EstimationFragment;

import java.util.ArrayList;

import util.ImageHelper;

public class ImageSlideAdapter extends PagerAdapter {
    private final Context mContext;
    private EstimationFragment.OnItemClick onItemClick;
    private final EstimationFragment mFragment;
    ArrayList<String> images;

    public ImageSlideAdapter(EstimationFragment fragment, EstimationFragment.OnItemClick onItemClick) {
        mFragment = fragment;
        // The context is read from the fragment when the adapter is built, so the fragment must
        // already be attached to an activity.
        mContext = mFragment.getActivity();
        this.onItemClick = onItemClick;
    }

    /**
     * Only swaps the reference and does not tell the pager, so callers must call
     * notifyDataSetChanged for the new images to show.
     */
    public void setData(ArrayList<String> data) {
        images = data;
    }

    @Override
    public int getCount() {
        // Before setData, or after setting null, the pager shows no pages.
        if (images == null)
            return 0;
            
        return images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public View instantiateItem(ViewGroup container, final int position) {

        LayoutInflater mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View itemView = mLayoutInflater.inflate(R.layout.vp_image, container, false);

        ImageView image = (ImageView) itemView.findViewById(R.id.image_display);
        ImageHelper.getInstance().setSquareImage(images.get(position), image, ImageHelper.IMAGE_TYPE.BIG);

        // The page is added to the container and returned as its own key, which is why
        // isViewFromObject compares identity and destroyItem removes the key as a view.
        container.addView(itemView);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position is fixed when the page is built, and a null listener makes taps do
                // nothing.
                if (onItemClick != null) {
                    onItemClick.onClick(itemView, position);
                }
            }
        });

        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

}
