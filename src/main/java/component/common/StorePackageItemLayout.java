/*
 * Shows a subscription product in one of two layouts, subscribed or not, each with its own price
 * text.
 */
package component.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrovan.android.dokidoki2.kr.R;

import data.SubscriptionItem;

public class StorePackageItemLayout extends LinearLayout
{
    LinearLayout notSubscribeLayout;
    TextView payCountTextView;

    LinearLayout subscribeLayout;
    TextView payCount2TextView;

    public StorePackageItemLayout(Context context)
    {
        this(context, null);
    }

    public StorePackageItemLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // Both attribute-taking constructors run init, and the one-argument constructor chains to
        // them, so inflation happens once per instance.
        init();
    }

    public StorePackageItemLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init();
    }

    private void init()
    {
        inflate(getContext(), R.layout.subscribe_item, this);

        notSubscribeLayout = (LinearLayout) findViewById(R.id.layout_not_subscribe);
        payCountTextView = (TextView) findViewById(R.id.text_pay_count);

        subscribeLayout = (LinearLayout) findViewById(R.id.layout_subscribe);
        payCount2TextView = (TextView) findViewById(R.id.text_pay_count2);
    }

    public void updateInfo(SubscriptionItem item, boolean isSubscribe)
    {
        // A currency suffix is appended to the item's comma-grouped price, so "9,900" becomes
        // "9,900원".
        String price = String.format("%s원", item.getPriceWithComma());

        // 구독 중인 경우
        if (isSubscribe)
        {
            // Each branch writes the price only into its own layout's view. When a later call
            // flips the flag, that call fills the other view.
            subscribeLayout.setVisibility(VISIBLE);
            notSubscribeLayout.setVisibility(GONE);

            payCount2TextView.setText(price);
        }
        else    // 미 구독중인 경우
        {
            subscribeLayout.setVisibility(GONE);
            notSubscribeLayout.setVisibility(VISIBLE);

            payCountTextView.setText(price);
        }
    }
}
