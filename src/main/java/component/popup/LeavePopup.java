/*
 * Shows a title-less confirmation dialog that also holds a text field, following the same show
 * flow as ConfirmPopup. Views are bound once in the constructor. A showPopup overload overwrites
 * only the non-empty texts, wires the buttons and shows the dialog. The field's contents are not
 * passed to either listener, so a caller reads them through getEditText. The field keeps its text
 * after dismiss, which runs before the OK listener.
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
import android.widget.EditText;
import android.widget.TextView;

import com.belrovan.android.dokidoki2.kr.R;

public class LeavePopup extends Dialog {

    private TextView mTitle;
    private TextView mBody;
    private Button mOkBtn;
    private Button mCancelBtn;
    private EditText mEditText;

    public LeavePopup(Context context) {
        super(context);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.popup_leave);
        connectViewComponent();
    }

    private void connectViewComponent() {
        mTitle = (TextView) findViewById(R.id.popup_title);
        mBody = (TextView) findViewById(R.id.popup_body);
        mOkBtn = (Button) findViewById(R.id.popup_ok);
        mCancelBtn = (Button) findViewById(R.id.popup_cancel);
        mEditText = (EditText) findViewById(R.id.popup_edittext);
    }

    /**
     * Returns the field itself, so a caller can also prefill or change it before showing the
     * dialog.
     */
    public EditText getEditText() {
        return mEditText;
    }

    /**
     * This is the one-button form. Cancel is hidden with GONE and nothing in this class restores
     * it. Empty or null arguments keep the layout's texts.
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
     * This is the two-button form. Each handler dismisses first and then calls its listener when
     * that listener is non-null. The back key, left at Dialog's default, can still close the
     * dialog without calling either listener.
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
