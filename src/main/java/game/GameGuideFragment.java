/*
 * Shows the static game guide screen with a back button that closes it, choosing one notice string
 * by the logged-in user's gender.
 */
package game;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrovan.android.dokidoki2.kr.R;

import component.common.Title;

import fragment.BaseFragment;

import util.LogInHelper;

/**
 * @file GameGuideFragment.java
 *
 * 투표 게임 </br>- 게임 가이드 화면
 */
public class GameGuideFragment extends BaseFragment {

	/**
	 * Constractor.
	 */
	public GameGuideFragment() {
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_game_guide, null);
		Title title = (Title) view.findViewById(R.id.layout_title);
		title.setBackButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// Notice text depends on the logged-in user's gender.
		TextView noticeTextView = (TextView) view.findViewById(R.id.tv_guide_notice_2);
		// Falls back to "female" when no user is logged in or the gender is anything other than
		// exactly "male", e.g. null or "MALE"; only an exact "male" shows game_notice2_male.
		String gender = (LogInHelper.getSingleInstance().getLoggedInUser() != null &&
				"male".equals(LogInHelper.getSingleInstance().getLoggedInUser().getGender()))? "male" : "female";
		if (gender.equals("male")) {
			noticeTextView.setText(R.string.game_notice2_male);
		} else {
			noticeTextView.setText(R.string.game_notice2);
		}
		
		return view;
	}
}
