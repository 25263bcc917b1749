/*
 * Shows a list of realtime users in a RecyclerView and opens a user's profile when a row is
 * tapped. Each row shows nickname, an age band, area, optional stature, job or body style, elapsed
 * time and a picture. A tap on a row already marked open goes straight to the profile. Otherwise a
 * PROFILE_OPEN_CHECK request decides whether to enter directly or to offer a heart-cost dialog,
 * and that dialog leads to openProfile's PROFILE_OPEN request. Both requests show a cancelable
 * progress dialog tied to the request. Callers fill the shared itemList through setData or
 * addData, and addData keeps at most 100 entries.
 */
package function.realtime;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrovan.android.dokidoki2.kr.R;

import data.RealTimeListItem;
import data.User;

import fragment.BaseFragment;

import function.tournament.fragment.UserProfileFragment;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

import server.IServerRequestResultListener;
import server.ServerAPIConstants;
import server.ServerRequest;
import server.worker.ObjectReturnWorker;

import util.DialogHelper;
import util.HeartManager;
import util.ImageHelper;
import util.LogInHelper;
import util.NetworkStater;
import util.ProgressDialogHelper;
import util.TimeStringUtil;

public class RealTimeListAdapter extends RecyclerView.Adapter {

	/**
	 * Upper bound enforced only by addData; once the list holds this many, each add first evicts
	 * the entry at index 0.
	 */
	private static final int MAX_ITEM_COUNT = 100;

	private BaseFragment mBaseFragment;
	/**
	 * Public and final, so outside code may read it directly; setData and addData change its
	 * contents, never the reference.
	 */
	public final ArrayList<RealTimeListItem> itemList = new ArrayList<RealTimeListItem>();

	public RealTimeListAdapter(BaseFragment mBaseFragment) {
		this.mBaseFragment = mBaseFragment;
	}

	@Override
	public int getItemCount() {
		return itemList.size();
	}

	public Object getItem(int position) {
		return itemList.get(position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		View rootView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.realtime_item, viewGroup, false);
		return new ItemViewHolder(rootView);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		ItemViewHolder itemHolder = (ItemViewHolder) holder;
		if (itemHolder == null) {
			return;
		}

		final RealTimeListItem item = (RealTimeListItem) getItem(position);
		if (item == null) {
			return;
		}

		// The listener captures the item bound at this position, and a recycled holder gets a
		// fresh listener on its next bind.
		itemHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (item == null || mBaseFragment == null || mBaseFragment.getActivity() == null) {
					return;
				}
				// isOpen is set on the item after a successful check or open, so later taps on the
				// same item skip the server.
				if (item.isOpen) {
					enterProfile(item.uid, item.picture);
				} else {
					if (NetworkStater.getInstance().isNetworkConnected() == false) {
						DialogHelper.getInstance().showNetWorkCheckDialog(mBaseFragment.getActivity());
						return;
					}
					ObjectReturnWorker worker = new ObjectReturnWorker();
					HashMap<String, String> params = new HashMap<>();
					params.put("target_uid", "" + item.uid);
					// request may return null, which is why the progress dialog below is shown
					// only for a non-null request.
					final ServerRequest serverRequest = worker.request(ServerAPIConstants.URL.PROFILE_OPEN_CHECK, params, new IServerRequestResultListener() {
						@Override
						public void onRequestFailed(final ServerRequest serverRequest) {
							ProgressDialogHelper.dismiss();
							DialogHelper.getInstance().showServerResultPopupProcess(mBaseFragment.getActivity(), serverRequest, "", null);
						}

						@Override
						public void onRequestCompleted(final ServerRequest serverRequest) {
							ProgressDialogHelper.dismiss();
							// The result is read only inside the click listener passed to the
							// result popup, not directly in this callback.
							DialogHelper.getInstance().showServerResultPopupProcess(mBaseFragment.getActivity(), serverRequest, "", new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									try {
										// The result is cast to JSONObject; a missing or
										// non-boolean "is_open" throws, is caught below, and no
										// navigation happens.
										if (((JSONObject) serverRequest.getResult()).getBoolean("is_open")) {
											item.isOpen = true;
											enterProfile(item.uid, item.picture);
										} else {
											// The prompt is filled with the nickname and the heart
											// cost from HeartManager.
											String message = String.format(mBaseFragment.getString(R.string.show_live_profile_message), item.nickname, HeartManager.getRealTimeProileOpenHeartCount());

											DialogHelper.getInstance().showTwoButtonDialog(
													mBaseFragment.getActivity()
													, mBaseFragment.getString(R.string.infomation)
													, message
													, mBaseFragment.getString(R.string.show), mBaseFragment.getString(R.string.cancel)
													, true ,null
													, new View.OnClickListener() {
														@Override
														public void onClick(View view) {
															// Only the positive button starts the paid open;
															// cancel passes null and does nothing.
															openProfile(item);
														}
													}
													,null);
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});
						}
					});
					// Both callbacks dismiss this dialog; canceling it by the user cancels the
					// request.
					if (serverRequest != null) {
						ProgressDialogHelper.show(mBaseFragment.getActivity(), true, new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialogInterface) {
								serverRequest.cancel();
							}
						});
					}
				}
			}
		});

		itemHolder.textview_nickname.setText(item.nickname);

		// Age is split into decade and last digit, for example 34 gives tenAge 3 and oneAge 4, so
		// "30대 " plus the mid-range label; digits 0–3, 4–6 and 7–9 pick the three labels.
		int tenAge = item.age / 10;
		int oneAge = item.age % 10;

		StringBuilder strAge = new StringBuilder();
		strAge.append(tenAge + "0대 ");

		if (oneAge >= 0 && oneAge <= 3) {
			strAge.append("초반");
		} else if (oneAge > 3 && oneAge <= 6) {
			strAge.append("중반");
		} else {
			strAge.append("후반");
		}

		itemHolder.textview_age.setText(strAge.toString());
		itemHolder.textview_location.setText(item.area);

		//키
		if (item.stature == 0) {
			itemHolder.statureLayout.setVisibility(View.GONE);
		} else {
			itemHolder.statureLayout.setVisibility(View.VISIBLE);
			itemHolder.statureTextView.setText(item.stature + "cm");
		}

		//직and체형
		itemHolder.infoLayout.setVisibility(View.GONE);

		// Only "female" shows body_style; any other gender, including null, shows job, and an
		// empty value keeps the row hidden.
		if ("female".equals(item.gender)) {
			if (!TextUtils.isEmpty(item.body_style)) {
				itemHolder.infoLayout.setVisibility(View.VISIBLE);
				itemHolder.infoTextView.setText(item.body_style);
			}
		} else {
			if (!TextUtils.isEmpty(item.job)) {
				itemHolder.infoLayout.setVisibility(View.VISIBLE);
				itemHolder.infoTextView.setText(item.job);
			}
		}

		itemHolder.textview_time.setText(TimeStringUtil.getElapsedTimeString(item.dt));
		ImageHelper.getInstance().setSquareImage(String.valueOf(item.uid), item.picture, itemHolder.imageview_profile, ImageHelper.IMAGE_TYPE.BASIC);
	}

	/**
	 * Sends PROFILE_OPEN for the item's uid. On success it copies totalHeartCount into the
	 * logged-in user when there is one, marks the item open and enters the profile; if parsing
	 * throws, none of that happens.
	 */
	private void openProfile(final RealTimeListItem item) {
		ObjectReturnWorker worker = new ObjectReturnWorker();
		HashMap<String, String> params = new HashMap<>();
		params.put("target_uid", "" + item.uid);
		final ServerRequest serverRequest = worker.request(ServerAPIConstants.URL.PROFILE_OPEN, params, new IServerRequestResultListener() {
			@Override
			public void onRequestFailed(final ServerRequest serverRequest) {
				ProgressDialogHelper.dismiss();
				DialogHelper.getInstance().showServerResultPopupProcess(mBaseFragment.getActivity(), serverRequest, "", null);
			}

			@Override
			public void onRequestCompleted(final ServerRequest serverRequest) {
				ProgressDialogHelper.dismiss();
				DialogHelper.getInstance().showServerResultPopupProcess(mBaseFragment.getActivity(), serverRequest, "", new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						try {
							JSONObject jsonObject = (JSONObject) serverRequest.getResult();
							int totalHeartCount = jsonObject.getInt("totalHeartCount");

							User user = LogInHelper.getSingleInstance().getLoggedInUser();
							if (user != null) {
								user.setTotalHeartcount(totalHeartCount);
							}

							item.isOpen = true;
							enterProfile(item.uid, item.picture);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
		});
		if (serverRequest != null) {
			ProgressDialogHelper.show(mBaseFragment.getActivity(), true, new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialogInterface) {
					serverRequest.cancel();
				}
			});
		}
	}

	/**
	 * Builds the argument bundle for UserProfileFragment, passing the uid as a string, and pushes
	 * it through the hosting fragment.
	 */
	private void enterProfile(long uid, String imageUrl) {
		Fragment profile = new UserProfileFragment();
		Bundle args = new Bundle();
		args.putString("SCREEN_NAME", "REALTIME_PROF");
		args.putString("GA_CATEGORY_NAME", "REALTIME");
		args.putString("UID_1", "" + uid);
		args.putString("PIC1", imageUrl);
		args.putString("WHERE_FROM", "realtime");
		args.putBoolean("ENABLE_DIRECT_MEETING", true);
		args.putBoolean("ENABLE_RECOMMEND_DATING", true);
		profile.setArguments(args);
		mBaseFragment.startFragment(profile, true);
	}

	/**
	 * Copies the given list into itemList, and null leaves it empty; no notify call is made here,
	 * so refreshing the view is up to the caller.
	 */
	public void setData(ArrayList<RealTimeListItem> datas) {
		itemList.clear();
		if (datas != null) {
			itemList.addAll(datas);
		}
	}

	/**
	 * Evicts the oldest entry before appending, so at 100 items an add keeps the size at 100; the
	 * eviction is notified but the append is not. Eviction happens even when data is null, so a
	 * null add at capacity leaves 99 items.
	 */
	public void addData(RealTimeListItem data) {
		// 실시간리스트는 리스트 최대개수를 제한한다.
		if (itemList.size() >= MAX_ITEM_COUNT) {
			itemList.remove(0);
			notifyItemRemoved(0);
		}

		if (data != null) {
			itemList.add(data);
		}
	}

	/**
	 * Looks up each row's child views once, when the row is inflated, so binding does no lookups.
	 */
	public final class ItemViewHolder extends RecyclerView.ViewHolder {

		private RelativeLayout itemLayout;
		private ImageView imageview_profile;
		private TextView textview_nickname;
		private TextView textview_age;
		private TextView textview_location;
		private TextView textview_time;
		private LinearLayout statureLayout;
		private TextView statureTextView;
		private LinearLayout infoLayout;
		private TextView infoTextView;

		public ItemViewHolder(View view) {
			super(view);

			itemLayout = (RelativeLayout) view.findViewById(R.id.item_layout);
			imageview_profile = (ImageView) view.findViewById(R.id.imageview_profile_card);
			textview_nickname = (TextView) view.findViewById(R.id.textview_nickname);
			textview_age = (TextView) view.findViewById(R.id.textview_age);
			textview_location = (TextView) view.findViewById(R.id.textview_area);
			textview_time = (TextView) view.findViewById(R.id.textview_connect_time);
			statureLayout = (LinearLayout) view.findViewById(R.id.layout_stature);
			statureTextView = (TextView) view.findViewById(R.id.textview_stature);
			infoLayout = (LinearLayout) view.findViewById(R.id.layout_info);
			infoTextView = (TextView) view.findViewById(R.id.textview_info);
		}
	}
}
