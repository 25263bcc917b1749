/*
 * Builds, but does not show, a vertically centred Toast from the view_toast layout; the text goes
 * to the view with id com.facebook.R.id.message, so that layout must contain this id or setText
 * throws NullPointerException. Callers must call show().
 */
package util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.belrovan.android.dokidoki2.kr.R;

public class KakaoToast {
    public static Toast makeToast(Context context, String msg, int duration) {
        LayoutInflater inflate =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflate.inflate(R.layout.view_toast, null);
        TextView message = (TextView) v.findViewById(com.facebook.R.id.message);
        message.setText(msg);
        Toast toast = new Toast(context);
        toast.setGravity(Gravity.CENTER_VERTICAL,0, 0);
        toast.setView(v);
        toast.setDuration(duration);
        return toast;
    }
}
