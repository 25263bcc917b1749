/*
 * Shows the main screen of the vote game: the user's profile, ticket count and rank, and either
 * the current game's products and top users or the results of a finished game. onCreateView wires
 * up the views in initUi, reports the screen and requests game info; the request repeats each time
 * the fragment is shown again after being hidden. The reply is stored in mGameInfo, and updateInfo
 * clears the dynamic containers and refills them from it, so repeated refreshes do not pile up
 * views. Buttons open the join, history, guide and inquiry screens, and back with an empty back
 * stack opens TournamentFragment.
 */
package game;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrovan.android.dokidoki2.kr.R;

import component.common.Title;
import component.game.GameProductListLayout;
import component.game.GameResultItemLayout;
import component.game.GameUserLayout;

import data.User;
import data.game.GameInfo;
import data.game.GameProduct;
import data.game.GameResult;
import data.game.GameTopUser;

import fragment.BaseFragment;

import function.settings.fragment.BugReportFragment;
import function.tournament.fragment.TournamentFragment;

import ga.GAHelper;

import java.util.ArrayList;

import server.IServerRequestResultListener;
import server.ServerAPIConstants;
import server.ServerRequest;
import server.worker.GameInfoWorker;

import util.DialogHelper;
import util.ImageHelper;
import util.LogInHelper;
import util.NetworkStater;
import util.ProgressDialogHelper;

/**
 * @file GameMainFragment.java
 *
 * 투표 게임</br>- 게임 서버 정보
 */
public class GameMainFragment extends BaseFragment 
{
	private String TAG = "GameMainFragment";
	
	// Layout
	private FrameLayout gameStartLayout;
	private LinearLayout gameResultLayout;
	private LinearLayout gameResultListLayout;
	private LinearLayout gameGoingLayout;
	private GameProductListLayout gameProductListLayout;
	private LinearLayout gameUserRankLayout;
	private ImageView userImageView;
	private LinearLayout productMoreLayout;

	private TextView nickNameTextView;
	private TextView ticketCountTextView;
	private TextView myRankTextView;
	private TextView rankHistoryTextView;
	private ImageView gameStateArrowImageView;
	private TextView gameStateTextView;
	private TextView gameTitleTextView;
	
	/**
	 * Last game info received. It is null until the first reply and is read only by updateInfo and
	 * its helpers, which run only after a non-null result is stored.
	 */
	private GameInfo mGameInfo;
	
	public GameMainFragment() {
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_game_main, null);
		
		initUi(view);
		GAHelper.sendScreenView("GAME_PICKME");
		requestGameInfo();
		
		return view;
	}
	
	private void initUi(View view) {
		Title title = (Title) view.findViewById(R.id.layout_title);
		
		title.setBackButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same rule as onBackPressed: with nothing on the back stack, the tournament
				// screen is opened instead of finishing. It is started with false, while the
				// screens opened from here pass true.
				if (getBackStackEntryCount() == 0) {
					startFragment(new TournamentFragment(), false);
				} else {
					finish();
				}
			}
		});
		title.showPickMeGuideView(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startFragment(new GameGuideFragment(), true);
			}
		});
		
		userImageView = (ImageView) view.findViewById(R.id.imageview_user);
		nickNameTextView = (TextView) view.findViewById(R.id.textview_nickname);
		ticketCountTextView = (TextView) view.findViewById(R.id.textview_ticket_count);
		myRankTextView = (TextView) view.findViewById(R.id.textview_rank_text);
		rankHistoryTextView = (TextView) view.findViewById(R.id.textview_history_text);
		gameStartLayout = (FrameLayout) view.findViewById(R.id.layout_start_game);
		// Tapping sends a GAME/JOIN event, then opens the selection screen; updateInfo disables
		// this layout while the game is in lottery or finished.
		gameStartLayout.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// GA
				GAHelper.sendEvent("GAME", "JOIN");
				startFragment(new GameSelectFragment(), true);
			}
		});
		gameStateTextView = (TextView) view.findViewById(R.id.textview_game_state);
		gameStateArrowImageView = (ImageView) view.findViewById(R.id.imageview_game_state_arrow);
		FrameLayout  gameResultButton = (FrameLayout) view.findViewById(R.id.button_game_history);
		gameResultButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// GA
				GAHelper.sendEvent("GAME", "RESULT");
				startFragment(new GameHistoryFragment(), true);
			}
		});
		gameTitleTextView = (TextView) view.findViewById(R.id.textview_game_title);
		gameResultLayout = (LinearLayout) view.findViewById(R.id.layout_game_end);
		gameResultListLayout = (LinearLayout) view.findViewById(R.id.layout_game_result_list);
		gameGoingLayout = (LinearLayout) view.findViewById(R.id.layout_game_going);
		gameProductListLayout = (GameProductListLayout) view.findViewById(R.id.layout_present);
		productMoreLayout = (LinearLayout) view.findViewById(R.id.layout_present_more);
		gameUserRankLayout = (LinearLayout) view.findViewById(R.id.layout_rank_list);
		LinearLayout  qnaLayout = (LinearLayout) view.findViewById(R.id.textview_price_qna);
		qnaLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener opens BugReportFragment with TITLE and HINT arguments holding the
				// price inquiry texts; the other button is given null.
				DialogHelper.getInstance().showTwoButtonDialog(getActivity(), 
						getString(R.string.infomation),
						getString(R.string.pickme_price_qna), 
						getString(R.string.pickme_question),
						getString(R.string.close), new View.OnClickListener() {		
					@Override
					public void onClick(View v) {
						BugReportFragment  fragment = new BugReportFragment();
						Bundle  args = new Bundle();
				        args.putString("TITLE", getString(R.string.pickme_price_qna_title));
				        args.putString("HINT", getString(R.string.pickme_price_hint));
				        fragment.setArguments(args);
				        startFragment(fragment, true);
					}
				}, null);
			}
		});
	}
	
	@Override
	public boolean onBackPressed() {
		// Returning true marks the back press as handled after opening TournamentFragment;
		// otherwise the base class decides.
		if (getBackStackEntryCount() == 0) {
			startFragment(new TournamentFragment(), false);
			return true;
		} else {
			return super.onBackPressed();
		}
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// A change from hidden to shown triggers a new request, so the info is refreshed whenever
		// this fragment is shown again; hiding it does nothing.
		if (!hidden) {
			requestGameInfo();
		}
	}
	
	private void requestGameInfo() {
		if (!NetworkStater.getInstance().isNetworkConnected()) {
			DialogHelper.getInstance().showNetWorkCheckDialog(getActivity());
		} else {
			// Both callbacks dismiss the progress dialog shown below. The result is read only in
			// the listener handed to the popup helper, and a null result leaves the screen as it
			// was.
			final ServerRequest  request = new GameInfoWorker().request(ServerAPIConstants.URL.GAME_RESULT, null, new IServerRequestResultListener() {
				@Override
				public void onRequestFailed(ServerRequest request) {
					ProgressDialogHelper.dismiss();
					DialogHelper.getInstance().showServerResultPopupProcess(getActivity(), request, "", null);
				}
				@Override
				public void onRequestCompleted(final ServerRequest request) {
					ProgressDialogHelper.dismiss();
					DialogHelper.getInstance().showServerResultPopupProcess(getActivity(), request, "", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mGameInfo = (GameInfo)request.getResult();
							if (mGameInfo == null) {
								return;
							} else {
								updateInfo();
							}
						}
					});
				}
			});
			
			// The progress dialog is shown only for a created request, and cancelling it cancels
			// that request.
			if (request != null) {
				ProgressDialogHelper.show(getActivity(), true, new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface arg0) {
						request.cancel();
					}
				});
			}
		}
	}
	
	/**
	 * Update Game infomation.
	 */
	private void updateInfo() {
		// remove old views.
		gameProductListLayout.removeAllViews();
		// The more row is hidden here and shown again by addGameProduct only when needed; the
		// containers are emptied so a refresh replaces rather than appends.
		productMoreLayout.setVisibility(View.GONE);
		
		gameUserRankLayout.removeAllViews();
		gameResultListLayout.removeAllViews();
		
		// Set me image.
		String userId = LogInHelper.getSingleInstance().getLoggedInMemberUserId();
		// Requires a logged-in user; its level is passed to the image helper together with the id
		// and the thumbnail from the reply.
		User.LEVEL userLevel = LogInHelper.getSingleInstance().getLoggedInUser().getUserLevel();
		ImageHelper.getInstance().setSquareImage(userId, mGameInfo.getThumbUrl(), userLevel, 
				userImageView, ImageHelper.IMAGE_TYPE.BASIC);
		
		nickNameTextView.setText(mGameInfo.getNickName());
		ticketCountTextView.setText(String.format(getString(R.string.count_format), mGameInfo.getMyTicketCount()));
		myRankTextView.setText(mGameInfo.getCurrentRankText(getActivity()));
		rankHistoryTextView.setText(String.format(getString(R.string.game_rank_history_text), mGameInfo.getMyTopScore()));
				
		gameTitleTextView.setText(mGameInfo.getGameTitle());
		// The selected state is what starts marquee scrolling when the layout gives this TextView
		// marquee ellipsizing.
		gameTitleTextView.setSelected(true);
		
		GameInfo.GAME_STATUS  status = mGameInfo.getGameStatus();
		// FINISH shows the past results section; LOTTERY and any other status show the
		// running-game section with products and top users. Only statuses other than FINISH and
		// LOTTERY leave the start layout enabled with its arrow visible.
		if (status == GameInfo.GAME_STATUS.FINISH) {
			gameStartLayout.setEnabled(false);
			gameStateTextView.setText(getString(R.string.game_ended));
			gameStateArrowImageView.setVisibility(View.GONE);
			gameResultLayout.setVisibility(View.VISIBLE);
			gameGoingLayout.setVisibility(View.GONE);
			
			addGameResultItem();
		} else {
			if (status == GameInfo.GAME_STATUS.LOTTERY) {
				gameStartLayout.setEnabled(false);
				gameStateTextView.setText(getString(R.string.game_lottery));
				gameStateArrowImageView.setVisibility(View.GONE);
			} else {
				gameStartLayout.setEnabled(true);
				gameStateTextView.setText(getString(R.string.game_join));
				gameStateArrowImageView.setVisibility(View.VISIBLE);
			}
			gameResultLayout.setVisibility(View.GONE);
			gameGoingLayout.setVisibility(View.VISIBLE);
									
			// Add game product information.
			addGameProduct();
			// Add Game TopUser information.
			addGameUser();
		}
	}
	
	/**
	 * Add last games result information
	 */
	private void addGameResultItem() {
		// One GameResultItemLayout per result, added in list order; an empty list leaves the
		// section empty.
		for (GameResult result : mGameInfo.getGameResultList()) {
			GameResultItemLayout  itemLayout = new GameResultItemLayout(getActivity());
			itemLayout.setGameResult(result);
			gameResultListLayout.addView(itemLayout); 
		}
	}
	
	/**
	 * Add current game information
	 */
	private void addGameProduct() {
		ArrayList<GameProduct>  productItemList = mGameInfo.getGameProductList();
		gameProductListLayout.setProductItemList(getActivity(), productItemList);
		// More than six products, e.g. 7, shows the more row; tapping it calls showMoreProduct and
		// hides the row. Six or fewer keep it hidden.
		if (productItemList.size() > 6) {
			productMoreLayout.setVisibility(View.VISIBLE);
			productMoreLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					gameProductListLayout.showMoreProduct();
					productMoreLayout.setVisibility(View.GONE);
				}
			});
		} else {
			productMoreLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Add current game user ranking.
	 */
	private void addGameUser() {
		ArrayList<GameTopUser> topUserList = mGameInfo.getTopUserList();
		int userCount = topUserList.size();
		// No top users leaves the rank section empty, since updateInfo already cleared it.
		if (userCount <= 0) {
			return;
		}
		
		GameTopUser  topUser;
		GameUserLayout  userLayout;
		for (int i = 0; i < userCount; i++) {
			topUser = topUserList.get(i);
			userLayout = new GameUserLayout(getActivity());
			userLayout.setGameUser(topUser);
			gameUserRankLayout.addView(userLayout);
		}
	}
}
