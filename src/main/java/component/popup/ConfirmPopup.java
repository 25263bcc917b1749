/*
 * Shows a title-less confirmation dialog with an OK button and an optional cancel button. Views
 * are bound once in the constructor. Either showPopup overload overwrites only the texts given as
 * non-empty, so the layout's defaults stay for null or empty arguments. It then wires the buttons
 * and shows the dialog. Every button handler dismisses the dialog before calling the caller's
 * listener, if one is set.
 */
package component.popup;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.belrovan.android.dokidoki2.kr.R;

public class ConfirmPopup extends Dialog {

    private TextView mTitle;
    private TextView mBody;
    private Button mOkBtn;
    private Button mCancelBtn;

    public ConfirmPopup(Context context) {
        super(context);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.popup_confirm);
        connectViewComponent();

        // Outside taps are ignored, but the back key can still cancel the dialog, and that path
        // calls neither listener.
        setCanceledOnTouchOutside(false);
    }

    private void connectViewComponent() {
        mTitle = (TextView) findViewById(R.id.popup_title);
        mBody = (TextView) findViewById(R.id.popup_body);
        mOkBtn = (Button) findViewById(R.id.popup_ok);
        mCancelBtn = (Button) findViewById(R.id.popup_cancel);
    }

    /**
     * This is the single-button form, and it hides cancel with GONE. Nothing in this class makes
     * cancel visible again, so a later two-button call on the same instance still leaves it
     * hidden.
     */
    public void showPopup(String title, String body, String OkText, final View.OnClickListener oklistener) {

        if (!TextUtils.isEmpty(title)) {
            mTitle.setText(title);
        }

        if (!TextUtils.isEmpty(body)) {
            mBody.setText(body);
        }

        if (!TextUtils.isEmpty(OkText)) {
            mOkBtn.setText(OkText);
        }

        mOkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (oklistener != null) {
                    oklistener.onClick(v);
                }
            }
        });

        mCancelBtn.setVisibility(View.GONE);
        show();
    }

    /**
     * This is the two-button form. A null cancellistener still lets the cancel button close the
     * dialog; it just reports nothing.
     */
    public void showPopup(String title, String body, String OkText, String CancelText, final View.OnClickListener oklistener, final View.OnClickListener cancellistener) {

        if (!TextUtils.isEmpty(title)) {
            mTitle.setText(title);
        }

        if (!TextUtils.isEmpty(body)) {
            mBody.setText(body);
        }

        if (!TextUtils.isEmpty(OkText)) {
            mOkBtn.setText(OkText);
        }

        if (!TextUtils.isEmpty(CancelText)) {
            mCancelBtn.setText(CancelText);
        }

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
