/*
 * Hosts a swipeable pager of ready-built AdvertiseLayout views, with a circle indicator that
 * tracks the current page. The caller passes the page views in, and the inner adapter keeps them
 * in a list and adds each one as a page on demand. The adapter rebuilds the indicator every time
 * its data changes, so the dot count follows the list size. updateAdvertise refreshes every page's
 * views in place.
 */
package component.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.belrovan.android.dokidoki2.kr.R;

import java.util.ArrayList;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;

public class AdvertisePagerLayout extends FrameLayout {

    private Context mContext;
    private ViewPager pagerLayout;
    private AdvertisePagerAdapter pagerAdapter;
    private MagicIndicator mIndicator;

    public AdvertisePagerLayout(Context context) {
        this(context, null);
    }

    public AdvertisePagerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_advertise_pager, this, true);

        mContext = context;
        pagerLayout = (ViewPager) findViewById(R.id.layout_pager);
        // The context is cast to Activity here, so this layout has to be created from an Activity.
        pagerAdapter = new AdvertisePagerAdapter((Activity) mContext);
        mIndicator = (MagicIndicator) findViewById(R.id.indicator);

        // The adapter must be attached before setIndicator, which reads its count through the
        // pager.
        pagerLayout.setAdapter(pagerAdapter);
        setIndicator();
        ViewPagerHelper.bind(mIndicator, pagerLayout);
    }

    /**
     * Rebuilds the navigator from scratch with one circle per page, so zero pages gives zero
     * circles. It runs from the constructor and again from the adapter's notifyDataSetChanged.
     */
    private void setIndicator() {
        CircleNavigator circleNavigator = new CircleNavigator(mContext);
        circleNavigator.setCircleCount(pagerLayout.getAdapter().getCount());
        circleNavigator.setCircleColor(Color.parseColor("#B0D6CE"));
        circleNavigator.setRadius((int) getResources().getDimension(R.dimen.x12));
        mIndicator.setNavigator(circleNavigator);
        mIndicator.onPageSelected(pagerLayout.getCurrentItem());
    }

    /**
     * Appends to the pages already present instead of replacing them; call clearPagerData first to
     * replace them.
     */
    public void setAdvertiseListData(ArrayList<AdvertiseLayout> data) {
        pagerAdapter.setAdvertiseListData(data);
    }

    public void clearPagerData() {
        pagerAdapter.clearData();
    }

    public void updateAdvertise() {
        pagerAdapter.updateAdvertise();
    }

    public class AdvertisePagerAdapter extends PagerAdapter {

        private ArrayList<AdvertiseLayout> advertiseItemList = new ArrayList<>();
        private Activity mActivity;
        private View mCurrentPage;

        public AdvertisePagerAdapter(Activity activity) {
            mActivity = activity;
        }

        /**
         * The pager is notified here so the page count and indicator follow the cleared list.
         */
        public void clearData() {
            if (advertiseItemList != null) {
                advertiseItemList.clear();
            }
            notifyDataSetChanged();
        }

        public void updateAdvertise() {
            // Each page must already hold its advertise data, since updateViewState reads it
            // without a null check.
            if (advertiseItemList != null && advertiseItemList.size() > 0) {
                for (AdvertiseLayout item : advertiseItemList) {
                    item.updateViewState();
                }
            }
        }

        public void setAdvertiseListData(ArrayList<AdvertiseLayout> data) {
            // Null or empty input is ignored and does not notify the pager.
            if (data == null || data.size() <= 0) {
                return;
            }

            advertiseItemList.addAll(data);
            notifyDataSetChanged();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position){
            // The page object is the AdvertiseLayout itself, so isViewFromObject can compare by
            // identity. The same view instance is added again whenever its page is recreated,
            // after destroyItem has removed it from the container.
            View v = advertiseItemList.get(position);
            container.addView(v, 0);

            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View)object);
        }

        @Override
        public int getCount() {
            if (advertiseItemList != null && advertiseItemList.size() != 0) {
                return advertiseItemList.size();
            } else {
                return 0;
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            mCurrentPage = (View)object;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
            // Calls the outer layout's setIndicator so the dot count matches the new list size
            // after every add or clear.
            setIndicator();
        }
    }
}
