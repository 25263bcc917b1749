/*
 * Shows the user's feedback history in an expandable list that keeps one group open at a time, and
 * lets them start a new bug report. onCreateView builds the views through initView and then calls
 * requestList to fetch the list from the server. Pull-to-refresh, and an OK return from the
 * bug-report screen, call requestList again. Each response either fills the adapter or shows the
 * empty-state text in place of the swipe layout. The title back button and the system back key
 * both open TournamentFragment when the back stack is empty.
 */
package function.settings.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belrovan.android.dokidoki2.kr.R;

import component.common.Title;

import fragment.BaseFragment;

import function.tournament.fragment.TournamentFragment;

import ga.GAHelper;

import java.util.ArrayList;

import server.IServerRequestResultListener;
import server.ServerAPIConstants;
import server.ServerRequest;
import server.worker.GetFeedBackListWorker;

import util.ApplicationManageUtil;
import util.DialogHelper;
import util.NetworkStater;
import util.ProgressDialogHelper;
import util.SharedPreferenceHelper;

/**
 * These fields are assigned in initView, and requestList uses them, so initView must run before
 * any request is made.
 */
public class FeedBackFragment extends BaseFragment {
	private ExpandableListView						expandableListView;
	private FeedBackExpandableListAdapter			expandableListAdapter;
	private SwipeRefreshLayout						mSwipeLayout;
	private TextView								noFeedBackTextView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_feedback, null);
		initView(view);

		GAHelper.sendScreenView("ASK_HELP");

		// Called after initView because both the offline path and the response paths change
		// mSwipeLayout and noFeedBackTextView.
		requestList();
		
		return view;
	}

	private void initView(View view) {
		Title title = (Title) view.findViewById(R.id.layout_title);
		title.setBackButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Follows the same rule as onBackPressed: with nothing on the back stack the
				// tournament screen is started instead of finishing.
				if (getBackStackEntryCount() == 0) {
					startFragment(new TournamentFragment(), false);
				} else {
					finish();
				}
			}
		});

		mSwipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
		mSwipeLayout.setColorSchemeResources(R.color.refresh_color4);
		mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				requestList();
			}
		});

		expandableListView = (ExpandableListView) view.findViewById(R.id.expandablelistview);
		expandableListView.setGroupIndicator(null);// 그룹 인디케이터 설정하지 않음
		expandableListView.setSelector(R.drawable.listitem_no_selector);// 아이템의 선택이펙트 설정

		expandableListAdapter = new FeedBackExpandableListAdapter(getActivity());
		expandableListView.setAdapter(expandableListAdapter);

		expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition) {
				// Keeps at most one group open. Collapsing the previous group fires the collapse
				// listener below, which resets the stored position to -1, so the new position is
				// stored only after that collapse or it would be overwritten.
				int prePos = expandableListAdapter.getExpandedGroupPosition();
				expandableListView.collapseGroup(prePos);
				expandableListAdapter.setExpandedGroupPosition(groupPosition);
				expandableListAdapter.notifyDataSetChanged();
			}
		});

		expandableListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
			@Override
			public void onGroupCollapse(int groupPosition) {
				// A stored position of -1 means no group is expanded.
				expandableListAdapter.setExpandedGroupPosition(-1);
				expandableListAdapter.notifyDataSetChanged();
			}
		});

		noFeedBackTextView = (TextView) view.findViewById(R.id.textview_no_feedback);

		FrameLayout bugReport = (FrameLayout) view.findViewById(R.id.button_bug_report);
		bugReport.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The preference chooses between sending an email and opening BugReportFragment in
				// the app. The request id 2 is the value that onFragmentResult checks for.
				if (SharedPreferenceHelper.getInstance().useCSemail()) {
					ApplicationManageUtil.sendEmail(getActivity());
				} else {
					startFragmentForResult(new BugReportFragment(), 2, true);
				}

			}
		});
	}

	@Override
	protected void onFragmentResult(int srcFragmentId, FRAGMENT_RESULT fragmentResult, Bundle params) {
		super.onFragmentResult(srcFragmentId, fragmentResult, params);

		// Only an OK result from request id 2 is treated as a submitted report; it is logged and
		// the list is reloaded.
		if (srcFragmentId == 2 && fragmentResult == FRAGMENT_RESULT.OK) {// 버그 리포트에서 돌아왔다.
			GAHelper.sendEvent("ASK", "EMAIL");
			requestList();
		}
	}

	private void requestList() {
		// When offline, no request is sent. The spinner stops and the empty text replaces the
		// list.
		if (!NetworkStater.getInstance().isNetworkConnected()) {
			DialogHelper.getInstance().showNetWorkCheckDialog(getActivity());
			noFeedBackTextView.setVisibility(View.VISIBLE);
			mSwipeLayout.setRefreshing(false);
			mSwipeLayout.setVisibility(View.GONE);
			return;
		}

		final ServerRequest request = new GetFeedBackListWorker().request(ServerAPIConstants.URL.FEEDBACK_LIST, null, new IServerRequestResultListener() {
			@Override
			public void onRequestFailed(ServerRequest serverRequest) {
				ProgressDialogHelper.dismiss();
				mSwipeLayout.setRefreshing(false);
				DialogHelper.getInstance().showServerResultPopupProcess(getActivity(), serverRequest, "", null);
				noFeedBackTextView.setVisibility(View.VISIBLE);
				mSwipeLayout.setVisibility(View.GONE);
			}

			@Override
			public void onRequestCompleted(final ServerRequest serverRequest) {
				mSwipeLayout.setRefreshing(false);
				ProgressDialogHelper.dismiss();

				// The list is updated only when the popup helper invokes this listener, not as
				// soon as the request completes. A null or empty result shows the empty-state text
				// and hides the list.
				View.OnClickListener listener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ArrayList result = (ArrayList) serverRequest.getResult();
						if (result != null && result.size() > 0) {
							noFeedBackTextView.setVisibility(View.GONE);
							mSwipeLayout.setVisibility(View.VISIBLE);
							expandableListAdapter.setListData(result);
							expandableListAdapter.notifyDataSetChanged();
						} else {
							noFeedBackTextView.setVisibility(View.VISIBLE);
							mSwipeLayout.setVisibility(View.GONE);
						}
					}
				};

				DialogHelper.getInstance().showServerResultPopupProcess(getActivity(), serverRequest, "", listener);
			}
		});

		// The progress dialog appears only when the worker returned a request. Cancelling the
		// dialog stops the pull spinner and cancels that request.
		if (request != null) {
			ProgressDialogHelper.show(getActivity(), true, new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					mSwipeLayout.setRefreshing(false);
					request.cancel();
				}
			});
		}
	}

	@Override
	public boolean onBackPressed() {
		// Returns true to consume the back key after opening the tournament screen. Otherwise the
		// base class handles it.
		if (getBackStackEntryCount() == 0) {
			startFragment(new TournamentFragment(), false);
			return true;
		} else {
			return super.onBackPressed();
		}
	}

}
