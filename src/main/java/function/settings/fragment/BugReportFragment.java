/*
 * Lets the user write a bug report with a subject and a body and send it to the feedback endpoint.
 * The TITLE, MESSAGE, HINT and POPUP_MESSAGE arguments can prefill the subject and body, set the
 * body hint, and show an information popup on open. The fragment result is CANCEL from creation
 * and becomes OK only after a successful send, when the result popup's listener closes the
 * fragment. Before sending, the code checks the network and minimum lengths for subject and body,
 * then posts both under a cancelable progress dialog.
 */
package function.settings.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.belrovan.android.dokidoki2.kr.R;

import component.common.Title;

import fragment.BaseFragment;

import java.util.HashMap;

import server.IServerRequestResultListener;
import server.ServerAPIConstants;
import server.ServerRequest;
import server.worker.SimpleRequestWorker;

import util.DialogHelper;
import util.NetworkStater;
import util.ProgressDialogHelper;

public class BugReportFragment extends BaseFragment {

    private EditText mSubject;
    private EditText mBody;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_bug_report, null);

        // These empty defaults apply only when there are no arguments. With arguments, any key
        // that is missing reads as null.
        String title = "";
        String message = "";
        String hint = "";
        String popup = "";

        Bundle bundle = getArguments();
        if(bundle != null) {
            title = bundle.getString("TITLE");
            message = bundle.getString("MESSAGE");
            hint = bundle.getString("HINT");
            popup = bundle.getString("POPUP_MESSAGE");
        }

        mSubject = (EditText) view.findViewById(R.id.bug_report_title);
        mSubject.setText(title);

        mBody = (EditText) view.findViewById(R.id.bug_report_body);
        mBody.setText(message);

        // TextUtils.isEmpty is true for both null and "", so a missing hint or popup argument
        // leaves the layout's hint and shows no dialog.
        if(!TextUtils.isEmpty(hint)) {
            mBody.setHint(hint);
        }
        if(!TextUtils.isEmpty(popup)) {
            DialogHelper.getInstance().showInfomationDialog(getActivity(), popup, null);
        }

        Title dlgtitle = (Title)view.findViewById(R.id.layout_title);
        dlgtitle.setBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The soft keyboard is hidden through the subject field's window token before the
                // fragment closes, so it does not stay open over the previous screen.
                InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mSubject.getWindowToken(), 0);

                finish();
            }
        });
        dlgtitle.setRightTextButton(getString(R.string.str_29a_bugreport_send), new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                requestBugReport();
            }
        });

        // Set up front so that leaving with the back button, or after a failed send, reports
        // CANCEL to the caller.
        setFragmentResult(FRAGMENT_RESULT.CANCEL);

        return view;
    }

    private void requestBugReport(){
        if (!NetworkStater.getInstance().isNetworkConnected()) {
            DialogHelper.getInstance().showNetWorkCheckDialog(getActivity());
            return;
        }

        // The length is the current character count, so a subject of "Crash" (5) passes and "Bug"
        // (3) stops here with a prompt dialog.
        if(mSubject.getText().length() < 5){ //5글자 미만
            DialogHelper.getInstance().showConfirmDialog(getActivity(), getString(R.string.str_29b_bugreport_titleinput), getString(R.string.str_29b_bugreport_titleinputhint), true, null, null);
            return;
        }

        // For example, "App froze" (9 characters, space included) is rejected and "App freeze"
        // (10) passes.
        if(mBody.getText().length() < 10){ //10글자 미만
            DialogHelper.getInstance().showConfirmDialog(getActivity(), getString(R.string.str_29c_bugreport_bodyinput), getString(R.string.str_29c_bugreport_bodyinputhint), true, null, null);
            return;
        }

        // The server receives the subject under "subject" and the body under "text".
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("subject", mSubject.getText().toString());
        params.put("text", mBody.getText().toString());

        final ServerRequest serverRequest = new SimpleRequestWorker().request(ServerAPIConstants.URL.SEND_FEEDBACK, params, new IServerRequestResultListener() {
            @Override
            public void onRequestCompleted(final ServerRequest serverRequest) {
                ProgressDialogHelper.dismiss();
                DialogHelper.getInstance()
                        .showServerResultPopupProcess(getActivity(), serverRequest, "", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                // OK is set before finish so the caller sees that the report was
                                // sent.
                                setFragmentResult(FRAGMENT_RESULT.OK);
                                finish();
                            }
                        });
            }

            @Override
            public void onRequestFailed(final ServerRequest serverRequest) {
                // On failure the fragment stays open with its text, so the user can try to send
                // again.
                ProgressDialogHelper.dismiss();
                DialogHelper.getInstance()
                        .showServerResultPopupProcess(getActivity(), serverRequest, "", null);
            }

        });

        // The progress dialog is cancelable, and cancelling it cancels the pending request.
        if(serverRequest != null) {
            ProgressDialogHelper.show(getActivity(), true, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    serverRequest.cancel();
                }
            });
        }

    }

}
