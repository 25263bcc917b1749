/*
 * Binds one MeetingAddition entry to a row: the subject becomes the title, the heart cost becomes
 * a number or a fixed label, the type string picks a badge drawable, and the icon name is passed
 * to ImageHelper for loading. Every constructor runs init, so the child views are looked up once
 * and setData can be called again on the same row.
 */
package component.common;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrovan.android.dokidoki2.kr.R;

import data.MeetingAddition;

import util.ImageHelper;

public class MoreListLayout extends LinearLayout
{
    private Context mContext;

    // More List용 데이터
    private ImageView iv_more_item_icon;
    private ImageView iv_more_item_heart;
    private ImageView iv_more_item_type;
    private TextView tv_more_item_title;
    private TextView tv_more_item_heart_count;

    public MoreListLayout(Context context)
    {
        super(context);
        init(context);
    }

    public MoreListLayout(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public MoreListLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context)
    {
        // The layout is attached to this view itself, which is why every findViewById lookup below
        // has to come after this call.
        inflate(getContext(), R.layout.item_more_list, this);
        mContext = context;

        iv_more_item_icon = (ImageView) findViewById(R.id.iv_more_item_icon);
        iv_more_item_heart = (ImageView) findViewById(R.id.iv_more_item_heart);
        iv_more_item_type = (ImageView) findViewById(R.id.iv_more_item_type);

        tv_more_item_title = (TextView) findViewById(R.id.tv_more_item_title);
        tv_more_item_heart_count = (TextView) findViewById(R.id.tv_more_item_heart_count);
    }

    public void setData(MeetingAddition item)
    {
        tv_more_item_title.setText(item.getSubject());

        // A cost of zero shows a fixed text label in place of a number, and any other value,
        // negative ones included, is printed as it is.
        if (item.getHeart() == 0)
        {
            tv_more_item_heart_count.setText("무료");
        }
        else
            tv_more_item_heart_count.setText(String.valueOf(item.getHeart()));

        String markType = item.getType();
        // -1 means no badge matched. Matching ignores case, so "HOT" and "hot" both pick the hot
        // drawable.
        int markIconId = -1;

        if (!TextUtils.isEmpty(markType))
        {
            if (markType.equalsIgnoreCase("hot"))
                markIconId = R.drawable.list_img_hot;
            else if (markType.equalsIgnoreCase("sale"))
                markIconId = R.drawable.list_img_sale;
            else if (markType.equalsIgnoreCase("event"))
                markIconId = R.drawable.list_img_event;
            else if (markType.equalsIgnoreCase("new"))
                markIconId = R.drawable.list_img_new;
            else if (markType.equalsIgnoreCase("recommend"))
                markIconId = R.drawable.list_img_recom;
        }

        // When the type is empty or unknown, the type image is left untouched, so a reused row
        // keeps whatever badge it showed before.
        if (markIconId != -1)
            iv_more_item_type.setImageResource(markIconId);

        if (mContext != null)
        {
            // An empty icon name skips the load and likewise leaves the previous icon in place.
            if (!TextUtils.isEmpty(item.getIcon()))
            {
                ImageHelper.getInstance().setSquareImage(item.getIcon(), iv_more_item_icon, ImageHelper.IMAGE_TYPE.BASIC);
            }
        }
    }
}
