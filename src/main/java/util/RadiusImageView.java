/*
 * Keeps a rounded-rectangle path as large as the view and rebuilds it whenever the size changes.
 * Every draw of the image is clipped to that path.
 */
package util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView whose image is clipped to a rectangle with rounded corners (8dp radius).
 */
public class RadiusImageView extends ImageView {

    private static final float RADIUS_DP = 8f;

    private final Path clipPath = new Path();
    private final RectF clipRect = new RectF();

    public RadiusImageView(Context context) {
        super(context);
    }

    public RadiusImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RadiusImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Converts 8dp to pixels. On a screen of density 2.0 the radius is 16 px.
        float radius = RADIUS_DP * getResources().getDisplayMetrics().density;
        clipRect.set(0, 0, w, h);
        clipPath.reset();
        // The path runs over the whole view, so the rounding follows the view bounds, not the
        // bounds of the drawable.
        clipPath.addRoundRect(clipRect, radius, radius, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Restoring to the saved count limits the clip to this draw, so later drawing on the same
        // canvas is not clipped.
        int saveCount = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
    }
}
