/*
 * Works out its row width from the circle count, radius, spacing and stroke, centres that row in
 * the view, and maps page positions to x coordinates with getCircleX. onDraw, touch handling and
 * the filled indicator all use that mapping, so they stay aligned. The pager callbacks move the
 * indicator: onPageScrolled gives fractional positions during a drag, and onPageSelected sets it
 * only while the scroll state is idle. The setters that change size request a new layout as well
 * as a redraw.
 */
package component.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import net.lucode.hackware.magicindicator.abs.IPagerNavigator;

/**
 * Dot page indicator for a MagicIndicator: one outlined circle per page and a filled circle that
 * follows the pager while it scrolls. Tapping a circle reports its index.
 */
public class CircleNavigator extends View implements IPagerNavigator {

    public interface OnCircleClickListener {
        void onClick(int index);
    }

    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int strokeWidth;

    private int circleCount;
    private int radius;
    private int circleSpacing;
    private int circleColor = 0xFF8D8D8D;
    private Integer selectCircleColor;
    // Page position the filled circle is drawn at (fractional while scrolling).
    private float indicatorPosition;
    private int scrollState = ViewPager.SCROLL_STATE_IDLE;
    private OnCircleClickListener circleClickListener;

    public CircleNavigator(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        // Truncating the density can give 0 (e.g. 0.75), so the stroke is kept at least 1 pixel.
        strokeWidth = Math.max(1, (int) density);
        radius = (int) (3 * density);
        circleSpacing = (int) (8 * density);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);
        fillPaint.setStyle(Paint.Style.FILL);
    }

    public void setCircleCount(int circleCount) {
        this.circleCount = circleCount;
        requestLayout();
        invalidate();
    }

    public void setCircleColor(int circleColor) {
        this.circleColor = circleColor;
        invalidate();
    }

    public void setSelectCircleColor(int selectCircleColor) {
        this.selectCircleColor = selectCircleColor;
        invalidate();
    }

    public void setRadius(int radius) {
        this.radius = radius;
        requestLayout();
        invalidate();
    }

    public void setCircleSpacing(int circleSpacing) {
        this.circleSpacing = circleSpacing;
        requestLayout();
        invalidate();
    }

    public void setCircleClickListener(OnCircleClickListener listener) {
        circleClickListener = listener;
    }

    private int getRowWidth() {
        if (circleCount <= 0) {
            return 0;
        }
        // With 3 circles, radius 3, spacing 8 and stroke 1: 3*6 + 2*8 + 2 = 36 pixels.
        return circleCount * radius * 2 + (circleCount - 1) * circleSpacing + strokeWidth * 2;
    }

    // Centre x of the circle at (possibly fractional) page position; the row is centred in the view.
    private float getCircleX(float position) {
        float left = (getWidth() - getRowWidth()) / 2f;
        // In a 36-pixel row, circle 0 sits 4 pixels in from the row's left and each later position
        // adds 14 (diameter 6 plus spacing 8).
        return left + strokeWidth + radius + position * (radius * 2 + circleSpacing);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getRowWidth() + getPaddingLeft() + getPaddingRight();
        int height = radius * 2 + strokeWidth * 2 + getPaddingTop() + getPaddingBottom();
        // resolveSize keeps the wanted size within the parent's measure spec.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (circleCount <= 0) {
            return;
        }
        float centerY = getHeight() / 2f;
        strokePaint.setColor(circleColor);
        for (int i = 0; i < circleCount; i++) {
            canvas.drawCircle(getCircleX(i), centerY, radius, strokePaint);
        }
        fillPaint.setColor(selectCircleColor != null ? selectCircleColor : circleColor);
        canvas.drawCircle(getCircleX(indicatorPosition), centerY, radius, fillPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (circleClickListener == null || circleCount <= 0) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // The circle whose slot (circle plus half the spacing on each side) holds the touch.
            float slot = radius * 2 + circleSpacing;
            // With slot 14, a touch 10 pixels right of circle 0's centre gives floor(17/14) = 1.
            // Math.floor rather than a cast sends touches left of the first slot to -1 instead of
            // 0, so they are ignored.
            int index = (int) Math.floor((event.getX() - getCircleX(0) + slot / 2) / slot);
            if (index >= 0 && index < circleCount) {
                circleClickListener.onClick(index);
            }
        }
        // Returning true for ACTION_DOWN as well is what makes the view receive the later
        // ACTION_UP.
        return true;
    }

    @Override
    public void onAttachToMagicIndicator() {
    }

    @Override
    public void onDetachFromMagicIndicator() {
    }

    @Override
    public void notifyDataSetChanged() {
        requestLayout();
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (circleCount <= 0) {
            return;
        }
        // The clamp keeps the filled circle on the last dot when the pager has more pages than
        // there are circles.
        indicatorPosition = Math.min(position + positionOffset, circleCount - 1);
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        // While the pager moves, onPageScrolled already places the circle smoothly.
        if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
            indicatorPosition = position;
            invalidate();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        scrollState = state;
    }
}
