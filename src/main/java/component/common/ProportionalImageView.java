/*
 * Takes the full width it is offered and derives its height from the drawable's aspect ratio,
 * ignoring the height spec.
 */
package component.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * 가로 크기에 맞춰 이미지 비율대로 세로 크기를 정하는 ImageView.
 */
public class ProportionalImageView extends ImageView {

    public ProportionalImageView(Context context) {
        super(context);
    }

    public ProportionalImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProportionalImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable d = getDrawable();

        // drawables without an intrinsic size fall back to the default measuring
        if(d != null && d.getIntrinsicWidth() > 0) {
            // The size is taken from the width spec whatever its mode.
            int width = View.MeasureSpec.getSize(widthMeasureSpec);
            // Integer math, multiplied before dividing to keep precision: a 400 by 300 drawable at
            // width 1080 gives 300 * 1080 / 400 = 810.
            int height = d.getIntrinsicHeight() * width / d.getIntrinsicWidth();
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

}
