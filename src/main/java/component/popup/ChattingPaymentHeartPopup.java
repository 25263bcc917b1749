/*
 * Shows a title-less dialog that offers two paid choices and a cancel button, each with a
 * caller-supplied label and count. The constructor inflates the layout and binds every view once.
 * showPopup then fills all texts, installs the click handlers and shows the dialog, so it must run
 * after construction. Each handler dismisses the dialog first and then forwards the click to the
 * caller's listener, skipping that listener when it is null.
 */
package component.popup;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrovan.android.dokidoki2.kr.R;

public class ChattingPaymentHeartPopup extends Dialog {

    private TextView mTitle;
    private TextView mBody;
    private TextView middleButtonText;
    private TextView middleButtonCountText;
    private TextView topButtonText;
    private TextView topButtonCountText;
    private LinearLayout topButtonLayout;
    private LinearLayout middleButtonLayout;
    private Button mCancelBtn;

    public ChattingPaymentHeartPopup(Context context) {
        super(context);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.popup_chatting_payment);
        connectViewComponent();

        // The back key and outside taps cannot close it, so a button tap is the only path in this
        // class that closes it and reports a choice to the caller.
        this.setCancelable(false);
    }

    private void connectViewComponent() {
        mTitle = (TextView) findViewById(R.id.popup_title);
        mBody = (TextView) findViewById(R.id.popup_body);
        topButtonLayout = (LinearLayout) findViewById(R.id.popup_top_button);
        topButtonText = (TextView) findViewById(R.id.textview_top_button);
        topButtonCountText = (TextView) findViewById(R.id.textview_top_button_count);

        middleButtonLayout = (LinearLayout) findViewById(R.id.popup_middle_button);
        middleButtonText = (TextView) findViewById(R.id.textview_middle_button);
        middleButtonCountText = (TextView) findViewById(R.id.textview_middle_button_count);

        mCancelBtn = (Button) findViewById(R.id.popup_cancel);
    }

    /**
     * The top area calls unlimitOpenListener and the middle area calls normalOpenListener. Counts
     * are rendered with String.valueOf, so topCount 30 shows "30". All texts are set without
     * checks, so a null string leaves that view empty.
     */
    public void showPopup(String title, int middleCount, int topCount, String body, String middleText, String topText, String cancelText, final View.OnClickListener normalOpenListener, final View.OnClickListener unlimitOpenListener, final View.OnClickListener cancelListener) {

        mTitle.setText(title);
        mBody.setText(body);

        topButtonText.setText(topText);
        topButtonCountText.setText(String.valueOf(topCount));

        middleButtonText.setText(middleText);
        middleButtonCountText.setText(String.valueOf(middleCount));

        mCancelBtn.setText(cancelText);

        // dismiss runs before the callback, so any dialog the listener opens appears after this
        // one starts closing.
        topButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (unlimitOpenListener != null) {
                    unlimitOpenListener.onClick(v);
                }
            }
        });

        middleButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (normalOpenListener != null) {
                    normalOpenListener.onClick(v);
                }
            }
        });

        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                }
            }
        });

        show();
    }


}
