/*
 * Pages through profile image URLs and can cover every page after the first with a lock message
 * instead of loading its image. Callers set the list and the lock message and attach a click
 * listener. Because getItemPosition always answers POSITION_NONE, notifyDataSetChanged rebuilds
 * every page, so changes to the list or the lock message reach pages already on screen.
 */
package function.tournament.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrovan.android.dokidoki2.kr.R;

import fragment.BaseFragment;

import java.util.ArrayList;

import util.ImageHelper;

public class ProfileImagePagerAdapter extends PagerAdapter {
    private final Context mContext;
    private IOnItemClickListener clickListener;
    BaseFragment mFragment;
    ArrayList<String> imageList = new ArrayList<>();
    private String needShowLockMessage = "";

    /**
     * Keeps the caller's list object itself, so later addData calls append to that same list.
     */
    public void setData(BaseFragment fragment, ArrayList<String> list) {
        mFragment = fragment;
        imageList = list;
    }

    public void addData(ArrayList<String> list) {
        // Null or empty input is ignored, and the pager is not notified here in any case.
        if (list == null || list.size() <= 0)
            return;

        imageList.addAll(list);
    }

    public void setItemClickListener(IOnItemClickListener onItemClickListener) {
        clickListener = onItemClickListener;
    }

    public ProfileImagePagerAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        return imageList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public View instantiateItem(ViewGroup container, final int position) {

        LayoutInflater mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View itemView = mLayoutInflater.inflate(R.layout.layout_profile_image, container, false);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.onItemClicked(view, position);
                }
            }
        });

        ImageView image = (ImageView) itemView.findViewById(R.id.image_display);
        String url = imageList.get(position);

        FrameLayout lock = (FrameLayout) itemView.findViewById(R.id.layout_lock);
        // With a non-empty lock message, the first page still loads its image while every later
        // page only shows the message overlay and never requests its image; an empty message
        // unlocks all pages.
        if (position != 0 && !TextUtils.isEmpty(needShowLockMessage)) {
            TextView message = (TextView) itemView.findViewById(R.id.textview_lock_message);
            message.setText(needShowLockMessage);
            lock.setVisibility(View.VISIBLE);
        } else {
            ImageHelper.getInstance().setSquareImage(url, image, ImageHelper.IMAGE_TYPE.BIG);
            lock.setVisibility(View.GONE);
        }

        container.addView(itemView);
        return itemView;
    }

    /**
     * Applies to pages built afterwards, or to all pages once notifyDataSetChanged runs.
     */
    public void setNeedShowLock(String lockMessage) {
        needShowLockMessage = lockMessage;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * Reporting every page as gone makes the pager destroy and rebuild all pages on each data
     * change instead of keeping the existing views.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    public interface IOnItemClickListener {
        void onItemClicked(View view, int position);
    }

}
