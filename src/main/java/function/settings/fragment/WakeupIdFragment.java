/*
 * Shows the inactive-account screen and lets the user reactivate the account. The empty layout's
 * button opens a confirmation popup, and confirming calls requestWakeupId. That method asks the
 * server to change the account state while a cancellable progress dialog is shown. After the
 * result popup runs its listener, the logged-in user's level is set to active locally and the app
 * switches to the tournament tab. The back key is handed to the hosting tab activity.
 */
package function.settings.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belrovan.android.dokidoki2.kr.R;
import com.belrovan.android.dokidoki2.kr.TabFragmentActivity;

import component.common.EmptyLayout;
import component.common.Title;
import component.popup.ConfirmPopup;

import data.User;

import fragment.BaseFragment;

import function.tournament.fragment.TournamentFragment;

import ga.GAHelper;

import server.IServerRequestResultListener;
import server.ServerAPIConstants;
import server.ServerRequest;
import server.worker.SimpleRequestWorker;

import util.DialogHelper;
import util.LogInHelper;
import util.NetworkStater;
import util.ProgressDialogHelper;

/**
 * ID 휴면 상태 화면
 */
public class WakeupIdFragment extends BaseFragment
{
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_wakeup_id, null);

        Title title = (Title) view.findViewById(R.id.layout_title);
        title.setTitle("휴면");
        setMainTitlebar(title);

        EmptyLayout emptyLayout = (EmptyLayout) view.findViewById(R.id.empty_layout_pause);
        emptyLayout.setRecommendButtonClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The reactivation request runs only from the popup's confirm listener; the cancel
                // button has no listener.
                new ConfirmPopup(getActivity()).showPopup(
                        getResources().getString(R.string.str_31a_clearaccountinrest),
                        getResources().getString(R.string.str_31a_clearaccountinrest_message),
                        getResources().getString(R.string.str_31a_clearaccountrest), getResources().getString(R.string.str_3a_select_cancel), new View.OnClickListener()
                        {

                            @Override
                            public void onClick(View v)
                            {
                                requestWakeupId();
                            }
                        }, null);
            }
        });

        GAHelper.sendScreenView("LOUNGE_INACTIVE");
        return view;
    }

    /**
     * Active 상태로 전환 요청 - 서버에서 해당 상태를 Active로 만든다.
     */
    private void requestWakeupId()
    {
        // While offline, only the network dialog appears and nothing changes.
        if (!NetworkStater.getInstance().isNetworkConnected())
        {
            DialogHelper.getInstance().showNetWorkCheckDialog(getActivity());
            return;
        }

        SimpleRequestWorker worker = new SimpleRequestWorker();
        final ServerRequest request = worker.request(ServerAPIConstants.URL.CHANGE_ACTIVE_STATE, null, new IServerRequestResultListener()
        {
            @Override
            public void onRequestFailed(ServerRequest request)
            {
                ProgressDialogHelper.dismiss();
                DialogHelper.getInstance().showServerResultPopupProcess(getActivity(), request, "", null);
            }

            @Override
            public void onRequestCompleted(final ServerRequest completedRequest)
            {
                ProgressDialogHelper.dismiss();
                // Reported as soon as the server completes, before the result popup is
                // acknowledged.
                GAHelper.sendEvent("LOUNGE", "ACTIVE_ACCOUNT");

                // The local level change and the tab switch run inside the popup helper's
                // listener. The level is updated only when a user is logged in.
                DialogHelper.getInstance().showServerResultPopupProcess(getActivity(), completedRequest, "", new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // 사용자 상태에서 Active 상태로 전환
                        if (LogInHelper.getSingleInstance().isLoggedIn())
                            LogInHelper.getSingleInstance().getLoggedInUser().setUserLevel(User.LEVEL.ACTIVE);

                        // 토너먼트 탭 화면으로 이동
                        startTabFragment(TournamentFragment.class.getSimpleName(), null);
                    }
                });
            }
        });

        // The dialog appears only when a request was issued; cancelling it cancels the request.
        if (request != null)
            ProgressDialogHelper.show(getActivity(), true, new DialogInterface.OnCancelListener()
            {
                @Override
                public void onCancel(DialogInterface arg0)
                {
                    request.cancel();
                }
            });
    }

    @Override
    public boolean onBackPressed()
    {
        // Casts the host to TabFragmentActivity, so this fragment must live in that activity.
        // Returning true marks the back key as handled here, even when no activity is attached.
        if (getActivity() != null)
        {
            ((TabFragmentActivity) getActivity()).onBackProcess();
        }
        return true;
    }
}
