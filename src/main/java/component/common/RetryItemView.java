/*
 * Renders one direct-meeting retry result: avatar, nickname, a close control and a state label
 * whose look and taps depend on the item's status. setData casts the SelectResult and
 * showRetryResultView rebinds every part. Avatar taps open a UserProfileFragment through the
 * fragment from setBaseFragment, and close and chat taps go to the listener from
 * setButtonClickListener. Both are read at tap time, so they can be set before or after setData.
 */
package component.common;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrovan.android.dokidoki2.kr.R;

import data.Profile;
import data.selectresult.DirectMeetingResultItem;
import data.selectresult.SelectResult;

import fragment.BaseFragment;

import function.tournament.fragment.SelectResultListAdapter;
import function.tournament.fragment.UserProfileFragment;

import util.ImageHelper;
import util.RadiusImageView;

public class RetryItemView extends FrameLayout
{
	private Context mContext;
	
	// 이미지 영역
	private RadiusImageView userImageView;
	
	// 삭제 영역
	private FrameLayout closeImageView;
	
	// 닉네임 영역
	private TextView nickNameTextView;
	
	// 깨진하트 화살표 뷰 영역
	private RelativeLayout stateLayout;
	private TextView stateTextView;
	private ImageView chatOpenImageView;
	
	// 참조 데이터
	private SelectResultListAdapter.IListItemButtonEventListener itemClickListener;
	private BaseFragment mBaseFragment;
	
	public RetryItemView(Context context)
	{
		this(context, null);
	}
	
	public RetryItemView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.layout_direct_meeting_result_view, this, true);
		
		mContext = context;
		
		// 이미지
		userImageView = (RadiusImageView) findViewById(R.id.imageview_user);
		
		// 삭제 버튼
		closeImageView = (FrameLayout) findViewById(R.id.imageview_close);
		
		// 닉네임
		nickNameTextView = (TextView) findViewById(R.id.textview_nickname);
		
		// 상태 라벨 뷰
		stateLayout = (RelativeLayout) findViewById(R.id.layout_state);
		stateTextView = (TextView) findViewById(R.id.textview_state);
		chatOpenImageView = (ImageView) findViewById(R.id.imageview_arrow);
	}
	
	public void setBaseFragment(BaseFragment baseFragment)
	{
		mBaseFragment = baseFragment;
	}
	
	
	public void setButtonClickListener(SelectResultListAdapter.IListItemButtonEventListener listener)
	{
		itemClickListener = listener;
	}
	
	private void showRetryResultView(DirectMeetingResultItem resultItem)
	{
		nickNameTextView.setText(resultItem.getNickName());
		
		ImageHelper.getInstance().setSquareImage(resultItem.getMdUid(),
				resultItem.getPicImageName(),
				resultItem.getLevel(),
				userImageView,
				ImageHelper.IMAGE_TYPE.BASIC);
		
		userImageView.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// If setBaseFragment was never called, an avatar tap does nothing.
				if (mBaseFragment != null)
				{
					Fragment fragment = new UserProfileFragment();
					Bundle arguments = new Bundle();
					
					// The status is read at tap time. WAITING picks the waiting screen and
					// category names, and every other status picks the result ones.
					if (resultItem.getStatus() == Profile.DIRECTMEETING_STATUS.WAITING)
					{
						arguments.putString("SCREEN_NAME", "WAITING_PROF_RETRY");
						arguments.putString("GA_CATEGORY_NAME", "WAITING_RETRY");
					}
					else
					{
						arguments.putString("SCREEN_NAME", "RESULT_PROF_RETRY");
						arguments.putString("GA_CATEGORY_NAME", "RESULT_RETRY");
					}
					
					// The uid is passed as a string built by concatenation.
					arguments.putString("UID_1", "" + resultItem.getMdUid());
					arguments.putString("WHERE_FROM", "selectresult");
					
					arguments.putBoolean("ENABLE_DIRECT_MEETING", true);
					arguments.putBoolean("ENABLE_RECOMMEND_DATING", true);
					
					fragment.setArguments(arguments);
					
					mBaseFragment.startFragment(fragment, true);
				}
			}
		});
		
		// 우측 화살표 상태 초기화
		stateLayout.setEnabled(true);
		// These resets come before the status branches, so rebinding a view that last showed a
		// COUPLE item does not leave it selected, arrowed or clickable.
		stateLayout.setSelected(false);
		chatOpenImageView.setVisibility(GONE);
		stateLayout.setOnClickListener(null);
		
		Profile.DIRECTMEETING_STATUS status = resultItem.getStatus();
		// In the WAITING branch the close control is made INVISIBLE rather than GONE, so it keeps
		// its space and the row does not shift between statuses.
		if (status == Profile.DIRECTMEETING_STATUS.WAITING)
		{
			// 서비스 완료 대기중인 경우에는 닫기 버튼 안보임
			closeImageView.setVisibility(View.INVISIBLE);
			
			stateTextView.setText(mContext.getString(R.string.waiting_retry_meeting));
		}
		else
		{
			// 서비스 완료 대기중이 아닌 경우에는 닫기 버튼 가능
			closeImageView.setVisibility(View.VISIBLE);
			closeImageView.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// With no listener set, the close tap is a no-op.
					if (itemClickListener != null)
					{
						itemClickListener.onCloseClicked();
					}
				}
			});
			
			if (status == Profile.DIRECTMEETING_STATUS.COUPLE)
			{
				// The selected state and the visible arrow mark the label as the way into the
				// chat.
				stateLayout.setSelected(true);
				chatOpenImageView.setVisibility(VISIBLE);
				
				// 메시지 보내기는 채팅방으로 이동
				stateTextView.setText(mContext.getString(R.string.str_16c_send_message));
				
				stateLayout.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// The ids are read from resultItem at tap time and passed on as strings.
						String meetingDetailUid = "" + resultItem.getMdUid();
						String coupleId = "" + resultItem.getCoupleId();
						String nickName = resultItem.getNickName();

						String imageName = resultItem.getPicImageName();
						
						if (itemClickListener != null)
						{
							itemClickListener.onChattingClicked(coupleId, meetingDetailUid, nickName, imageName, resultItem.getLevel());
						}
					}
				});
			}
			else
			{
				// 매칭 실패
				stateLayout.setEnabled(false);
				// Every status other than WAITING or COUPLE lands here, with the label disabled
				// and showing the failure text.
				stateTextView.setText(mContext.getString(R.string.fail_retry_meeting));
			}
		}
	}
	
	public void setData(SelectResult resultItem)
	{
		// Throws ClassCastException for any SelectResult that is not a DirectMeetingResultItem.
		showRetryResultView((DirectMeetingResultItem) resultItem);
	}
}
