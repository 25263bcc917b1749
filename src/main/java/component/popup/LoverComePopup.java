/*
 * Shows a title-less notice with the number of hearts added, a fixed body string from resources
 * and one OK button. The count and body are set at construction. showPopup wires OK, makes the
 * dialog cancelable, routes cancellation to the same listener and shows the dialog.
 */
package component.popup;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.belrovan.android.dokidoki2.kr.R;

public class LoverComePopup extends Dialog {
    private Context mContext;
    private Button mOkBtn;
    private TextView mFillHeartText;
    private TextView mFillHeartFullText;

    public LoverComePopup(Context context, int fillCnt) {
        super(context);
        mContext = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.popup_lover_come);
        connectViewComponent();

        initPopup(fillCnt);
    }

    private void initPopup(int fillCnt) {
        // The count is shown by string concatenation, so fillCnt 5 displays "+5".
        mFillHeartText.setText("+"+fillCnt);
        mFillHeartFullText.setText(mContext.getResources().getString(R.string.str_2a_body));
    }

    private void connectViewComponent() {
        mOkBtn = (Button) findViewById(R.id.popup_ok);
        mFillHeartText = (TextView) findViewById(R.id.fill_heart);
        mFillHeartFullText = (TextView) findViewById(R.id.fill_heart_full);
    }

    public void showPopup(final View.OnClickListener oklistener) {

        mOkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (oklistener != null) {
                    oklistener.onClick(v);
                }
            }
        });

        // Cancelling also runs the OK listener but passes null as the view, so that listener must
        // not rely on its View argument. The OK button calls dismiss, which does not fire the
        // cancel listener, so each close runs the listener once.
        setCancelable(true);

        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (oklistener != null) {
                    oklistener.onClick(null);
                }
            }
        });

        show();
    }

}
