/*
 * Shows a product's name and formatted price in a popup list row. Each constructor inflates the
 * layout once through initLayout, and setData can then be called any number of times.
 */
package component.common;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrovan.android.dokidoki2.kr.R;

import data.Product;

import java.text.DecimalFormat;

public class StorePopupItemLayout extends RelativeLayout
{
    private TextView tv_meeting_count;
    private TextView tv_meeting_price;

    public StorePopupItemLayout(Context context)
    {
        super(context);
        initLayout();
    }

    public StorePopupItemLayout(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        initLayout();
    }

    public StorePopupItemLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initLayout();
    }

    private void initLayout()
    {
        // Attaches into this view, so the two lookups that follow only work after this call.
        inflate(getContext(), R.layout.store_popup_item, this);

        tv_meeting_count = (TextView) findViewById(R.id.tv_meeting_count);
        tv_meeting_price = (TextView) findViewById(R.id.tv_meeting_price);
    }

    public void setData(Product data)
    {
        tv_meeting_count.setText(data.getName());

        // Uses the same thousands grouping as the store rows: 12000 becomes "12,000", which
        // str_price then wraps.
        DecimalFormat formatter = new DecimalFormat("###,###,###,###");
        String price = String.format(getContext().getString(R.string.str_price),
                formatter.format(data.getPrice()));
        tv_meeting_price.setText(price);
    }
}
