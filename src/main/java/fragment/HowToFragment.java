/*
 * Shows the how-to guide as a swipeable ViewPager with one circle indicator per GuidePagerAdapter
 * page. The two stay in sync in both directions: tapping a circle moves the pager, and
 * ViewPagerHelper moves the indicator on swipes.
 */
package fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belrovan.android.dokidoki2.kr.GuidePagerAdapter;
import com.belrovan.android.dokidoki2.kr.R;

import component.common.CircleNavigator;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;

public class HowToFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_howto, null);
        final ViewPager viewPager = (ViewPager) view.findViewById(R.id.view_pager);
        viewPager.setAdapter(new GuidePagerAdapter(getActivity()));
        MagicIndicator indicator = (MagicIndicator) view.findViewById(R.id.indicator);
        CircleNavigator circleNavigator = new CircleNavigator(getActivity());
        // The count is read from the adapter after it is set, so the number of circles matches the
        // number of guide pages.
        circleNavigator.setCircleCount(viewPager.getAdapter().getCount());
        circleNavigator.setCircleColor(Color.parseColor("#B0D6CE"));
        // The radius truncates the dimension to int, while the spacing uses getDimensionPixelSize,
        // which rounds to whole pixels.
        circleNavigator.setRadius((int)getResources().getDimension(R.dimen.x12));
        circleNavigator.setCircleSpacing(getResources().getDimensionPixelSize(R.dimen.x24));
        circleNavigator.setCircleClickListener(new CircleNavigator.OnCircleClickListener() {
            @Override
            public void onClick(int index) {
                viewPager.setCurrentItem(index);
            }
        });
        indicator.setNavigator(circleNavigator);
        ViewPagerHelper.bind(indicator, viewPager);
        return view;
    }
}
