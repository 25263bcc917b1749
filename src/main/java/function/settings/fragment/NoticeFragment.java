/*
 * Shows the notice screen: an expandable list whose first entry is a fixed how-to item, followed
 * by notices fetched from the server. onCreateView builds the list and its listeners in initView
 * and then starts the request. The response replaces the adapter's data, with the how-to item
 * placed at index 0. The listeners keep at most one group open by storing the open position in the
 * adapter, and a click on group 0 opens the how-to screen instead of expanding it.
 */
package function.settings.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.belrovan.android.dokidoki2.kr.R;

import component.common.Title;

import data.AppNotice;

import fragment.BaseFragment;
import fragment.HowToFragment;

import ga.GAHelper;

import java.util.ArrayList;

import server.IServerRequestResultListener;
import server.ServerAPIConstants;
import server.ServerRequest;
import server.worker.GetNoticeListWorker;

import util.DialogHelper;
import util.NetworkStater;
import util.ProgressDialogHelper;

/**
 * 설정 - 공지사항 화면
 */
public class NoticeFragment extends BaseFragment
{
    private NoticeExpandableListAdapter expandableListAdapter;
    private ExpandableListView expandableListView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_notice, null);
        initView(view);
        GAHelper.sendScreenView("NOTICE");
        // Called after initView, so the adapter already exists when the response arrives.
        requestNotice();
        return view;
    }

    /**
     * 화면에 나타나는 View들을 초기화한다.
     *
     * @param view
     */
    private void initView(View view)
    {
        Title title = (Title) view.findViewById(R.id.layout_title);
        title.setBackButton(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        expandableListView = (ExpandableListView) view.findViewById(R.id.expandablelistview);
        // Removes the default expand indicator; the adapter's arrow image shows the open state
        // instead.
        expandableListView.setGroupIndicator(null);
        expandableListView.setSelector(R.drawable.listitem_no_selector);
        expandableListAdapter = new NoticeExpandableListAdapter(getActivity());
        expandableListView.setAdapter(expandableListAdapter);

        // 한 번에 하나의 그룹만 펼쳐지도록 이전에 펼쳐진 그룹을 접는다.
        expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener()
        {
            @Override
            public void onGroupExpand(int groupPosition)
            {
                // Reads the previously open position before it is overwritten. The collapse
                // listener below fires for that collapse and resets the stored value to -1, which
                // is why the new position is stored only after collapsing.
                int currentGroupPosition = expandableListAdapter.getExpandedGroupPosition();
                expandableListView.collapseGroup(currentGroupPosition);

                expandableListAdapter.setExpandedGroupPosition(groupPosition);
                expandableListAdapter.notifyDataSetChanged();
            }
        });

        expandableListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener()
        {
            @Override
            public void onGroupCollapse(int groupPosition)
            {
                expandableListAdapter.setExpandedGroupPosition(-1);
                expandableListAdapter.notifyDataSetChanged();
            }
        });

        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener()
        {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id)
            {
                // Group 0 is the how-to item inserted at the head of the list in requestNotice.
                // Returning true consumes the click, so that group never expands and never becomes
                // the open group.
                if (groupPosition == 0)
                {
                    startFragment(new HowToFragment(), true);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * 공지사항 목록을 서버에서 가져온다.
     */
    private void requestNotice()
    {
        // With no connection, only a notice dialog is shown and the list stays empty.
        if (!NetworkStater.getInstance().isNetworkConnected())
        {
            DialogHelper.getInstance().showNetWorkCheckDialog(getActivity());
            return;
        }

        GetNoticeListWorker worker = new GetNoticeListWorker();
        final ServerRequest request = worker.request(ServerAPIConstants.URL.GET_NOTICE, null, new IServerRequestResultListener()
        {
            @Override
            public void onRequestFailed(ServerRequest request)
            {
                // Each callback dismisses the progress dialog that is shown below once the request
                // is issued.
                ProgressDialogHelper.dismiss();
                DialogHelper.getInstance().showServerResultPopupProcess(getActivity(), request, "", null);
            }

            @Override
            public void onRequestCompleted(final ServerRequest completedRequest)
            {
                ProgressDialogHelper.dismiss();

                // The list is filled inside the click listener given to the result popup helper,
                // so it happens only when that helper runs the listener.
                DialogHelper.getInstance().showServerResultPopupProcess(getActivity(), completedRequest, "", new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // 비어있는 리스트라도 설정한다
                        @SuppressWarnings("unchecked")
                        ArrayList<AppNotice> noticeList = (ArrayList<AppNotice>) completedRequest.getResult();
                        // A missing result becomes an empty list, so the how-to item still appears
                        // on its own.
                        if (noticeList == null)
                        {
                            noticeList = new ArrayList<AppNotice>();
                        }

                        // 첫 항목은 사용법 안내
                        AppNotice item = new AppNotice();
                        item.setTitle(getString(R.string.str_19a_appNamehowto));
                        noticeList.add(0, item);

                        expandableListAdapter.setListData(noticeList);
                        expandableListAdapter.notifyDataSetChanged();
                    }
                });
            }
        });

        // The progress dialog is shown only if a request object was returned; cancelling the
        // dialog cancels that request.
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
}
