/*
 * Shows a title-less two-button dialog with a caller-supplied message. The constructor inflates
 * the layout, sets the message and binds the buttons. showPopup then attaches handlers that
 * dismiss the dialog and call the matching listener, if any, and shows the dialog.
 */
package component.popup;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.belrovan.android.dokidoki2.kr.R;

public class EmptyHeartPopup extends Dialog {

    private Button mOkBtn;
    private Button mCancelBtn;

    public EmptyHeartPopup(Context context, String message) {
        super(context);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.popup_empty_heart);
        ((TextView)findViewById(R.id.popup_empty_heart_msg)).setText(message);
        connectViewComponent();
    }

    private void connectViewComponent() {
        mOkBtn = findViewById(R.id.popup_ok);
        mCancelBtn = findViewById(R.id.popup_cancel);
    }

    /**
     * The back key stays at Dialog's default, so it can close the dialog without calling either
     * listener.
     */
    public void showPopup(final View.OnClickListener oklistener, final View.OnClickListener cancellistener) {
        mOkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (oklistener != null) {
                    oklistener.onClick(v);
                }
            }
        });

        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (cancellistener != null) {
                    cancellistener.onClick(v);
                }
            }
        });
        show();
    }
}
