/*
 * Builds and shows the app's popups on top of a given Activity, wrapping the ConfirmPopup,
 * LeavePopup and EmptyHeartPopup components, MaterialDialog builders, and plain translucent Dialog
 * instances with custom layouts. Server replies enter through showServerResultPopupProcess or
 * showServerResultPopup, which pick a popup by return code and forward the caller's listener; the
 * other public methods are builders that callers invoke directly. Instance methods share one
 * lazily created helper whose application context supplies most strings, while the static methods
 * take their Context on each call. Most builders show their dialog at once, but showSendScore
 * returns it unshown, and the custom translucent dialogs darken the screen behind them through
 * setDimBehind.
 */
package util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.belrovan.android.dokidoki2.kr.DokiDokiApplication;
import com.belrovan.android.dokidoki2.kr.R;
import com.belrovan.android.dokidoki2.kr.TabFragmentActivity;
import com.sackcentury.shinebuttonlib.ShineButton;

import component.common.CircleImageView;
import component.common.StorePopupItemLayout;
import component.popup.ConfirmPopup;
import component.popup.EmptyHeartPopup;
import component.popup.LeavePopup;

import data.Product;
import data.Profile;

import function.settings.fragment.MyProfileFragment;
import function.store.fragment.StoreFragment;
import function.tournament.fragment.UserProfileFragment;

import java.util.ArrayList;

import server.ServerAPIConstants;
import server.ServerRequest;

/**
 * Groups the dialog builders; instance methods are reached through getInstance, while the static
 * ones are called on the class itself.
 */
public class DialogHelper {

    /**
     * Shared helper, created on the first getInstance call and reused after that.
     */
    private static volatile DialogHelper instance = null;

    /**
     * Returns the shared helper, creating it on the first call; later calls get the same object
     * and the same application context.
     */
    public static DialogHelper getInstance() {
        if (instance == null)
            instance = new DialogHelper();

        return instance;
    }

    public Dialog progressDialog;

    /**
     * Application context used for string lookups; holding it instead of an Activity means the
     * shared helper keeps no Activity alive, while the popups themselves are built on the Activity
     * passed to each method.
     */
    public Context mContext;

    /**
     * Captures the application context once; every later lookup through mContext uses it.
     */
    public DialogHelper() {
        mContext = DokiDokiApplication.getContext();
    }

    /**
     * Cancelable confirm popup in which both cancelling and pressing confirm end the process, so
     * the user cannot continue past it.
     */
    public void showServerWorkingPopup(final Activity activity, String message) {
        showConfirmDialog(activity, mContext.getString(R.string.str_2a_confirm), message, true, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                ApplicationManageUtil.killMyProcess();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ApplicationManageUtil.killMyProcess();
            }
        });
    }

    /**
     * Pulls the return code and message out of a completed ServerRequest and hands them to
     * showServerResultPopup.
     */
    public void showServerResultPopupProcess(final Activity activity, ServerRequest request, String lastCode, final View.OnClickListener listener) {
        showServerResultPopup(activity, request.getRTCode(), request.getRTMessage(), lastCode, listener);
    }

    /**
     * Picks a popup for a server return code. Known codes get their own handling; any other code
     * shows its message in a confirm popup, or calls the listener directly when the message is
     * empty. Any exception is caught and printed, so a failure leaves no popup and no listener
     * call.
     */
    public void showServerResultPopup(final Activity activity, String rtCode, String rtMessage, String lastCode, final View.OnClickListener listener) {
        try {
            // Suppresses repeats: when the caller passes the code it handled last and the new code
            // equals it, nothing is shown and the listener is not called. Example: lastCode "X"
            // with rtCode "X" returns at once; a null or empty lastCode skips this check.
            if (!TextUtils.isEmpty(lastCode)) {
                if (lastCode.equals(rtCode)) {
                    return;
                }
            }
            if (ServerAPIConstants.SERVER_RETURN_CODE.HEART_NEED.equals(rtCode)) {
                showHeartEmptyPopup(activity, rtMessage);
            } else if (ServerAPIConstants.SERVER_RETURN_CODE.WAITING_MEMBER.equals(rtCode)) {

                // Inside a TabFragmentActivity the user gets a two-button popup whose first button
                // opens MyProfileFragment and whose second runs the caller's listener. In any
                // other Activity, or if building that popup throws, a single confirm popup with
                // the guide text runs the listener instead.
                try {
                    if (activity instanceof TabFragmentActivity) {
                        showImageRegistPopup(activity, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ((TabFragmentActivity) activity).startFragment(new MyProfileFragment(), true);
                            }
                        }, listener);
                    } else {
                        showConfirmPopup(activity, activity.getString(R.string.str_guide_popup), listener);
                    }
                } catch (Exception e) {
                    showConfirmPopup(activity, activity.getString(R.string.str_guide_popup), listener);
                }

            } else if (ServerAPIConstants.SERVER_RETURN_CODE.BLOCK_MEMBER.equals(rtCode)) {
                // Blocked members see the server's own message rather than the guide text.
                showConfirmPopup(activity, rtMessage, listener);
            } else if (ServerAPIConstants.SERVER_RETURN_CODE.REST_MEMBER.equals(rtCode)) {
                // code 41 shows no popup
            } else {
                if (TextUtils.isEmpty(rtMessage)) {
                    // No popup appears here; the listener gets null as its view, so it must not
                    // rely on its argument, and a null listener means nothing happens at all.
                    if (listener != null)
                        listener.onClick(null);
                } else {
                    showConfirmPopup(activity, rtMessage, listener);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Non-cancelable one-button popup with the guide title; the only way out is the confirm
     * button, whose listener the caller supplies.
     */
    private void showConfirmPopup(Activity activity, String description, final View.OnClickListener onConfirmClickListener) {
        ConfirmPopup popup = new ConfirmPopup(activity);

        String title = mContext.getString(R.string.str_guide_popup_title);
        String confirmText = mContext.getString(R.string.str_2a_confirm);

        popup.setCancelable(false);
        popup.showPopup(title, description, confirmText, onConfirmClickListener);
    }


    /**
     * Two-button guide popup; because it cannot be cancelled, the user must press one button,
     * which runs either imageRegistClickListener or laterClickListener.
     */
    public void showImageRegistPopup(Activity activity, final View.OnClickListener imageRegistClickListener, final View.OnClickListener laterClickListener) {

        ConfirmPopup popup = new ConfirmPopup(activity);

        String title = mContext.getString(R.string.str_guide_popup_title);
        String description = mContext.getString(R.string.str_guide_popup);
        String leftButtonText = mContext.getString(R.string.photo_regist);
        String rightButtonText = mContext.getString(R.string.later);

        popup.setCancelable(false);
        popup.showPopup(title, description, leftButtonText, rightButtonText, imageRegistClickListener, laterClickListener);
    }

    /**
     * Shows the empty-heart popup and sends its button to the store screen. Inside a
     * TabFragmentActivity it swaps in a StoreFragment directly; otherwise it starts
     * TabFragmentActivity with the extra START_FRAGMENT_CLASSNAME set to StoreFragment's simple
     * class name. The popup's second listener is null.
     */
    private void showHeartEmptyPopup(final Activity activity, String description) {
        // A null activity returns without showing anything.
        if (activity == null)
            return;
        new EmptyHeartPopup(activity ,description).showPopup(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity instanceof TabFragmentActivity) {
                    ((TabFragmentActivity) activity).startFragment(new StoreFragment(), false);
                } else {
                    Intent intent = new Intent(activity, TabFragmentActivity.class);
                    intent.putExtra("START_FRAGMENT_CLASSNAME", StoreFragment.class.getSimpleName());
                    activity.startActivity(intent);
                }
            }
        }, null);
    }


    /**
     * Cancelable network notice with no listeners, so both cancelling and confirming just close
     * it.
     */
    public void showNetWorkCheckDialog(final Activity activity) {
        showConfirmDialog(activity, mContext.getString(R.string.infomation), mContext.getString(R.string.msg_check_network), true, null, null);
    }

    /**
     * Non-cancelable variant: the user must press confirm, which runs onConfirmClickListener, so
     * no cancel listener is passed.
     */
    public void showNetWorkCheckDialog(final Activity activity, final View.OnClickListener onConfirmClickListener) {
        showConfirmDialog(activity, mContext.getString(R.string.infomation), mContext.getString(R.string.msg_check_network), false, null, onConfirmClickListener);
    }

    /**
     * Light-themed list dialog whose items come from the string-array resource stringResId; the
     * ListCallback is told which item was chosen.
     */
    public void showMaterialSelectDialog(Activity activity, String title, int stringResId, MaterialDialog.ListCallback listener) {
        new MaterialDialog.Builder(activity)
                .theme(Theme.LIGHT)
                .title(title)
                .items(stringResId)
                .itemsCallback(listener)
                .show();
    }

    /**
     * Cancelable one-button popup with the information title; no cancel listener is set, so
     * cancelling skips onConfirmClickListener.
     */
    public void showInfomationDialog(Activity activity, String message, View.OnClickListener onConfirmClickListener) {
        showConfirmDialog(activity, activity.getString(R.string.infomation), message, true, null, onConfirmClickListener);
    }

    /**
     * Builds a one-button ConfirmPopup with the standard confirm label.
     */
    public void showConfirmDialog(Activity activity, String title, String description, boolean cancelable, DialogInterface.OnCancelListener onCancelListener, final View.OnClickListener onConfirmClickListener) {

        ConfirmPopup popup = new ConfirmPopup(activity);

        String confirmText = activity.getString(R.string.str_2a_confirm);
        popup.setCancelable(cancelable);
        // The cancel listener is attached only when the popup can be cancelled; with cancelable
        // false, the passed onCancelListener is ignored.
        if (cancelable) {
            popup.setOnCancelListener(onCancelListener);
        }
        popup.showPopup(title, description, confirmText, onConfirmClickListener);
    }

    /**
     * Same as the previous overload, except that the caller supplies the button label in leftText.
     */
    public void showConfirmDialog(Activity activity, String title, String description, String leftText, boolean cancelable, DialogInterface.OnCancelListener onCancelListener, final View.OnClickListener onConfirmClickListener) {

        ConfirmPopup popup = new ConfirmPopup(activity);

        popup.setCancelable(cancelable);
        if (cancelable) {
            popup.setOnCancelListener(onCancelListener);
        }
        popup.showPopup(title, description, leftText, onConfirmClickListener);
    }

    /**
     * Two-button ConfirmPopup in which leftText pairs with onConfirmClickListener and rightText
     * with onLaterClickListener; as in the one-button versions, the cancel listener applies only
     * when cancelable is true.
     */
    public void showTwoButtonDialog(Activity activity, String title, String description, String leftText, String rightText,
                                    boolean cancelable, DialogInterface.OnCancelListener onCancelListener, final View.OnClickListener onConfirmClickListener, final View.OnClickListener onLaterClickListener) {

        ConfirmPopup popup = new ConfirmPopup(activity);
        popup.setCancelable(cancelable);

        if (cancelable) {
            popup.setOnCancelListener(onCancelListener);
        }
        popup.showPopup(title, description, leftText, rightText, onConfirmClickListener, onLaterClickListener);
    }

    /**
     * Callback that receives the text typed into an input popup when the user confirms.
     */
    public interface IOnInputCompleteListener {
        void onInputCompleted(String description);
    }

    /**
     * Input popup without a length limit; passing 0 as maxLength skips the filter.
     */
    public void showInputTypePopup(Activity activity, String description, IOnInputCompleteListener inputCompleteListener) {
        showInputTypePopup(activity, description, 0, inputCompleteListener);
    }

    /**
     * Shows a LeavePopup with an edit field and confirm and cancel buttons. On confirm, the
     * current text is read and passed to okListener; the cancel button has no listener.
     */
    public void showInputTypePopup(final Activity activity, String description, int maxLength, final IOnInputCompleteListener okListener) {

        final LeavePopup popup = new LeavePopup(activity);

        String title = activity.getString(R.string.infomation);
        String okText = activity.getString(R.string.str_2a_confirm), cancelText = activity.getString(R.string.cancel);

        // Only a positive maxLength installs a LengthFilter, and setFilters replaces any filters
        // the field already had. Example: maxLength 20 stops input at 20 characters, while 0 or a
        // negative value leaves the field unfiltered.
        if (maxLength > 0)
            popup.getEditText().setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });

        popup.showPopup(title, description, okText, cancelText, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Text is read at click time, so it is whatever was typed by then, possibly an
                // empty string.
                String etContent = popup.getEditText().getText().toString();
                if (okListener != null)
                    okListener.onInputCompleted(etContent);
            }
        }, null);
    }

    /**
     * Formats the message with the nickname and point values, then delegates to the static
     * two-button dialog. That method takes its negative label before its positive one, so the
     * request label lands on the negative button and runs onClickListener, while the cancel label
     * sits on the positive button with no listener.
     */
    public void showDirectMeetingRequestPopup(Context context, String nickname, int point, View.OnClickListener onClickListener) {
        String description = String.format(context.getString(R.string.direct_meeting_message_popup_confirm_message), nickname, point);

        showTwoButtonDialog(context, context.getString(R.string.str_dm_request), description, context.getString(R.string.str_request_friend), context.getString(R.string.cancel), onClickListener, null);
    }

    public void showRetryPopup(Activity activity, String description, View.OnClickListener onClickListener) {
        // Returns without showing anything when the activity is null or already finishing, because
        // a dialog cannot be attached to it then.
        if (activity == null || activity.isFinishing())
            return;
        MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);

        // Inflated with a null parent because MaterialDialog attaches it as the dialog's custom
        // view.
        View customView = LayoutInflater.from(activity).inflate(R.layout.popup_retry, null);

        ((TextView) customView.findViewById(R.id.textview_description)).setText(description);

        // Kept so that the positive callback can hand the field to the caller.
        final EditText editText = (EditText) customView.findViewById(R.id.popup_edittext);

        builder.customView(customView, false)
                .title(activity.getString(R.string.str_7a_play_retry))
                .positiveText(activity.getString(R.string.str_7a_application))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // The listener receives the EditText itself as its view, so the caller can
                        // read what the user entered; the close button has no callback.
                        if (onClickListener != null)
                            onClickListener.onClick(editText);
                    }
                })
                .negativeText(activity.getString(R.string.close));

        final MaterialDialog materialDialog = builder.build();
        materialDialog.show();
    }

    /**
     * Light-themed dialog with two actions: the positive button opens the store listing for the
     * hard-coded package, and the negative button opens that package's app settings screen and
     * waits for a result.
     */
    public void showDataClearPopup(final Activity activity, final MaterialDialog.SingleButtonCallback onCancelCallback) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(activity)
                .theme(Theme.LIGHT)
                .title(activity.getString(R.string.firebase_auth_fail_title))
                .content(activity.getString(R.string.firebase_auth_fail))
                .positiveText(activity.getString(R.string.gms_update))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // startActivity throws when no app can handle the view intent; the catch
                        // swallows any such failure, so the click then does nothing further.
                        try {
                            final String appPackageName = "com.google.android.gms";

                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName));
                            activity.startActivity(intent);
                        } catch (Exception e) {
                        }
                    }
                })
                .negativeText(activity.getString(R.string.clear_data))
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        Intent intent = null;

                        try {
                            // Builds the intent for the detail screen of the named package; if
                            // that throws, the catch switches to the general app-list settings
                            // screen.
                            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.parse("package:" + "com.google.android.gms"));
                        } catch (Exception e) {
                            intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                        }
                        // The result returns to the activity's onActivityResult with request code
                        // 6, which the caller has to match.
                        activity.startActivityForResult(intent, 6);
                    }
                });

        // Touching outside does not close the dialog, but a back-key cancel still does, and that
        // path runs onCancelCallback.
        builder.canceledOnTouchOutside(false);
        builder.cancelable(true);
        builder.cancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (onCancelCallback != null)
                    onCancelCallback.onClick(null, null);
            }
        });

        builder.show();
    }

    /**
     * Light-themed three-button dialog. Each button calls its listener with a null view, skipping
     * it when the listener is null, and then dismisses the dialog, so the listener runs while the
     * dialog is still up.
     */
    public void showThreeButtonDialog(Activity activity, String title, String message, String positiveTitle, String negativeTitle, String neutralTitle, final View.OnClickListener positiveButtonListener, final View.OnClickListener negativeButtonListener, final View.OnClickListener neutralButtonListener) {
        // Same finishing guard as in showRetryPopup.
        if (activity == null || activity.isFinishing())
            return;
        new MaterialDialog.Builder(activity)
                .theme(Theme.LIGHT)
                .title(title)
                .content(message)
                .positiveText(positiveTitle)
                .negativeText(negativeTitle)
                .neutralText(neutralTitle)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        if (positiveButtonListener != null) {
                            positiveButtonListener.onClick(null);
                        }
                        dialog.dismiss();
                    }
                }).onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                if (negativeButtonListener != null) {
                    negativeButtonListener.onClick(null);
                }
                dialog.dismiss();
            }
        }).onNeutral(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                if (neutralButtonListener != null) {
                    neutralButtonListener.onClick(null);
                }
                dialog.dismiss();
            }
        }).show();

    }

    /**
     * Static two-button dialog. negativeTitle comes before positiveTitle in the parameters;
     * leftClickListener is bound to the negative button and rightClickListener to the positive
     * one.
     */
    public static void showTwoButtonDialog(Context context, String title, String message, String negativeTitle, String positiveTitle
            , final View.OnClickListener leftClickListener, final View.OnClickListener rightClickListener) {
        // Requires an Activity. A null context passes the cast and is stopped by the guard below.
        Activity activity = (Activity) context;

        if (activity == null || activity.isFinishing())
            return;
        new MaterialDialog.Builder(activity)
                .title(title)
                .content(message)
                .positiveText(positiveTitle)
                .negativeText(negativeTitle)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        if (rightClickListener != null) {
                            rightClickListener.onClick(null);
                        }
                        dialog.dismiss();
                    }
                }).onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                if (leftClickListener != null) {
                    leftClickListener.onClick(null);
                }
                dialog.dismiss();
            }
        }).show();

    }

    /**
     * Static one-button dialog; the listener gets a null view and runs before the dialog is
     * dismissed.
     */
    public static void showOneButtonDialog(Context context, String title, String message, String positiveTitle
            , final View.OnClickListener onClickListener) {
        Activity activity = (Activity) context;

        if (activity == null || activity.isFinishing())
            return;

        new MaterialDialog.Builder(activity)
                .title(title)
                .content(message)
                .positiveText(positiveTitle)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        if (onClickListener != null) {
                            onClickListener.onClick(null);
                        }
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Same three-button behaviour as the instance overload, but without the light theme, so the
     * library's default theme applies.
     */
    public static void showThreeButtonDialog(Context context, String title, String message, String positiveTitle, String negativeTitle, String neutralTitle, final View.OnClickListener positiveButtonListener, final View.OnClickListener negativeButtonListener, final View.OnClickListener neutralButtonListener) {
        Activity activity = (Activity) context;

        if (activity == null || activity.isFinishing())
            return;

        new MaterialDialog.Builder(activity)
                .title(title)
                .content(message)
                .positiveText(positiveTitle)
                .negativeText(negativeTitle)
                .neutralText(neutralTitle)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        if (positiveButtonListener != null) {
                            positiveButtonListener.onClick(null);
                        }
                        dialog.dismiss();
                    }
                }).onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                if (negativeButtonListener != null) {
                    negativeButtonListener.onClick(null);
                }
                dialog.dismiss();
            }
        }).onNeutral(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                if (neutralButtonListener != null) {
                    neutralButtonListener.onClick(null);
                }
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Help bubble inside a translucent full-screen dialog dimmed to 0.7; it is cancelable, and the
     * close icon also dismisses it.
     */
    public static void showHelpPopup(Context context, String text, int x, int y) {
        // custom dialog
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        setDimBehind(dialog, 0.7f);
        ViewGroup contentView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.popup_help, null);
        dialog.setContentView(contentView);
        dialog.setCancelable(true);
        // Position is applied only when both coordinates are non-zero. For example, (0, 300) or
        // (120, 0) leave the bubble where the layout places it, while (120, 300) moves it within
        // its parent.
        if (x != 0 && y != 0) {
            RelativeLayout infoLayout = (RelativeLayout) contentView.findViewById(R.id.layout_bubble);
            infoLayout.setX(x);
            infoLayout.setY(y);
        }
        if (!TextUtils.isEmpty(text)) {
            TextView tvMsg = (TextView) contentView.findViewById(R.id.tv_msg);
            SpannableString spannableString = new SpannableString(text);
            // Underlines the whole string, from index 0 to its length; null or empty text leaves
            // the layout's own message.
            spannableString.setSpan(new UnderlineSpan(), 0, text.length(), 0);
            tvMsg.setText(spannableString);
        }
        contentView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Lists each product as a StorePopupItemLayout in a dimmed translucent dialog. A null list
     * shows nothing, while an empty list still shows the dialog with only the close button.
     */
    public static void showStorePopupItem(Context context, ArrayList<Product> products, final StoreFragment.OnDialogValueListener valueListener) {
        if (products == null)
            return;
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        setDimBehind(dialog, 0.7f);
        ViewGroup contentView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.popup_store, null);
        LinearLayout llItemContainer = (LinearLayout) contentView.findViewById(R.id.item_container);
        dialog.setContentView(contentView);
        dialog.setCancelable(true);

        for (int i = 0 ; i < products.size() ; i++) {
            StorePopupItemLayout itemLayout = new StorePopupItemLayout(context);
            final Product product = products.get(i);
            // The position reported to the listener is the list index plus 100. For example, the
            // third product (index 2) reports 102 along with the product itself.
            final int position = i + 100;
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the choice first and then closes the dialog.
                    valueListener.onValue(position, product);
                    dialog.dismiss();
                }
            });
            itemLayout.setData(product);
            llItemContainer.addView(itemLayout);
        }
        contentView.findViewById(R.id.btn_meeting_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Builds a non-cancelable, dimmed rating dialog with the profile's photo, a nickname title and
     * five star buttons, and returns it without showing it. The caller must call show(), and
     * nothing here dismisses it.
     */
    public static Dialog showSendScore(Context context, final Profile profile, final UserProfileFragment.OnStarClickListener listener) {
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        setDimBehind(dialog, 0.7f);
        ViewGroup contentView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.popup_send_score, null);
        TextView tvTitle = (TextView) contentView.findViewById(R.id.tv_es_name);
        CircleImageView ivPhoto = (CircleImageView) contentView.findViewById(R.id.iv_es_photo);
        // The uid is concatenated with an empty string to form the string argument.
        String photoUrl = ImageHelper.getInstance().getImageUrl(profile.getUid() + "", profile.getImageFileNameData().getPhoto1thumbFileName());
        // The photo is loaded only when a non-empty URL comes back; otherwise the view keeps its
        // default image.
        if (!TextUtils.isEmpty(photoUrl))
            ImageHelper.getInstance().setCircleImage(photoUrl, ivPhoto);

        final ShineButton sbtn_star_1 = (ShineButton) contentView.findViewById(R.id.btn_star1);
        final ShineButton sbtn_star_2 = (ShineButton) contentView.findViewById(R.id.btn_star2);
        final ShineButton sbtn_star_3 = (ShineButton) contentView.findViewById(R.id.btn_star3);
        final ShineButton sbtn_star_4 = (ShineButton) contentView.findViewById(R.id.btn_star4);
        final ShineButton sbtn_star_5 = (ShineButton) contentView.findViewById(R.id.btn_star5);

        dialog.setContentView(contentView);
        dialog.setCancelable(false);

        String strText = context.getString(R.string.profile_send_score_popup_title, profile.getNickname());
        SpannableStringBuilder builder = new SpannableStringBuilder(strText);
        // Tints characters from index 0 up to the nickname's length. For example, with a
        // 5-character nickname the first five characters of the formatted title are coloured.
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#ff6d70")), 0, profile.getNickname().length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        tvTitle.setText(builder);
        // Star N checks stars 1 through N with animation, then disables all five, so a second tap
        // cannot send another score. Example: tapping star 3 checks stars 1 to 3, leaves 4 and 5
        // unchecked, and reports 3.
        sbtn_star_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sbtn_star_1.setChecked(true, true);
                sbtn_star_1.setEnabled(false);
                sbtn_star_2.setEnabled(false);
                sbtn_star_3.setEnabled(false);
                sbtn_star_4.setEnabled(false);
                sbtn_star_5.setEnabled(false);

                // A Handler created without a looper uses the click thread's looper. After 500 ms
                // it gives the listener the score and the profile, letting the shine animation
                // play first.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null)
                            listener.onStarClick(1, profile);
                    }
                }, 500);
            }
        });

        // Two stars: the same sequence as star 1, checking stars 1 and 2 and reporting 2.
        sbtn_star_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sbtn_star_1.setChecked(true, true);
                sbtn_star_2.setChecked(true, true);
                sbtn_star_1.setEnabled(false);
                sbtn_star_2.setEnabled(false);
                sbtn_star_3.setEnabled(false);
                sbtn_star_4.setEnabled(false);
                sbtn_star_5.setEnabled(false);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null)
                            listener.onStarClick(2, profile);
                    }
                }, 500);
            }
        });

        // Three stars: checks stars 1 to 3, disables all five, and reports 3 after the delay.
        sbtn_star_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sbtn_star_1.setChecked(true, true);
                sbtn_star_2.setChecked(true, true);
                sbtn_star_3.setChecked(true, true);
                sbtn_star_1.setEnabled(false);
                sbtn_star_2.setEnabled(false);
                sbtn_star_3.setEnabled(false);
                sbtn_star_4.setEnabled(false);
                sbtn_star_5.setEnabled(false);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null)
                            listener.onStarClick(3, profile);
                    }
                }, 500);
            }
        });

        // Four stars: checks stars 1 to 4, disables all five, and reports 4 after the delay.
        sbtn_star_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sbtn_star_1.setChecked(true, true);
                sbtn_star_2.setChecked(true, true);
                sbtn_star_3.setChecked(true, true);
                sbtn_star_4.setChecked(true, true);
                sbtn_star_1.setEnabled(false);
                sbtn_star_2.setEnabled(false);
                sbtn_star_3.setEnabled(false);
                sbtn_star_4.setEnabled(false);
                sbtn_star_5.setEnabled(false);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null)
                            listener.onStarClick(4, profile);
                    }
                }, 500);
            }
        });

        // Five stars: checks every star, disables all five, and reports 5 after the delay.
        sbtn_star_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sbtn_star_1.setChecked(true, true);
                sbtn_star_2.setChecked(true, true);
                sbtn_star_3.setChecked(true, true);
                sbtn_star_4.setChecked(true, true);
                sbtn_star_5.setChecked(true, true);
                sbtn_star_1.setEnabled(false);
                sbtn_star_2.setEnabled(false);
                sbtn_star_3.setEnabled(false);
                sbtn_star_4.setEnabled(false);
                sbtn_star_5.setEnabled(false);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null)
                            listener.onStarClick(5, profile);
                    }
                }, 500);
            }
        });
        // Returned unshown; showing it is left to the caller.
        return dialog;
    }

    /**
     * Allows setting the background behind the dialog to be darkened

     * @param amount from 0 to 1, where 0 is completely transparent and 1 is full intensity
     */
    public static void setDimBehind(Dialog dialog, float amount){
        // Reads the window's current attributes, changes only dimAmount, and writes them back;
        // adding FLAG_DIM_BEHIND is what makes the dim visible.
        final WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.dimAmount = amount;
        dialog.getWindow().setAttributes(params);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }
}
