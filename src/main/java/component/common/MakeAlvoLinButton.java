/*
 * Wraps the layout_make_love_table layout in a FrameLayout, so placing this view in XML or code
 * brings in that layout's content.
 */
package component.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.belrovan.android.dokidoki2.kr.R;

public class MakeAlvoLinButton extends FrameLayout {

    /**
     * Code-created instances share the inflating constructor.
     */
    public MakeAlvoLinButton(Context context) {
        this(context, null);
    }

    public MakeAlvoLinButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_make_love_table, this, true);
    }
}
