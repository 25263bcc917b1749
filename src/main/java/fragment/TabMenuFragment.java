/*
 * Builds the bottom tab bar of five buttons, keeps each button's badge in step with BadgeManager,
 * and turns a tab tap or a requested fragment name into a fragment shown through the host.
 * setSelectTabMenu maps a name to its tab button, refreshes the badges and passes control to
 * onTabSelected. onTabSelected marks that button selected, creates the tab's fragment or, for
 * names known to getOverFragment, a non-tab screen, and starts it. Users at PAUSE level go through
 * the wake-up screen first, and the chosen fragment is shown only if that screen finishes
 * normally.
 */
package fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import badge.BadgeManager;

import com.belrovan.android.dokidoki2.kr.R;

import data.User;

import fragment.listener.IFragmentFinishListener;

import function.message.fragment.MessageBoxFragment;
import function.playgame.PlayGameFragment;
import function.settings.fragment.FeedBackFragment;
import function.settings.fragment.MyProfileFragment;
import function.store.fragment.StoreFragment;
import function.tournament.fragment.EstimationFragment;
import function.tournament.fragment.FavoriteCardListFragment;
import function.tournament.fragment.SelectResultListFragment;
import function.tournament.fragment.TournamentFragment;
import function.tournament.fragment.UserProfileFragment;

import game.GameMainFragment;

import alvolin.AlvoLinMeetingListFragment;
import alvolin.MeetingRoomDetailFragment;

import util.LogInHelper;

public class TabMenuFragment extends BaseFragment {
    View menuLayout;
    /*메시지함 버튼*/
    FrameLayout messageBoxButton;
    FrameLayout mPlayGameButton;

    FrameLayout estimationButton;
    FrameLayout favoriteCardButton;
    FrameLayout tournamentButton;

    //탭메뉴 배지용 textview
    TextView estimationTextView;
    TextView favoriteCardTextView;
    TextView messageBoxTextView;
    TextView playGameTextView;

    //배지카운트 변화 이벹트 수신기
    private final BadgeManager.IBadgeCountChangeEventListener badgeListener = new BadgeManager.IBadgeCountChangeEventListener() {
        @Override
        public void onBadgeCountChanged(String badgeParam) {
            if (badgeParam.equals("J")){
                return;
            }
            updateBadgeCountTextView();
        }
    };

    /**
     * onTabSelected deselects this before selecting the new button, so at most one tab is selected
     * at a time.
     */
    private View currentSelectedView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab, null);
        estimationButton = (FrameLayout)view.findViewById(R.id.button_estimation);
        favoriteCardButton = (FrameLayout)view.findViewById(R.id.button_favorite_card);
        tournamentButton = (FrameLayout)view.findViewById(R.id.button_tournament);
        messageBoxButton = (FrameLayout)view.findViewById(R.id.button_messagebox);
        mPlayGameButton = (FrameLayout)view.findViewById(R.id.button_playgame);

        estimationTextView = (TextView)view.findViewById(R.id.textview_estimation_badge);
        favoriteCardTextView = (TextView)view.findViewById(R.id.textview_favorite_card_badge);
        messageBoxTextView = (TextView)view.findViewById(R.id.textview_messagebox_badge);
        playGameTextView = (TextView)view.findViewById(R.id.textview_playgame_badge);

        estimationButton.setOnClickListener(onBtnClickListener);
        favoriteCardButton.setOnClickListener(onBtnClickListener);
        tournamentButton.setOnClickListener(onBtnClickListener);
        messageBoxButton.setOnClickListener(onBtnClickListener);
        mPlayGameButton.setOnClickListener(onBtnClickListener);

        menuLayout = view;

        // Badges are filled in as soon as the views exist, without waiting for a listener event.
        updateBadgeCountTextView();

        return view;
    }

    //배지 카운트 리스너 설정
    public void addBadgeManagerListener(){
        // Pair with removeBadgeManagerListener; the callback writes to TextViews that exist only
        // after onCreateView.
        BadgeManager.getInstance().addBadgeCountChangeEventListener(badgeListener);
    }

    //배지 카운트 변화 리스너 삭제
    public void removeBadgeManagerListener(){
        BadgeManager.getInstance().removeBadgeCountChangeEventListener(badgeListener);
    }

    /**
     * Shows the count only when it is positive, a user is logged in and the tab button itself is
     * visible; for example, a count of 3 on a hidden button hides the badge.
     */
    private void updateBadgeText(boolean loggedIn, int count,View button,TextView buttonTextView){
        if (count > 0 && loggedIn && button.getVisibility() == View.VISIBLE){
            buttonTextView.setText(""+count);
            buttonTextView.setVisibility(View.VISIBLE);
        }else{
            buttonTextView.setVisibility(View.GONE);
        }
    }

    //탭메뉴 배지 카운트 갱신
    public void updateBadgeCountTextView(){
        boolean loggedIn = LogInHelper.getSingleInstance().isLoggedIn();

        //메시지
        updateBadgeText(loggedIn,BadgeManager.getInstance().getChattingBadgeCount(),messageBoxButton,messageBoxTextView);
        //평가
        updateBadgeText(loggedIn,BadgeManager.getInstance().getAppealBadgeCount(),estimationButton,estimationTextView);
        //즐겨찾기
        updateBadgeText(loggedIn,BadgeManager.getInstance().getFavoriteCardBadgeCount(),favoriteCardButton,favoriteCardTextView);
        //게임하기
        updateBadgeText(loggedIn,BadgeManager.getInstance().getPlayGameBadgeCount(),mPlayGameButton,playGameTextView);
    }

    /**
     * An empty or null name selects the tournament tab. Any name that is not one of the other four
     * tab fragments also keeps the tournament button, so overlay names such as StoreFragment
     * highlight that tab while getOverFragment supplies the screen.
     */
    public void setSelectTabMenu(String fragmentName, Bundle bundle){
        if(TextUtils.isEmpty(fragmentName)){
            showDefaultTabMenu();
            return;
        }

        FrameLayout button = tournamentButton;
        if(fragmentName.equals(FavoriteCardListFragment.class.getSimpleName())){
            button = favoriteCardButton;
        }else if(fragmentName.equals(EstimationFragment.class.getSimpleName())){
            button = estimationButton;
        }else if(fragmentName.equals(PlayGameFragment.class.getSimpleName())){
            button = mPlayGameButton;
        }else if(fragmentName.equals(MessageBoxFragment.class.getSimpleName())){
            button = messageBoxButton;
        }

        setLoginMode(button, fragmentName, bundle);
    }

    public void showDefaultTabMenu(){
        // The empty name makes getOverFragment return null, so the tournament fragment itself is
        // shown with no back history.
        setLoginMode(tournamentButton, "");
    }

    //배지 갱신 후 탭 선택
    private void setLoginMode(View button, String fragmentName, Bundle bundle){
        updateBadgeCountTextView();
        onTabSelected(button, fragmentName, bundle);
    }

    private void setLoginMode(View button, String fragmentName){
        setLoginMode(button, fragmentName, null);
    }

    //탭메뉴 선택시 프래그먼트 변화 처리
    private void onTabSelected(View v, String fragmentName, Bundle bundle) {
        Fragment createdFragment = null;
        switch(v.getId()){
            case R.id.button_favorite_card:
                createdFragment = new FavoriteCardListFragment();
                break;

            case R.id.button_estimation:
                createdFragment = new EstimationFragment();
                break;

            case R.id.button_tournament:
                createdFragment = new TournamentFragment();
                break;

            case R.id.button_playgame:
                createdFragment = new PlayGameFragment();
                break;

            case R.id.button_messagebox:
                createdFragment = new MessageBoxFragment();
                break;

        }

		/*탭 UI갱신*/
        if (currentSelectedView != null)
            currentSelectedView.setSelected(false);

        currentSelectedView = v;
        currentSelectedView.setSelected(true);

        // A tab fragment replaces the current screen without a back-stack entry, while an overlay
        // screen is added to the stack so that back returns to the tab.
        boolean addHistory = true;
        // 탭메뉴 이외의 프래그먼트가 오버레이로 나가는 경우
        BaseFragment overlapFragment = getOverFragment(fragmentName);
        if (overlapFragment != null) {
            createdFragment = overlapFragment;
        } else {
            addHistory = false;
        }

        //bundle 설정
        if(bundle != null){
            // Arguments go to whichever fragment was picked, overlay or tab.
            createdFragment.setArguments(bundle);
        }

        // 현재 fragment가 없으면 Back History 추가하지 않음
        if (getCurrentFragment() == null)
            addHistory = false;

        //휴면 사용자일 때 휴면 해제 화면 종료 후 해당 fragment 표시
        User loggedInUser = LogInHelper.getSingleInstance().getLoggedInUser();
        if(loggedInUser != null && loggedInUser.getUserLevel() == User.LEVEL.PAUSE){
            // Values are copied into finals for the listener. The wake-up screen reports isBack
            // true on a back press and false on a finish, and only a finish shows the chosen
            // fragment.
            final Fragment willShowFragment = createdFragment;
            final boolean willAddHistory = addHistory;
            startWakeUpFragment(new IFragmentFinishListener() {
                @Override
                public void onFragmentFinished(boolean isBack) {
                    if(!isBack) {
                        startFragment(willShowFragment, willAddHistory);
                    }
                }
            });
        }else{
            startFragment(createdFragment, addHistory);
        }

    }

    //탭메뉴 이외에 Overlap될 Fragment취득
    public BaseFragment getOverFragment(String fragmentName) {
        // Matches the simple class name against eight non-tab screens and returns a new instance.
        // Any other name, including an empty string, returns null.
        BaseFragment retFragment = null;
        if (fragmentName.equals(StoreFragment.class.getSimpleName()))
            retFragment = new StoreFragment();
        else if (fragmentName.equals(SelectResultListFragment.class.getSimpleName()))
            retFragment = new SelectResultListFragment();
        else if (fragmentName.equals(MeetingRoomDetailFragment.class.getSimpleName()))
            retFragment = new MeetingRoomDetailFragment();
        else if(fragmentName.equals(FeedBackFragment.class.getSimpleName()))
            retFragment = new FeedBackFragment();
        else if(fragmentName.equals(GameMainFragment.class.getSimpleName()) )
            retFragment = new GameMainFragment();
        else if(fragmentName.equals(UserProfileFragment.class.getSimpleName()))
            retFragment = new UserProfileFragment();
        else if(fragmentName.equals(AlvoLinMeetingListFragment.class.getSimpleName()))
            retFragment = new AlvoLinMeetingListFragment();
        else if(fragmentName.equals(MyProfileFragment.class.getSimpleName()))
            retFragment = new MyProfileFragment();

        return retFragment;
    }

    /*버튼 이벤트 리스너*/
    private final View.OnClickListener onBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Button taps pass an empty name, so the tab's own fragment is shown with no back
            // history.
            onTabSelected(v, "", null);
        }
    };
}
