/*
 * Runs a two-choice picking game in which the server supplies a list of rounds and each round
 * shows two users, one on a top card and one on a bottom card. onCreateView binds the views and
 * requests the list, and showGame then takes rounds one at a time from the front of that list.
 * Tapping a card asks for confirmation and sends the choice to the server; the reply reveals both
 * scores with a fade-in and turns the result button into a next-round or give-up action. The
 * fields currentGameItem and gameSelectResult are shared state: a card tap is accepted only while
 * a round is shown and no result has arrived, and initGameInfo clears both between rounds. The
 * profile areas open a user profile screen, first offering a heart-cost unlock dialog when the
 * cost is at least one and that user is not yet open.
 */
package game;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrovan.android.dokidoki2.kr.R;

import component.common.Title;

import data.game.GameItem;
import data.game.GameList;
import data.game.GameSelectResult;

import fragment.BaseFragment;

import function.tournament.fragment.UserProfileFragment;

import ga.GAHelper;

import java.util.HashMap;

import server.IServerRequestResultListener;
import server.ServerAPIConstants;
import server.ServerRequest;
import server.worker.GameListWorker;
import server.worker.GameSelectWorker;
import server.worker.SimpleRequestWorker;

import util.DialogHelper;
import util.HeartManager;
import util.ImageHelper;
import util.LogInHelper;
import util.NetworkStater;
import util.ProgressDialogHelper;
import util.SharedPreferenceHelper;
import util.SquareImageView;

public class GameSelectFragment extends BaseFragment {
    private String TAG = "GameSelectFragment";

    /**
     * Passed as the lock argument through showOpenProfileDialog into requestProfileOpen, so the
     * server callback knows which side's lock icon and open flag to update; any value other than
     * USER1 is treated as the bottom side.
     */
    private static final int USER1 = 1;

    private static final int USER2 = 2;

    private String userGender;

    /**
     * True when the top card was tapped and false for the bottom card; it must be set before
     * showSelectComfirmPopup runs, because both the popup text and the select_uid sent by
     * selectUser read it.
     */
    private boolean selectUser1 = false;

    /**
     * Holds the list returned by the server. showGame removes items from its list, so the list
     * works as a queue of the rounds still to play.
     */
    private GameList mGameList;

    /**
     * The round now on screen. It is null before the list arrives and between rounds, and the card
     * and profile tap handlers ignore taps while it is null.
     */
    private GameItem currentGameItem;

    /**
     * Becomes non-null once the server has answered a choice for the current round. While it is
     * set, further card taps are ignored, and the back button logs a success or fail exit event.
     */
    private GameSelectResult gameSelectResult;

    private RelativeLayout topUserResultLayout;

    private ImageView topUserResultBgImageView;

    private TextView topUserScoreTextView;

    private ImageView topUserResultIconImageView;

    private SquareImageView topUserImageView;

    private TextView topUserNickName;

    private TextView topUserInfo1;

    private TextView topUserInfo2;

    private TextView topUserInfo3;

    private RelativeLayout bottomUserResultLayout;

    private ImageView bottomUserResultBgImageView;

    private TextView bottomUserScoreTextView;

    private ImageView bottomUserResultIconImageView;

    private SquareImageView bottomUserImageView;

    private TextView bottomUserNickName;

    private TextView bottomUserInfo1;

    private TextView bottomUserInfo2;

    private TextView bottomUserInfo3;

    private FrameLayout gameResultLayout;

    private TextView gameStateTextView;

    private ImageView gameArrowImageView;

    /**
     * Overlay that requestGameList shows only the first time, controlled by a shared preference
     * flag; a tap on it or the back key hides it.
     */
    LinearLayout guideLayout;

    // 프로필보기 비용
    private ImageView iv_profile_lock_top, iv_profile_lock_bottom;

    private LinearLayout layout_profile_top, layout_profile_bottom;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_game_select, null);
        GAHelper.sendScreenView("GAME_PICKME_START");
        initUi(view);
        requestGameList();

        return view;
    }

    private void initUi(View view) {
        Title title = view.findViewById(R.id.layout_title);
        title.setBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // 게임 결과가 있는 경우
                if (gameSelectResult != null) {
                    // 성공한 경우
                    if (gameSelectResult.isSuccess()) {
                        GAHelper.sendEvent("GAME", "SUCCESS_EXIT");
                    }
                    // 실패한 경우
                    else {
                        GAHelper.sendEvent("GAME", "FAIL_EXIT");
                    }
                }
                finish();
            }
        });


        guideLayout = view.findViewById(R.id.layout_guide);
        guideLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guideLayout.setVisibility(View.GONE);
            }
        });

        // 이미지1 선택
        RelativeLayout topUserLayout = view.findViewById(R.id.layout_top_user);
        topUserLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A choice is accepted only while a round is shown and has not yet been answered,
                // so a second tap after the result cannot send another selection.
                if (currentGameItem == null || gameSelectResult != null)
                    return;

                selectUser1 = true;

                showSelectComfirmPopup();
            }
        });

        // Any user whose gender is not exactly "male", and the case where nobody is logged in,
        // both end up as "female".
        if (LogInHelper.getSingleInstance().getLoggedInUser() != null
                && "male".equals(LogInHelper.getSingleInstance().getLoggedInUser().getGender())) {
            userGender = "male";
        } else {
            userGender = "female";
        }

        topUserImageView = view.findViewById(R.id.imageview_top_user);
        topUserResultLayout = view.findViewById(R.id.layout_top_user_result);
        topUserResultBgImageView = view.findViewById(R.id.imageview_top_user_result_bg);
        topUserScoreTextView = view.findViewById(R.id.textview_top_user_score);
        topUserResultIconImageView = view.findViewById(R.id.imageview_top_user_result_icon);
        topUserNickName = view.findViewById(R.id.textview_top_user_nickname);
        topUserInfo1 = view.findViewById(R.id.textview_top_user_info1);
        topUserInfo2 = view.findViewById(R.id.textview_top_user_info2);
        topUserInfo3 = view.findViewById(R.id.textview_top_user_info3);

        iv_profile_lock_top = view.findViewById(R.id.iv_pickme_profile_lock_top);
        layout_profile_top = view.findViewById(R.id.layout_profile_top);
        layout_profile_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentGameItem == null) return;
                int attendGameProfileOpenHeartCount = HeartManager.getAttendGameProfileOpenHeartCount();

                // The unlock dialog appears only when the heart cost is at least one and this user
                // is not yet marked open. A cost of 0, or a user already opened in this round,
                // goes straight to the profile.
                if (attendGameProfileOpenHeartCount >= 1 && !currentGameItem.isUser1Open()) {
                    showOpenProfileDialog(currentGameItem.getUser1Id(), currentGameItem.getUser1Thumb(), USER1);
                } else {
                    showProfile(currentGameItem.getUser1Id(), currentGameItem.getUser1Thumb());
                }
            }
        });

        gameResultLayout = view.findViewById(R.id.button_game_result);
        gameStateTextView = view.findViewById(R.id.textview_game_state);
        gameArrowImageView = view.findViewById(R.id.imageview_game_arrow);

        // 이미지2 선택
        RelativeLayout bottomUserLayout = view.findViewById(R.id.layout_bottom_user);
        bottomUserLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentGameItem == null || gameSelectResult != null)
                    return;

                selectUser1 = false;

                showSelectComfirmPopup();
            }
        });

        bottomUserImageView = view.findViewById(R.id.imageview_bottom_user);
        bottomUserResultLayout = view.findViewById(R.id.layout_bottom_user_result);
        bottomUserResultBgImageView = view.findViewById(R.id.imageview_bottom_user_result_bg);
        bottomUserScoreTextView = view.findViewById(R.id.textview_bottom_user_score);
        bottomUserResultIconImageView = view.findViewById(R.id.imageview_bottom_user_result_icon);
        bottomUserNickName = view.findViewById(R.id.textview_bottom_user_nickname);
        bottomUserInfo1 = view.findViewById(R.id.textview_bottom_user_info1);
        bottomUserInfo2 = view.findViewById(R.id.textview_bottom_user_info2);
        bottomUserInfo3 = view.findViewById(R.id.textview_bottom_user_info3);

        iv_profile_lock_bottom = view.findViewById(R.id.iv_pickme_profile_lock_bottom);
        layout_profile_bottom = view.findViewById(R.id.layout_profile_bottom);
        layout_profile_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentGameItem == null) return;
                int attendGameProfileOpenHeartCount = HeartManager.getAttendGameProfileOpenHeartCount();

                if (attendGameProfileOpenHeartCount >= 1 && !currentGameItem.isUser2Open()) {
                    showOpenProfileDialog(currentGameItem.getUser2Id(), currentGameItem.getUser2Thumb(), USER2);
                } else {
                    showProfile(currentGameItem.getUser2Id(), currentGameItem.getUser2Thumb());
                }
            }
        });
    }

    @Override
    public boolean onBackPressed() {
        // While the guide overlay is visible, back only hides it and returns true so the event is
        // consumed; otherwise the base class decides.
        if (guideLayout.getVisibility() == View.VISIBLE) {
            guideLayout.setVisibility(View.GONE);
            return true;
        } else {
            return super.onBackPressed();
        }

    }

    /**
     * Builds the argument bundle for UserProfileFragment, with fixed screen and analytics names
     * and the target user's id and thumbnail, then pushes the fragment through startFragment.
     */
    private void showProfile(String target_user_id, String target_thumb_image_url) {
        BaseFragment fragment = new UserProfileFragment();
        Bundle bundle = new Bundle();
        bundle.putString("SCREEN_NAME", "GAME_PROF");
        bundle.putString("GA_CATEGORY_NAME", "GAME");
        bundle.putString("UID_1", target_user_id);
        bundle.putString("PIC1", target_thumb_image_url);
        bundle.putString("WHERE_FROM", "pickme");
        bundle.putBoolean("ENABLE_RECOMMEND_DATING", true);
        bundle.putBoolean("ENABLE_DIRECT_MEETING", true);

        fragment.setArguments(bundle);
        startFragment(fragment, true);
    }

    private void showSelectComfirmPopup() {
        // The same guard as the card tap handlers, repeated so that this method is a no-op
        // whenever no round is open or the round is already answered.
        if (currentGameItem == null || gameSelectResult != null)
            return;

        // The side chosen in the tap handler picks which nickname is put into the confirmation
        // question.
        String selectedNickName = selectUser1 ? currentGameItem.getUser1NickName() : currentGameItem.getUser2NickName();
        String desc = selectedNickName + "님을 선택하시겠습니까?";

        // Only the confirming button has a listener, and it sends the choice through selectUser;
        // cancelling leaves the round unchanged, so the user can tap again.
        DialogHelper.getInstance().showTwoButtonDialog(
                getActivity(),
                getString(R.string.str_1c_playtournament),
                desc,
                getString(R.string.str_1c_playtournament),
                getString(R.string.cancel),
                true, null,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectUser();
                    }
                }, null);
    }

    private void showOpenProfileDialog(final String uid, final String thumb, final int lock) {
        // The current heart cost is read again here so that the number formatted into the message
        // matches what the server will charge at this moment.
        int attendGameProfileOpenHeartCount = HeartManager.getAttendGameProfileOpenHeartCount();
        final String message = String.format(getString(R.string.estimation_card_show_popup), attendGameProfileOpenHeartCount);

        // The listener, passed last, is the one that starts the unlock request, and the cancel
        // button has no action.
        DialogHelper.showTwoButtonDialog(getActivity(), getString(R.string.infomation), message, getString(R.string.cancel), getString(R.string.ok), null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestProfileOpen(uid, thumb, lock);
            }
        });
    }

    /**
     * Asks the server to open the target user's profile. After the result popup is acknowledged,
     * it hides that side's lock icon and marks the side open on the current item, so later taps in
     * this round skip the cost dialog.
     */
    private void requestProfileOpen(final String uid, final String thumb, final int lock) {
        // With no network, only the network dialog appears and no request is made.
        if (!NetworkStater.getInstance().isNetworkConnected()) {
            DialogHelper.getInstance().showNetWorkCheckDialog(getActivity());
            return;
        }
        SimpleRequestWorker requestWorker = new SimpleRequestWorker();

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("target_uid", uid);

        ServerRequest request = requestWorker.request(ServerAPIConstants.URL.GAME_PROFILE, params, new IServerRequestResultListener() {
            @Override
            public void onRequestCompleted(final ServerRequest request) {
                // Both callbacks dismiss the progress dialog that is shown below once the request
                // has been created.
                ProgressDialogHelper.dismiss();

                DialogHelper.getInstance().showServerResultPopupProcess(getActivity(), request, "", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (lock == USER1) {
                            iv_profile_lock_top.setVisibility(View.GONE);
                            currentGameItem.setUser1Open(true);
                        } else {
                            iv_profile_lock_bottom.setVisibility(View.GONE);
                            currentGameItem.setUser2Open(true);
                        }

                        showProfile(uid, thumb);
                    }
                });
            }

            @Override
            public void onRequestFailed(ServerRequest request) {
                ProgressDialogHelper.dismiss();

                DialogHelper.getInstance().showServerResultPopupProcess(getActivity(), request, "", null);
            }
        });

        // A null request means nothing was sent, so no progress dialog is shown, because no
        // callback would be there to dismiss it.
        if (request != null) {
            ProgressDialogHelper.show(getActivity());
        }
    }

    // 유저 선택 결과 요청
    private void selectUser() {

        GAHelper.sendEvent("GAME", "CHOICE");

        if (!NetworkStater.getInstance().isNetworkConnected()) {
            DialogHelper.getInstance().showNetWorkCheckDialog(getActivity());
            return;
        }

        // Sends the game index, the round number (converted to a string) and the chosen user's id.
        GameSelectWorker gameSelectWorker = new GameSelectWorker();

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("game_idx", mGameList.getGameIndex());
        params.put("sort", "" + currentGameItem.getSort());

        if (selectUser1) {
            params.put("select_uid", currentGameItem.getUser1Id());
        } else {
            params.put("select_uid", currentGameItem.getUser2Id());
        }

        final ServerRequest request = gameSelectWorker.request(ServerAPIConstants.URL.GAME_SELECT, params, new IServerRequestResultListener() {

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
                        // The result is stored only after the user acknowledges the server popup;
                        // from then on the card taps are blocked for this round.
                        gameSelectResult = (GameSelectResult) request.getResult();

                        if (gameSelectResult == null)
                            return;

                        showGameResult();
                    }
                });
            }
        });

        if (request != null) {
            ProgressDialogHelper.show(getActivity());
        }
    }

    // 게임 목록 요청
    private void requestGameList() {
        // The screen is reset before the network check, so even when offline the previous round's
        // data is cleared and the cards stay inactive.
        initGameInfo();

        if (!NetworkStater.getInstance().isNetworkConnected()) {
            DialogHelper.getInstance().showNetWorkCheckDialog(getActivity());
            return;
        }

        // The list request sends no parameters.
        final ServerRequest request = new GameListWorker().request(ServerAPIConstants.URL.GAME_LIST, null, new IServerRequestResultListener() {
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
                        mGameList = (GameList) request.getResult();

                        if (mGameList == null)
                            return;

                        // A heart-given notice appears even when the returned list turns out to be
                        // empty.
                        if (mGameList.isHeartGiven()) {
                            Toast.makeText(getActivity(), getString(R.string.heart_given), Toast.LENGTH_LONG).show();
                        }

                        // An empty list leaves the screen in its cleared state, with no round and
                        // inactive cards.
                        if (mGameList.getGameItemList().size() <= 0)
                            return;

                        showGame();

                        // The flag is saved before the overlay is shown, so the guide appears at
                        // most once for as long as the preference is kept.
                        if (!SharedPreferenceHelper.getInstance().isPickMeGuideShown()) {
                            SharedPreferenceHelper.getInstance().setPickMeGuideShown(true);
                            guideLayout.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        });

        if (request != null) {
            // This progress dialog can be cancelled, and cancelling it also cancels the list
            // request.
            ProgressDialogHelper.show(getActivity(), true, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    request.cancel();
                }
            });
        }
    }

    /**
     * Returns both cards and the result button to the pre-round state and clears currentGameItem
     * and gameSelectResult; until showGame sets a new item, all taps on cards and profiles do
     * nothing.
     */
    private void initGameInfo() {
        topUserImageView.setImageBitmap(null);
        bottomUserImageView.setImageBitmap(null);

        topUserResultLayout.setVisibility(View.GONE);
        bottomUserResultLayout.setVisibility(View.GONE);
        topUserScoreTextView.setText("");
        bottomUserScoreTextView.setText("");

        topUserNickName.setText("");
        topUserInfo1.setText("");
        topUserInfo2.setText("");
        topUserInfo3.setText("");
        bottomUserNickName.setText("");
        bottomUserInfo1.setText("");
        bottomUserInfo2.setText("");
        bottomUserInfo3.setText("");

        gameResultLayout.setSelected(false);
        gameResultLayout.setEnabled(false);
        gameStateTextView.setEnabled(false);
        gameStateTextView.setText("");
        gameArrowImageView.setVisibility(View.GONE);

        gameSelectResult = null;
        currentGameItem = null;
    }

    private void showGame() {
        // When the queue is used up, a fresh list is requested instead. For example, a list of
        // three items gives three rounds, and the next call after the third round fetches a new
        // list.
        if (mGameList.getGameItemList().size() <= 0) {
            requestGameList();
            return;
        }

        // Removing the front item both picks the round and shrinks the queue that the next call
        // checks.
        currentGameItem = mGameList.getGameItemList().remove(0);

        // The round number shown is the item's sort value, which is the same value selectUser
        // sends as "sort".
        gameStateTextView.setText(String.format(getString(R.string.game_round), currentGameItem.getSort()));

        topUserNickName.setText(currentGameItem.getUser1NickName());
        // Combines the formatted age, the height with a "cm" suffix, and a " / " between them into
        // one line.
        topUserInfo1.setText(String.format(getString(R.string.age_format), currentGameItem.getUser1Age()) + " / " + currentGameItem.getUser1Stature() + "cm");
        topUserInfo2.setText(currentGameItem.getUser1Job());
        topUserInfo3.setText(currentGameItem.getUser1BodyStyle());

        // The lock icon follows the same rule as the profile tap: shown only when the cost is at
        // least one and the user is not yet open.
        if (HeartManager.getAttendGameProfileOpenHeartCount() >= 1 && !currentGameItem.isUser1Open()) {
            iv_profile_lock_top.setVisibility(View.VISIBLE);
        } else {
            iv_profile_lock_top.setVisibility(View.GONE);
        }

        bottomUserNickName.setText(currentGameItem.getUser2NickName());
        bottomUserInfo1.setText(String.format(getString(R.string.age_format), currentGameItem.getUser2Age()) + " / " + currentGameItem.getUser2Stature() + "cm");
        bottomUserInfo2.setText(currentGameItem.getUser2Job());
        bottomUserInfo3.setText(currentGameItem.getUser2BodyStyle());


        if (HeartManager.getAttendGameProfileOpenHeartCount() >= 1 && !currentGameItem.isUser2Open()) {
            iv_profile_lock_bottom.setVisibility(View.VISIBLE);
        } else {
            iv_profile_lock_bottom.setVisibility(View.GONE);
        }

        // Both photos are loaded keyed by user id in the large square size; initGameInfo has
        // already blanked them, so no old photo stays while these load.
        ImageHelper.getInstance().setSquareImage(currentGameItem.getUser1Id(), currentGameItem.getUser1Thumb(), topUserImageView, (ImageHelper.IMAGE_TYPE.BIG));
        ImageHelper.getInstance().setSquareImage(currentGameItem.getUser2Id(), currentGameItem.getUser2Thumb(), bottomUserImageView, (ImageHelper.IMAGE_TYPE.BIG));
    }

    private void showGameResult() {
        // Expects gameSelectResult and currentGameItem to be set, which selectUser's callback
        // ensures before calling here.
        boolean success = gameSelectResult.isSuccess();
        int currentRound = currentGameItem.getSort();
        int messageResId = success ? R.string.game_next_round : R.string.game_fail;

        gameResultLayout.setEnabled(true);
        gameStateTextView.setEnabled(true);
        // The button is always enabled here, and its selected state tells success apart from
        // failure for the layout's styling.
        gameResultLayout.setSelected(success);
        gameStateTextView.setText(String.format(getString(messageResId), currentRound));
        gameArrowImageView.setVisibility(View.VISIBLE);
        // A new listener replaces the previous one on each call, so the button acts on the outcome
        // of the latest round.
        gameResultLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (gameSelectResult == null)
                    return;

                // On success the screen is cleared and the next queued round is shown, or a new
                // list is fetched if the queue is empty. On failure the hosting activity's back
                // handling ends the game screen.
                if (gameSelectResult.isSuccess()) {
                    // 성공 후 다음에 버튼을 누른 경우
                    GAHelper.sendEvent("GAME", "SUCCESS_NEXT");
                    initGameInfo();
                    showGame();
                } else {
                    // 실패 후 포기 버튼을 누른 경우
                    GAHelper.sendEvent("GAME", "FAIL");
                    getActivity().onBackPressed();
                }
            }
        });

        // 점수가 높은 쪽에 high 카드를, 낮은 쪽에 low 카드를 보여준다.
        String user1Score = gameSelectResult.getUser1Score();
        String user2Score = gameSelectResult.getUser2Score();
        // The scores come as strings and are compared as numbers, with a strict greater-than. For
        // example, "7.5" against "7.5" falls to the else branch, so the bottom card gets the high
        // card on a tie.
        double doubleUser1Score = Double.parseDouble(user1Score);
        double doubleUser2Score = Double.parseDouble(user2Score);
        if (doubleUser1Score > doubleUser2Score) {
            topUserResultBgImageView.setImageResource(R.drawable.rounge_photo_high_card);
            topUserResultIconImageView.setImageResource(R.drawable.image_high);
            bottomUserResultBgImageView.setImageResource(R.drawable.rounge_photo_low_card);
            bottomUserResultIconImageView.setImageResource(R.drawable.image_low);
        } else {
            bottomUserResultBgImageView.setImageResource(R.drawable.rounge_photo_high_card);
            bottomUserResultIconImageView.setImageResource(R.drawable.image_high);
            topUserResultBgImageView.setImageResource(R.drawable.rounge_photo_low_card);
            topUserResultIconImageView.setImageResource(R.drawable.image_low);
        }

        // The original score strings are shown unchanged, not the parsed numbers.
        topUserScoreTextView.setText(user1Score);
        bottomUserScoreTextView.setText(user2Score);

        showFadeInAnimation(topUserResultLayout);
        showFadeInAnimation(bottomUserResultLayout);
    }

    /**
     * Fades a result panel from fully transparent to fully opaque over 500 ms; the animation is
     * attached before the view becomes visible, so it plays on the next draw.
     */
    private void showFadeInAnimation(RelativeLayout layout) {
        Animation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(500);
        layout.setAnimation(anim);
        layout.setVisibility(View.VISIBLE);
    }
}
