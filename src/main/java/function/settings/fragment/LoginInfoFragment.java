/*
 * Drives the account settings screen: it shows the login id and lets a user log out, change the
 * stored password, switch the account between paused and active, or leave the service. Each server
 * action first checks connectivity, sends a request through a worker, and shows a progress dialog;
 * every callback dismisses that dialog and then shows the server's result popup, whose click
 * continues the flow. Leaving branches by gender and a preference flag: some users are first asked
 * by the server whether a retention reward is possible, and then see a catch screen offering
 * hearts or the leave dialog. isPausedUser is read at creation from the logged-in user's level. It
 * is the shared state that selects the rest button's label and action, and the pause and activate
 * callbacks flip it.
 */
package function.settings.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.belrovan.android.dokidoki2.kr.GuideActivity;
import com.belrovan.android.dokidoki2.kr.R;

import component.common.Title;

import data.User;

import fragment.BaseFragment;

import ga.GAHelper;

import java.util.HashMap;

import org.json.JSONObject;

import server.IServerRequestResultListener;
import server.ServerAPIConstants;
import server.ServerRequest;
import server.worker.ObjectReturnWorker;
import server.worker.SimpleRequestWorker;

import util.DebugLogger;
import util.DialogHelper;
import util.LogInHelper;
import util.NetworkStater;
import util.ProgressDialogHelper;
import util.SharedPreferenceHelper;
import util.TextCheckUtil;

/**
 * Result bundles carry an EDIT_ACCOUNT int with FRAGMENT_RESULT.OK: 1 after a heart reward, and 2
 * after a pause or activate change. The receiver of the result can use this value to tell which
 * kind of account change happened.
 */
public class LoginInfoFragment extends BaseFragment {

    /**
     * Besides holding the current password, this field supplies the window token used to hide the
     * keyboard when Back is pressed.
     */
    private EditText currentPasswordEditText;
    private EditText newPasswordEditText;
    /**
     * Once the click validation passes, this field equals the new-password field, and its text is
     * what gets saved to preferences on success.
     */
    private EditText newPasswordRetryEditText;
    private Button accountRestButton;
    /**
     * True while the account is paused. It decides whether the rest button reactivates or pauses,
     * whether the leave dialog's quiescence button does anything, and which label
     * updateAccountRestButton shows.
     */
    boolean isPausedUser = false;
    private ImageView getFreeHeartImageView;
    private ImageView leaveImageView;
    /**
     * This overlay holds the retention offer. It stays hidden until showUserCatchPopup runs, and
     * either of its two image buttons hides it again.
     */
    private ScrollView userCatchScrollView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with no parent, so the root's layout_* attributes are not
        // resolved against container.
        View view = inflater.inflate(R.layout.fragment_login_info, null);

        setIdInfo((TextView) view.findViewById(R.id.textview_id));

        // The paused state is taken only when someone is logged in. With no cached user, the
        // screen is treated as active and logs the normal settings screen view.
        if (LogInHelper.getSingleInstance().isLoggedIn()
                && LogInHelper.getSingleInstance().getLoggedInUser()
                .getUserLevel() == User.LEVEL.PAUSE) {
            GAHelper.sendScreenView("ACCOUNT_INACTIVE");
            isPausedUser = true;
        } else {
            GAHelper.sendScreenView("SETTING_ACCOUNT");
            isPausedUser = false;
        }

        currentPasswordEditText = (EditText) view.findViewById(R.id.edittext_current_password);

        newPasswordEditText = (EditText) view.findViewById(R.id.edittext_new_password);
        newPasswordRetryEditText = (EditText) view.findViewById(R.id.edittext_new_password_rewrite);

        Title title = (Title) view.findViewById(R.id.layout_title);
        title.setBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 키보드를 숨긴 뒤 종료
                InputMethodManager manager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                manager.hideSoftInputFromWindow(currentPasswordEditText.getWindowToken(), 0);
                finish();
            }
        });

        Button btnLogout = (Button) view.findViewById(R.id.button_logout);
        btnLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkStater.getInstance().isNetworkConnected()) {
                    DialogHelper.getInstance().showNetWorkCheckDialog(getActivity());
                    return;
                }

                // Social sessions are logged out locally before the server logout is sent, whether
                // or not that server call later succeeds.
                logoutAllSNS();

                // logout returns the request it sent, or null. The spinner below is shown only for
                // a non-null request, and both callbacks dismiss it.
                ServerRequest request = LogInHelper.getSingleInstance().logout(new LogInHelper.ILogOutListener() {

                    @Override
                    public void logoutSuccess(ServerRequest request) {
                        ProgressDialogHelper.dismiss();
                        GAHelper.sendEvent("ACCOUNT", "LOGOUT");

                        // Moving to the login flow waits until the user closes the result popup; a
                        // failed logout leaves the user on this screen.
                        DialogHelper.getInstance().showServerResultPopupProcess(getActivity(), request, "", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startLoginActivity();
                            }
                        });
                    }

                    @Override
                    public void logoutFail(ServerRequest request) {
                        ProgressDialogHelper.dismiss();
                        DialogHelper.getInstance().showServerResultPopupProcess(getActivity(), request, "", null);
                    }
                });
                if (request != null) {
                    ProgressDialogHelper.show(getActivity(), false, null);
                }
            }
        });

        ((Button) view.findViewById(R.id.button_change_password)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String currentInput = currentPasswordEditText.getText().toString();
                String newInput = newPasswordEditText.getText().toString();
                String newRewriteInput = newPasswordRetryEditText.getText().toString();

                // The checks run in order: all three fields filled, the current password matching
                // the one saved in preferences, then the new password matching the retyped one.
                // The first failure shows its toast and returns, so no request is sent.
                if (!TextCheckUtil.isTextInputted(newInput)
                        || !TextCheckUtil.isTextInputted(newRewriteInput)
                        || !TextCheckUtil.isTextInputted(currentInput)) {
                    Toast.makeText(getActivity(), getString(R.string.str_check_password_input), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!currentInput.equals(SharedPreferenceHelper.getInstance().getLoginPw())) {
                    Toast.makeText(getActivity(), getString(R.string.str_check_current_password_wrong), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!newInput.equals(newRewriteInput)) {
                    Toast.makeText(getActivity(), getString(R.string.str_check_new_password_wrong), Toast.LENGTH_SHORT).show();
                    return;
                }
                requestChangePw();
            }
        });

        accountRestButton = (Button) view.findViewById(R.id.button_account_rest);
        // This must run after accountRestButton is found and after isPausedUser is set above,
        // because it reads both.
        updateAccountRestButton();

        accountRestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isPausedUser is read at click time. After a successful pause or activate, the
                // same button therefore performs the opposite action.
                if (isPausedUser) {
                    requestActive();
                } else {
                    requestSleepIdMode();
                }
            }
        });

        Button leaveMemberButton = (Button) view.findViewById(R.id.button_account_quit);
        leaveMemberButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userLeaveProcess();
            }
        });

        TextView tvPasswordChange = (TextView) view.findViewById(R.id.layout_password_change_textview);
        LinearLayout llPasswordChange = (LinearLayout) view.findViewById(R.id.layout_password_change);
        // The password change header and form are shown only for the DOKI member type; every other
        // login type hides both.
        if (LogInHelper.MEMBER_TYPE.getType(SharedPreferenceHelper.getInstance().getLoginType()) == LogInHelper.MEMBER_TYPE.DOKI) {
            tvPasswordChange.setVisibility(View.VISIBLE);
            llPasswordChange.setVisibility(View.VISIBLE);
        } else {
            tvPasswordChange.setVisibility(View.GONE);
            llPasswordChange.setVisibility(View.GONE);
        }

        // These three views get their listeners only in showUserCatchPopup.
        userCatchScrollView = (ScrollView) view.findViewById(R.id.layout_user_catch);
        getFreeHeartImageView = (ImageView) view.findViewById(R.id.imageview_get_free_heart);
        leaveImageView = (ImageView) view.findViewById(R.id.imageview_leave);

        return view;
    }

    /**
     * Male users go straight to the leave dialog. Everyone else, including the case where no user
     * is cached, gets the server retention check only when the preference flag allows it, and
     * otherwise also sees the leave dialog. alreadyReturn is true on every path from here.
     */
    private void userLeaveProcess() {
        if (LogInHelper.getSingleInstance().getLoggedInUser() != null && "male"
                .equals(LogInHelper.getSingleInstance().getLoggedInUser().getGender())) {
            showUserLeavePopup(true);
            GAHelper.sendEvent("ACCOUNT", "DELETE_M_TRY");

        } else {
            if (SharedPreferenceHelper.getInstance().isLeaveCatchEnable()) {
                checkLeaveItemPossible();
            } else {
                showUserLeavePopup(true);
            }
        }
    }

    /**
     * Without a network, the retention check is skipped and the plain leave dialog appears instead
     * of an error, so connectivity does not block leaving.
     */
    private void checkLeaveItemPossible() {
        if (!NetworkStater.getInstance().isNetworkConnected()) {
            showUserLeavePopup(true);
            return;
        }

        // request item possible 
        new ObjectReturnWorker().request(ServerAPIConstants.URL.MEMBER_LEAVE_ITEM_POSSIBLE, null,
                true, new IServerRequestResultListener() {
                    // On failure, the server result popup is shown, and closing it falls back to
                    // the leave dialog.
                    @Override
                    public void onRequestFailed(final ServerRequest request) {
                        ProgressDialogHelper.dismiss();
                        DialogHelper.getInstance()
                                .showServerResultPopupProcess(getActivity(), request, "", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        showUserLeavePopup(true);
                                    }
                                });
                    }

                    @Override
                    public void onRequestCompleted(final ServerRequest request) {
                        ProgressDialogHelper.dismiss();

                        DialogHelper.getInstance()
                                .showServerResultPopupProcess(getActivity(), request, "", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The result is read only after the popup is closed. If
                                        // possible is true, the catch screen appears and returns
                                        // early. If it is false, the DELETE_W_TRY2 event is sent.
                                        // If the key is missing or the result is not a usable
                                        // JSONObject, the exception is logged. In both of those
                                        // cases the leave dialog follows.
                                        JSONObject result = (JSONObject) request.getResult();
                                        try {
                                            if (result.getBoolean("possible")) {
                                                GAHelper.sendEvent("ACCOUNT", "DELETE_W_TRY1");
                                                showUserCatchPopup();
                                                return;
                                            }

                                            GAHelper.sendEvent("ACCOUNT", "DELETE_W_TRY2");
                                        } catch (Exception e) {
                                            DebugLogger.e("test", "leave item error : " + e.getMessage());
                                        }
                                        showUserLeavePopup(true);
                                    }
                                });
                    }
                });
        // The spinner is shown right after the request call, and both callbacks above dismiss it
        // before showing anything.
        ProgressDialogHelper.show(getActivity());
    }

    /**
     * alreadyReturn is only passed through to requestLeaveMember to pick the analytics event. It
     * is false when the user arrives from the catch screen after declining the reward, and true on
     * every other path.
     */
    private void showUserLeavePopup(final boolean alreadyReturn) {

        // The three labels map to the three listeners in order. Cancel gets null, quiescence
        // pauses the account unless it is already paused, and the exit button requests leaving.
        DialogHelper.getInstance().showThreeButtonDialog(
                getActivity(),
                getString(R.string.exit_service),
                getString(R.string.confirm_exit_member2),
                getString(R.string.cancel),
                getString(R.string.quiescence),
                getString(R.string.btn_exit_member),
                null,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!isPausedUser) {
                            requestSleepIdMode();
                        }
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestLeaveMember(alreadyReturn);
                    }
                });
    }

    /**
     * Listeners are set anew on every call, replacing the previous ones, so showing the overlay
     * twice does not stack handlers.
     */
    private void showUserCatchPopup() {
        userCatchScrollView.setVisibility(View.VISIBLE);
        // An empty click listener makes the overlay clickable, so taps on its background are
        // consumed instead of reaching the views behind it.
        userCatchScrollView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 배경 클릭에는 아무 반응을 안함.
            }
        });

        getFreeHeartImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The overlay is hidden before the request starts, so it is gone whichever way the
                // request ends.
                userCatchScrollView.setVisibility(View.GONE);
                // 무료하트 받기처리.
                getRewardHeart();
            }
        });

        leaveImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userCatchScrollView.setVisibility(View.GONE);
                // Passing false records that the user turned down the reward, which later selects
                // the DELETE_W1 event instead of DELETE_W2.
                showUserLeavePopup(false);
            }
        });
    }

    /**
     * This sends the reward request and, after a successful popup, updates the local heart count,
     * sets result code 1, and finishes through a thank-you dialog. When offline, only the network
     * dialog appears and the catch overlay stays hidden.
     */
    private void getRewardHeart() {
        if (!NetworkStater.getInstance().isNetworkConnected()) {
            DialogHelper.getInstance().showNetWorkCheckDialog(getActivity());
            return;
        }

        // request item send 
        new SimpleRequestWorker().request(ServerAPIConstants.URL.MEMBER_LEAVE_ITEM_SEND,
                null, false, new IServerRequestResultListener() {
                    @Override
                    public void onRequestFailed(ServerRequest request) {
                        ProgressDialogHelper.dismiss();
                        DialogHelper.getInstance().showServerResultPopupProcess(getActivity(), request, "", null);

                    }

                    @Override
                    public void onRequestCompleted(final ServerRequest request) {
                        ProgressDialogHelper.dismiss();
                        DialogHelper.getInstance().showServerResultPopupProcess(getActivity(), request, "",
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Bundle bundle = new Bundle();
                                        bundle.putInt("EDIT_ACCOUNT", 1);
                                        // Result code 1 tells the receiver the account changed,
                                        // even though this fragment finishes right after.
                                        LoginInfoFragment.this.setFragmentResult(FRAGMENT_RESULT.OK, bundle);

                                        // The cached heart total is raised by 7777 without
                                        // refetching the user; for example, 120 becomes 7897. With
                                        // no logged-in user, nothing local is updated.
                                        if (LogInHelper.getSingleInstance().isLoggedIn()) {
                                            int totalHeartCount = LogInHelper.getSingleInstance().getLoggedInUser()
                                                    .getTotalHeartcount();
                                            LogInHelper.getSingleInstance().getLoggedInUser()
                                                    .setTotalHeartcount(totalHeartCount + 7777);
                                        }
                                        GAHelper.sendEvent("ACCOUNT",
                                                "DELETE_W_RETURN", "HEART7777");

                                        // Both cancelling and confirming the thank-you dialog call
                                        // finish, so the user leaves this screen either way.
                                        DialogHelper.getInstance().showConfirmDialog(
                                                getActivity(),
                                                getString(R.string.thankyou),
                                                getString(R.string.thankyou_message),
                                                true, new DialogInterface.OnCancelListener() {
                                                    @Override
                                                    public void onCancel(DialogInterface dialog) {
                                                        finish();
                                                    }
                                                }, new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        finish();
                                                    }
                                                });
                                    }
                                });
                    }
                });

        ProgressDialogHelper.show(getActivity());
    }


    /**
     * The label depends only on isPausedUser, so this must be called after every change to that
     * flag, as both state callbacks do.
     */
    private void updateAccountRestButton() {
        if (isPausedUser) {
            accountRestButton.setText(getString(R.string.str_31a_clearaccountinrest));
        } else {
            accountRestButton.setText(getString(R.string.str_30b_accountrest));
        }
    }

    /**
     * A DOKI login shows the bare id. Any other type is prefixed with its enum text, so id abc
     * with a type whose text is X shows as "[X] abc".
     */
    private void setIdInfo(TextView idTextView) {
        String loginId = SharedPreferenceHelper.getInstance().getLoginId();
        LogInHelper.MEMBER_TYPE memberType = LogInHelper.MEMBER_TYPE.getType(SharedPreferenceHelper.getInstance().getLoginType());

        if (memberType == LogInHelper.MEMBER_TYPE.DOKI) {
            idTextView.setText(loginId);
        } else {
            idTextView.setText("[" + memberType.toString() + "] " + loginId);
        }
        // The selected state lets a TextView scroll as a marquee; it has an effect only if the
        // layout sets marquee ellipsizing.
        idTextView.setSelected(true);
    }


    /**
     * Finishing the hosting activity takes it off the back stack, so Back from the guide screen
     * does not return to these settings.
     */
    private void startLoginActivity() {
        Intent intent = new Intent(getActivity(), GuideActivity.class);
        startActivity(intent);
        getActivity().finish();
    }

    /**
     * The leave request's spinner is cancellable, and cancelling it calls cancel on the request.
     * On success, social accounts are unlinked, one of three analytics events is chosen, and
     * closing the popup clears local login info before the guide screen opens.
     */
    private void requestLeaveMember(final boolean alreadyReturn) {
        if (!NetworkStater.getInstance().isNetworkConnected()) {
            DialogHelper.getInstance().showNetWorkCheckDialog(getActivity());
            return;
        }
        // request leave member

        HashMap<String, String> paramMap = new HashMap<String, String>();
        // The reason parameter is always sent as an empty string.
        paramMap.put("reason", "");
        // request is declared final so the progress dialog's cancel listener can capture it and
        // call cancel.
        final ServerRequest request = new SimpleRequestWorker().request(ServerAPIConstants.URL.LEAVE_MEMBER,
                paramMap, new IServerRequestResultListener() {
                    @Override
                    public void onRequestFailed(ServerRequest request) {
                        ProgressDialogHelper.dismiss();
                        DialogHelper.getInstance()
                                .showServerResultPopupProcess(getActivity(), request, "", null);
                    }

                    @Override
                    public void onRequestCompleted(ServerRequest request) {
                        ProgressDialogHelper.dismiss();
                        // Once the server confirms the deletion, social links are unlinked, not
                        // just logged out as in the logout flow.
                        leaveAllSNS();

                        // Gender is checked first, so a male user always logs DELETE_M whatever
                        // alreadyReturn holds.
                        if (LogInHelper.getSingleInstance().getLoggedInUser() != null
                                && "male".equals(LogInHelper.getSingleInstance().getLoggedInUser().getGender())) {
                            GAHelper.sendEvent("ACCOUNT", "DELETE_M");
                        } else if (alreadyReturn) {
                            GAHelper.sendEvent("ACCOUNT", "DELETE_W2");
                        } else {
                            GAHelper.sendEvent("ACCOUNT", "DELETE_W1");
                        }

                        DialogHelper.getInstance().showServerResultPopupProcess(getActivity(), request, "",
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Local login info is cleared only when the popup is
                                        // clicked, and it happens before the guide screen starts.
                                        LogInHelper.getSingleInstance().initLoginInfo();
                                        startLoginActivity();
                                    }
                                });
                    }
                });
        // A null request means no spinner is shown; the user can cancel the spinner, which cancels
        // the request.
        if (request != null) {
            ProgressDialogHelper.show(getActivity(), true,
                    new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            request.cancel();
                        }
                    });
        }
    }

    private void requestChangePw() {
        if (!NetworkStater.getInstance().isNetworkConnected()) {
            DialogHelper.getInstance().showNetWorkCheckDialog(getActivity());
            return;
        }

        HashMap<String, String> paramMap = new HashMap<String, String>();
        // Only the new password is sent. The current password was verified locally against
        // preferences, not by the server.
        paramMap.put("password", newPasswordEditText.getText().toString());

        final ServerRequest request = new SimpleRequestWorker()
                .request(ServerAPIConstants.URL.CHANGE_PASSWORD, paramMap,
                        new IServerRequestResultListener() {
                            @Override
                            public void onRequestFailed(ServerRequest request) {
                                ProgressDialogHelper.dismiss();
                                DialogHelper.getInstance().showServerResultPopupProcess(getActivity(), request, "", null);
                            }

                            @Override
                            public void onRequestCompleted(ServerRequest request) {
                                ProgressDialogHelper.dismiss();
                                GAHelper.sendEvent("ACCOUNT", "CHANGE_PASSWORD");
                                // Preferences keep the new password so the next change can check
                                // the current one against it; the value is written only on
                                // success.
                                SharedPreferenceHelper.getInstance().setLoginPw(newPasswordRetryEditText.getText().toString());
                                DialogHelper.getInstance().showServerResultPopupProcess(getActivity(), request, "", null);
                            }
                        });
        if (request != null) {
            ProgressDialogHelper.show(getActivity(), true,
                    new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            request.cancel();
                        }
                    });
        }
    }

    /**
     * This sends the activate request. The flag and button label update as soon as it completes,
     * and result code 2 is set.
     */
    private void requestActive() {
        if (!NetworkStater.getInstance().isNetworkConnected()) {
            DialogHelper.getInstance().showNetWorkCheckDialog(getActivity());
            return;
        }

        final ServerRequest request = new SimpleRequestWorker().request(ServerAPIConstants.URL.CHANGE_ACTIVE_STATE, null,
                new IServerRequestResultListener() {
                    @Override
                    public void onRequestFailed(ServerRequest request) {
                        ProgressDialogHelper.dismiss();
                        DialogHelper.getInstance().showServerResultPopupProcess(getActivity(), request, "", null);
                    }

                    @Override
                    public void onRequestCompleted(ServerRequest request) {
                        ProgressDialogHelper.dismiss();

                        // isPausedUser flips and the label updates immediately. The cached user's
                        // level becomes ACTIVE only after the result popup is clicked, and only if
                        // someone is still logged in.
                        isPausedUser = false;
                        updateAccountRestButton();

                        GAHelper.sendEvent("ACCOUNT", "ACTIVE");

                        Bundle bundle = new Bundle();
                        bundle.putInt("EDIT_ACCOUNT", 2);
                        LoginInfoFragment.this.setFragmentResult(FRAGMENT_RESULT.OK, bundle);

                        DialogHelper.getInstance().showServerResultPopupProcess(getActivity(), request, "",
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (LogInHelper.getSingleInstance().isLoggedIn()) {
                                            LogInHelper.getSingleInstance().getLoggedInUser().setUserLevel(User.LEVEL.ACTIVE);
                                        }
                                    }
                                });
                    }
                });
        if (request != null) {
            ProgressDialogHelper.show(getActivity(), true,
                    new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            request.cancel();
                        }
                    });
        }
    }

    /**
     * This mirrors requestActive, but the cached level is set to PAUSE at once and the result
     * popup has no click action, so the screen stays open in its paused state.
     */
    private void requestSleepIdMode() {
        if (!NetworkStater.getInstance().isNetworkConnected()) {
            DialogHelper.getInstance().showNetWorkCheckDialog(getActivity());
            return;
        }

        final ServerRequest request = new SimpleRequestWorker().request(ServerAPIConstants.URL.CHANGE_PAUSE_STATE, null,
                new IServerRequestResultListener() {
                    @Override
                    public void onRequestFailed(ServerRequest request) {
                        ProgressDialogHelper.dismiss();
                        DialogHelper.getInstance().showServerResultPopupProcess(getActivity(), request, "", null);
                    }

                    @Override
                    public void onRequestCompleted(ServerRequest request) {
                        ProgressDialogHelper.dismiss();

                        if (LogInHelper.getSingleInstance().isLoggedIn()) {
                            LogInHelper.getSingleInstance().getLoggedInUser().setUserLevel(User.LEVEL.PAUSE);
                        }


                        // Result code 2 is the same one requestActive sets, so the receiver sees
                        // only that the account state changed, not in which direction.
                        Bundle bundle = new Bundle();
                        bundle.putInt("EDIT_ACCOUNT", 2);
                        LoginInfoFragment.this.setFragmentResult(FRAGMENT_RESULT.OK, bundle);


                        isPausedUser = true;

                        updateAccountRestButton();
                        GAHelper.sendEvent("ACCOUNT", "INACTIVE");
                        DialogHelper.getInstance().showServerResultPopupProcess(getActivity(), request, "", null);
                    }
                });
        if (request != null) {
            ProgressDialogHelper.show(getActivity(), true,
                    new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            request.cancel();
                        }
                    });
        }
    }

    /**
     * Ends both social sessions on the device. Logout uses this, while leaving uses leaveAllSNS to
     * unlink instead.
     */
    private void logoutAllSNS() {
        LogInHelper.getSingleInstance().logoutKakao();
        LogInHelper.getSingleInstance().logoutFacebook();
    }

    private void leaveAllSNS() {
        // A null callback is passed, so the unlink result is not observed here.
        LogInHelper.getSingleInstance().unlinkKaKao(null);
        LogInHelper.getSingleInstance().unLinkFacebook();
    }
}
