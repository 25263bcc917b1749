/*
 * Lets the user either request a direct meeting outright or switch to a text field and send a
 * message with the request, each path labelled with a heart cost read from HeartManager. The
 * constructor stores the context and nickname. init then inflates the layout, binds the views and
 * routes all four clickable views to the single onClick. Both send paths go through a confirmation
 * popup from DialogHelper, whose callback forwards to the registered OnDirectMessageListener. The
 * message path checks that listener at tap time, so it should be set before the user taps.
 */
package component.popup;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrovan.android.dokidoki2.kr.R;

import util.DialogHelper;
import util.HeartManager;

public class DirectMessagePopup extends Dialog implements View.OnClickListener {
    private Context mContext;
    private Button btn_close;
    private Button btn_send_message;
    private RelativeLayout layout_write;
    private RelativeLayout layout_send;
    private TextView tv_write_heart;
    private TextView tv_send_heart;
    private EditText et_direct_message;
    private LinearLayout layout_input;
    private LinearLayout layout_select;
    /**
     * This is passed to the confirmation popup. The constructor replaces the empty default with
     * whatever the caller gives, including null.
     */
    private String nickname = "";

    /**
     * This is optional; every call to it is guarded by a null check.
     */
    private OnDirectMessageListener onDirectMessageListener;

    public DirectMessagePopup(@NonNull Context context,String nickname) {
        super(context);
        mContext = context;
        this.nickname = nickname;
        init();
    }

    private void init() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.popup_direct_message);

        btn_close = findViewById(R.id.btn_close);
        btn_send_message = findViewById(R.id.btn_send_message);
        layout_write = findViewById(R.id.layout_write);
        layout_send= findViewById(R.id.layout_send);
        tv_write_heart = findViewById(R.id.tv_write_heart);
        tv_send_heart = findViewById(R.id.tv_send_heart);
        et_direct_message = findViewById(R.id.et_direct_message);
        layout_input = findViewById(R.id.layout_input);
        layout_select = findViewById(R.id.layout_select);
        // Both cost labels are filled only here, through the minus_heart_format string. A cost
        // that changes after construction is not reflected in the labels.
        tv_write_heart.setText(mContext.getString(R.string.minus_heart_format, HeartManager.getDirectMeetingMessageHeartCount()));
        tv_send_heart.setText(mContext.getString(R.string.minus_heart_format, HeartManager.getDirectMeetingHeartCount()));

        btn_close.setOnClickListener(this);
        btn_send_message.setOnClickListener(this);
        layout_send.setOnClickListener(this);
        layout_write.setOnClickListener(this);


    }

    public void setOnDirectMessageListener(OnDirectMessageListener onDirectMessageListener) {
        this.onDirectMessageListener = onDirectMessageListener;
    }

    /**
     * onMessageSend receives the typed text after it passes validation and confirmation. onSend is
     * for the request without a message.
     */
    public interface OnDirectMessageListener {
        void onMessageSend(String comment);

        void onSend();

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (id == R.id.btn_close) {
            dismiss();
        } else if (id == R.id.btn_send_message) {
            // The checks run in order: empty text, then emoji, then banned substrings. The first
            // failure shows a long toast and returns with the dialog still open, so the user can
            // edit the text.
            final String directMessage = et_direct_message.getText().toString();

            if (TextUtils.isEmpty(directMessage)) {
                Toast.makeText(mContext, mContext.getString(R.string.direct_meeting_message_popup_empty_message_error), Toast.LENGTH_LONG).show();
                return;
            }

            if (isIncludeEmoji(directMessage)) {
                Toast.makeText(mContext, mContext.getString(R.string.direct_meeting_message_popup_emoji_message_error), Toast.LENGTH_LONG).show();
                return;
            }

            // The list contains every lowercase Latin letter, so any message with a lowercase a–z
            // letter is rejected; uppercase letters are not listed. contains is case-sensitive and
            // entries are tried in array order, so the toast names the first entry found. For
            // "hello", no entry before the letters matches and a to d are absent, so "e" is
            // reported.
            String[] bannedMessageArray = new String[]{"카카오톡", "카톡","kakaotolk","katolk","kakao","010","a","b","c","d","e","f","g","h","i","j","k","l","m","n","o","p","q","r","s","t","u","v","w","x","y","z"};
            for (int i=0; i<bannedMessageArray.length; i++) {
                if(directMessage.contains(bannedMessageArray[i])) {
                    Toast.makeText(mContext, mContext.getString(R.string.direct_meeting_message_popup_banned_message_error, bannedMessageArray[i]), Toast.LENGTH_LONG).show();
                    return;
                }
            }

            // Without a listener the confirmation popup is never shown, yet the dialog still
            // dismisses below.
            if (onDirectMessageListener != null) {
                // directMessage is final, so the callback sends exactly the text validated above.
                DialogHelper.getInstance().showDirectMeetingRequestPopup(mContext, nickname, HeartManager.getDirectMeetingMessageHeartCount(), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (onDirectMessageListener != null) {
                            onDirectMessageListener.onMessageSend(directMessage);
                        }
                    }
                });
            }
            // The dialog closes right after the confirmation is requested, so the confirmation's
            // outcome cannot bring this dialog back.
            dismiss();
        } else if (id == R.id.layout_send) {
            // Unlike the message path, this confirmation is shown even when no listener is set;
            // its callback then does nothing.
            DialogHelper.getInstance().showDirectMeetingRequestPopup(mContext, nickname, HeartManager.getDirectMeetingHeartCount(), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onDirectMessageListener != null) {
                        onDirectMessageListener.onSend();
                    }
                }
            });
            dismiss();
        } else if (id == R.id.layout_write) {
            // Switches from the choice layout to the input layout: set1 animates layout_select
            // out, set2 animates layout_input in, and both start together.
            AnimatorSet set1 = (AnimatorSet) AnimatorInflater.loadAnimator(mContext, R.animator.out_animation);
            AnimatorSet set2 = (AnimatorSet) AnimatorInflater.loadAnimator(mContext, R.animator.in_animation);
            set1.setTarget(layout_select);
            set1.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    // The input becomes visible when the out-animation starts, so both layouts are
                    // drawn during the transition. The choice layout is removed only when the
                    // out-animation ends.
                    layout_input.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    layout_select.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            });
            set2.setTarget(layout_input);
            set1.start();
            set2.start();
        }

    }

    /**
     * Scans the text one UTF-16 char at a time and returns true on any char of category
     * OTHER_SYMBOL or any surrogate. Characters outside the basic plane are stored as surrogate
     * pairs, so every such character is rejected, not only emoji. An empty string returns false.
     */
    private boolean isIncludeEmoji(String text) {
        for (int i = 0; i < text.length(); i++) {
            int type = Character.getType(text.charAt(i));
            if (type == Character.OTHER_SYMBOL || type == Character.SURROGATE) {
                return true;
            }
        }
        return false;
    }
}
