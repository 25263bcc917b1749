/*
 * Shows one piece of tag text inside this frame: the constructor inflates the tag layout into the
 * view and keeps its text child, and setTagText writes directly to that child.
 */
package component.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belrovan.android.dokidoki2.kr.R;

public class TagTextView extends FrameLayout {

    private TextView tagTextView;

    public TagTextView(Context context) {
        this(context, null);
    }

    public TagTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot set to true, inflate returns this view itself, so the text view is
        // searched among the children that were just added.
        ViewGroup mainView = (ViewGroup) inflater.inflate(R.layout.layout_tag_textview, this, true);

        tagTextView = mainView.findViewById(R.id.textview_tag);
    }

    public void setTagText(String tag) {
        tagTextView.setText(tag);
    }

}
