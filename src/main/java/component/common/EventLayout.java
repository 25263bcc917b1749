/*
 * Shows an event image in a ProportionalImageView with OK and Cancel text buttons that forward
 * their clicks to an IEventButtonClickListener set from outside. When no listener has been set,
 * button clicks do nothing. showData loads the image from a URL through ImageHelper.
 */
package component.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrovan.android.dokidoki2.kr.R;

import util.ImageHelper;

public class EventLayout extends LinearLayout {

    private Context mContext;
    private ProportionalImageView eventImageView;
    private IEventButtonClickListener linkButtonClickListener;

    /**
     * Callbacks for the two buttons; onOkClicked fires for the OK text and onCancelClicked for the
     * Cancel text.
     */
    public interface IEventButtonClickListener {
        void onOkClicked();
        void onCancelClicked();
    }

    public void setLinkButtonClickListener(IEventButtonClickListener linkButtonClickListener) {
        this.linkButtonClickListener = linkButtonClickListener;
    }

    public EventLayout(Context context) {
        this(context, null);
    }

    public EventLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_event, this, true);
        mContext = context;

        // The empty listener makes the layout itself clickable, so taps on its background are
        // consumed here instead of reaching views behind it.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        eventImageView = (ProportionalImageView) findViewById(R.id.imageview_event);

        // 버튼 리스너

        ((TextView)findViewById(R.id.textview_event_ok)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener may be set after construction or never, so it is checked on every
                // click.
                if (linkButtonClickListener != null) {
                    linkButtonClickListener.onOkClicked();
                }
            }
        });

        ((TextView)findViewById(R.id.textview_event_cancel)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (linkButtonClickListener != null) {
                    linkButtonClickListener.onCancelClicked();
                }
            }
        });
    }

    /**
     * Loads the image by URL into the proportional image view as a big image.
     */
    public void showData(String receivedEventImageUrl) {
        ImageHelper.getInstance().setSquareImage(receivedEventImageUrl, eventImageView, ImageHelper.IMAGE_TYPE.BIG);
    }
}
