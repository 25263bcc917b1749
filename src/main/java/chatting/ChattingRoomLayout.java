package chatting;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Root layout of the chat room. It reports every size change (e.g. the soft keyboard opening or
 * closing) so the message list can keep its last message in view.
 */
public class ChattingRoomLayout extends RelativeLayout {

    public interface ViewResizeEventListener {
        void onResized();
    }

    private ViewResizeEventListener resizeEventListener;

    public ChattingRoomLayout(Context context) {
        super(context);
    }

    public ChattingRoomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChattingRoomLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnResizeEventListener(ViewResizeEventListener listener) {
        resizeEventListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (resizeEventListener != null) {
            resizeEventListener.onResized();
        }
    }
}
