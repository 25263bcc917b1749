/*
 * Shows a title-less dialog that asks the user to confirm a heart payment, displaying the cost
 * with a leading minus. Views are bound once in the constructor. A showPopup overload sets every
 * text without checks, so null or empty arguments clear the layout's defaults. It then wires the
 * buttons to dismiss the dialog and call the caller's listener, if one is set, and shows the
 * dialog.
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

public class PaymentHeartPopup extends Dialog {

    private TextView mTitle;
    private TextView mBody;
    private Button mOkBtn;
    private Button mCancelBtn;
    private TextView mPaymentHeartCnt;

    public PaymentHeartPopup(Context context) {
        super(context);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.popup_payment);
        connectViewComponent();
    }

    private void connectViewComponent() {
        mTitle = (TextView) findViewById(R.id.popup_title);
        mPaymentHeartCnt = (TextView) findViewById(R.id.popup_heart_count);
        mBody = (TextView) findViewById(R.id.popup_body);
        mOkBtn = (Button) findViewById(R.id.popup_ok);
        mCancelBtn = (Button) findViewById(R.id.popup_cancel);
    }

    /**
     * This is the one-button form and takes the cost as a String, so content "10" shows " - 10".
     */
    public void showPopup(String title, String content, String Body, String OkText, final View.OnClickListener oklistener) {
        mTitle.setText(title);
        mPaymentHeartCnt.setText(" - " + content);
        mBody.setText(Body);
        mOkBtn.setText(OkText);
        mOkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (oklistener != null) {
                    oklistener.onClick(v);
                }
            }
        });
        // Cancel is hidden with GONE. The two-button overload never makes it visible again, so a
        // reused instance keeps it hidden.
        mCancelBtn.setVisibility(View.GONE);
        show();
    }


    /**
     * This is the two-button form and takes the cost as an int, rendered by concatenation: content
     * 10 shows " - 10" and content 0 shows " - 0".
     */
    public void showPopup(String title, int content, String Body, String OkText, String CancelText, final View.OnClickListener oklistener, final View.OnClickListener cancellistener) {
        mTitle.setText(title);
        mPaymentHeartCnt.setText(" - " + content);
        mBody.setText(Body);
        mOkBtn.setText(OkText);
        mCancelBtn.setText(CancelText);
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
