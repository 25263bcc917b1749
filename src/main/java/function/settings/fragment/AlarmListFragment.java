/*
 * Shows the user's alarm messages, fetched from the server, in a list. The view is built first:
 * the back button and the ListView with its AlarmMessageAdapter are wired, a screen view is
 * recorded, and only then is the list requested, because the completion callback fills that
 * adapter. With no network connection, a check dialog is shown and nothing is requested. A
 * cancelable progress dialog covers the request, and both the success and the failure callbacks
 * dismiss it before showing the server result popup.
 */
package function.settings.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.belrovan.android.dokidoki2.kr.R;

import component.common.Title;

import data.AlarmMessage;

import fragment.BaseFragment;

import ga.GAHelper;

import java.util.ArrayList;

import server.IServerRequestResultListener;
import server.ServerAPIConstants;
import server.ServerRequest;
import server.worker.GetAlarmListWorker;

import util.DialogHelper;
import util.NetworkStater;
import util.ProgressDialogHelper;

public class AlarmListFragment extends BaseFragment {

    private ListView alarmMessageListView;
    private AlarmMessageAdapter alarmMessageListAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_alarm_list, null);

        initView(view);
        GAHelper.sendScreenView("SETTING_PUSH_BOX");

        // This runs after initView so that alarmMessageListAdapter is already set when the request
        // callback fills it.
        requestAlarmList();

        return view;
    }

    private void initView(View view)
    {
        Title title = (Title) view.findViewById(R.id.layout_title);
        title.setBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        alarmMessageListView = (ListView) view.findViewById(R.id.message_list);
        alarmMessageListAdapter = new AlarmMessageAdapter(this);
        alarmMessageListView.setAdapter(alarmMessageListAdapter);
    }


    private void requestAlarmList()
    {
        if (!NetworkStater.getInstance().isNetworkConnected()) {
            DialogHelper.getInstance().showNetWorkCheckDialog(getActivity());
            return;
        }

        // The returned request is kept final so the progress dialog's cancel listener below can
        // reach it; it may be null, which is checked before that dialog is shown.
        final ServerRequest serverRequest = new GetAlarmListWorker().request(ServerAPIConstants.URL.GET_ALARM_MESSAGE, null, new IServerRequestResultListener() {
            @Override
            public void onRequestCompleted(final ServerRequest serverRequest) {
                ProgressDialogHelper.dismiss();
                DialogHelper.getInstance()
                        .showServerResultPopupProcess(getActivity(), serverRequest, "", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The list is filled only when the result popup invokes this
                                // listener. A null result becomes an empty list, so the adapter
                                // ends up cleared rather than keeping earlier rows.
                                ArrayList<AlarmMessage> alarmMessages =  (ArrayList<AlarmMessage>) serverRequest.getResult();
                                if (alarmMessages == null) {
                                    alarmMessages = new ArrayList<>();
                                }
                                alarmMessageListAdapter.setData(alarmMessages);
                                alarmMessageListAdapter.notifyDataSetChanged();
                            }
                        });
            }

            @Override
            public void onRequestFailed(final ServerRequest serverRequest) {
                // On failure no listener is passed, so the list keeps whatever it showed before.
                ProgressDialogHelper.dismiss();
                DialogHelper.getInstance()
                        .showServerResultPopupProcess(getActivity(), serverRequest, "", null);
            }

        });

        // A progress dialog is shown only for a non-null request. Cancelling the dialog cancels
        // that request.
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
