package component.common;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that scales its drawable to fit and centers it, then shifts it down so the
 * drawable's bottom edge meets the view's bottom edge.
 */
public class GuideImageView extends ImageView {
    public GuideImageView(Context context) {
        this(context, null);
    }

    public GuideImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The image matrix set in onSizeChanged takes effect only with MATRIX scaling.
        setScaleType(ScaleType.MATRIX);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        Drawable d = getDrawable();

        if (d != null) {
            // create the matrix to scale the drawable
            Matrix matrix = new Matrix();

            float dy;

            RectF drawableRectF = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());

            RectF imageViewRect = new RectF(0, 0, w, h);
            matrix.setRectToRect(drawableRectF, imageViewRect, Matrix.ScaleToFit.CENTER);

            // figure out where the bottom-left point of the drawable would be
            float[] points = new float[] {0, d.getIntrinsicHeight() };
            matrix.mapPoints(points);

            // move the y axis so the bottom of the drawable aligns with the bottom of the imageview
            dy = h - points[1];

            matrix.postTranslate(0, dy);

            setImageMatrix(matrix);
        }
    }
}
