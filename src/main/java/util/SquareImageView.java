/*
 * An image view that always measures as a square, copying either its measured width or, when a
 * layout attribute asks for it, its measured height onto both sides.
 */
package util;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.belrovan.android.dokidoki2.kr.R;

public  class SquareImageView extends ImageView {
	private boolean fitY = false;

	public SquareImageView(Context context) {
		super(context);
		init(context, null);
	}

	public SquareImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public SquareImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		try {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SquareImageViewFit);
			// A value of 1 in the first styleable entry selects height; any other value, including
			// the default 0 when the attribute is absent, keeps width.
			if (a.getInt(0, 0) == 1) {
				fitY = true;
			} else {
				fitY = false;
			}
			a.recycle();
		} catch (Exception e) {
			// Any failure while reading attributes falls back to width mode.
			e.printStackTrace();
			fitY = false;
		}
	}

	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		// The superclass measures first so the chosen side is known, and the other side is then
		// overwritten: for example, 300 wide by 200 high becomes 300 by 300 in width mode.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (fitY) {
			final int height = getMeasuredHeight();
			setMeasuredDimension(height, height);
		} else {
			final int width = getMeasuredWidth();
			setMeasuredDimension(width, width);
		}
	}
}
