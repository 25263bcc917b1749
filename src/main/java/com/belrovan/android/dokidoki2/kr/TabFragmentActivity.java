package com.belrovan.android.dokidoki2.kr;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import chatting.ChattingFragment;
import chatting.ChattingHelper;

import com.facebook.appevents.AppEventsLogger;
import com.igaworks.IgawCommon;
import com.igaworks.core.IgawLogger;
import com.tapjoy.Tapjoy;

import fragment.BaseFragment;
import fragment.TabMenuFragment;

import function.tournament.fragment.UserProfileFragment;

import server.ServerAPIConstants;
import server.worker.BadgeInfoWorker;

import util.BackClickEventHandler;
import util.BadgeUtils;
import util.DebugLogger;
import util.NetworkStater;

/**
 * 탭 메뉴 프래그먼트를 보여주는 메인 액티비티
 *
 */
public class TabFragmentActivity extends FragmentActivity {

	/**
	 * 탭메뉴 프래그먼트
	 */
	private TabMenuFragment tabFragment = (TabMenuFragment) getSupportFragmentManager().findFragmentById(com.belrovan.android.dokidoki2.kr.R.id.tab_fragment);

    /**
     * 화면 프래그먼트가 표시되는 컨테이너 ID
     */
    private final int FRAGMENT_CONTENT_ID		= com.belrovan.android.dokidoki2.kr.R.id.fragment_main;

	BackClickEventHandler backEventHandler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//release 버전에서만 캡쳐/화면녹화 방지 설정
		if (!DebugLogger.IS_DEBUG) {
			//캡쳐/화면녹화 방지
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
		}

		setContentView(com.belrovan.android.dokidoki2.kr.R.layout.activity_tabfragment);

		if (!DebugLogger.IS_DEBUG) {
			IgawLogger.logMode		= null;
		} else {
			IgawLogger.logMode		= "test";
		}

		backEventHandler	= new BackClickEventHandler();

		// This runs after setContentView, because only then does the layout's tab fragment exist
		// to look up. Every later use of tabFragment depends on it.
		tabFragment = (TabMenuFragment) getSupportFragmentManager().findFragmentById(com.belrovan.android.dokidoki2.kr.R.id.tab_fragment);
		setTabSelected(getIntent());

		tabFragment.addBadgeManagerListener();
	}

    /**
     * 새로운 intent 가 전달되면 호출되는 메서드 <br>
     * 전달된 intent 에 따라 탭을 다시 선택한다.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setTabSelected(intent);
    }

    /**
     * 실행시 선택되어야 할 fragment를 선택해 주기 위한 메서드 <br>
     * 채팅 프래그먼트가 지정된 경우 채팅방을 열고,
     * 그 외에는 지정된 클래스명에 해당하는 탭메뉴를 선택한다.
     * @param intent
     */
    private void setTabSelected(Intent intent) {

        if (intent == null) {
            tabFragment.showDefaultTabMenu();
        } else {
            Bundle bundle	= intent.getExtras();

            // A null or unknown class name falls through to startTabFragment, which passes the
            // name and all the extras to the tab menu.
            String fragmentClassName	= intent.getStringExtra("START_FRAGMENT_CLASSNAME");

            if (!TextUtils.isEmpty(fragmentClassName) &&
            		fragmentClassName.equals(ChattingFragment.class.getSimpleName())) {
            	String coupleId		= intent.getStringExtra("COUPLE_ID");
            	String friendId		= intent.getStringExtra("FRIEND_ID");
            	String friendName 	= intent.getStringExtra("FRIEND_NICKNAME");
            	String friendImage 	= intent.getStringExtra("FRIEND_PICTURE_NUM");

            	// A chat target opens the chat room directly, and no tab is selected.
            	ChattingHelper.getInstance().startChattingRoom(this, null, coupleId, friendId, friendName, friendImage, null, false);

            } else {
            	startTabFragment(fragmentClassName, bundle);
            }
        }

	}

    /**
     * 원하는 탭메뉴를 강제로 이동할 수 있도록 제공하는 메서드
     * @param className
     * @param bundle
     */
    public void startTabFragment(String className, Bundle bundle) {
        tabFragment.setSelectTabMenu(className, bundle);
    }

	@Override
	protected void onResume() {
		super.onResume();

		// 배지카운트 초기화
		BadgeUtils.clearBadge(this);

		AppEventsLogger.activateApp(this);

		IgawCommon.startSession(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		Tapjoy.onActivityStart(this);
	}

	/**
	 * This mirrors onStart, ending the tracking before the activity stops.
	 */
	@Override
	protected void onStop() {
		Tapjoy.onActivityStop(this);
		super.onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();

		AppEventsLogger.deactivateApp(this);

		// This pairs with startSession in onResume, so each visible period is one session.
		IgawCommon.endSession();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// This removes the listener added in onCreate.
		tabFragment.removeBadgeManagerListener();

	}


	/**
	 * 기본 Fragment 매니저의 Fragment 교체 메서드<br>
	 * 만일 현재 Fragment 와 파라미터로 사용한 Fragment 가 동일할 경우 return 처리한다.
	 * @param nextFragment
	 */
	public void startFragment(Fragment nextFragment, boolean isAddBackStack) {
		//nextFragment가 없거나 종료중인 예외상황 체크
		if (nextFragment == null || isFinishing()) {
			return;
		} else {
		    //현재 Fragment 와 파라미터로 사용한 Fragment 가 동일할 경우 return 처리한다.
		    Fragment currFragment = getCurrentFragment();
		    // Only the class is compared, so a new instance of the screen already shown is ignored
		    // and does not reset it.
		    if (currFragment != null && currFragment.getClass().equals(nextFragment.getClass())){
		        return;
		    }
		}

		// A fragment that is not a BaseFragment fails the cast inside this call whenever the
		// network is connected.
		requestBadgeInfo(nextFragment);

		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction ft			= fragmentManager.beginTransaction();
		String backStackName	= nextFragment.getClass().getSimpleName();
		Fragment currentFragment= getCurrentFragment();

		if (!isAddBackStack) {
			ft.replace(FRAGMENT_CONTENT_ID, nextFragment, backStackName);

			try {
				FragmentManager manager			= getSupportFragmentManager();
				int backStackCount	= manager.getBackStackEntryCount();

				if (backStackCount > 0) {
					// With a null name it pops every entry synchronously, before the replace below
					// is committed.
					manager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
				}
			} catch (Exception ne) {
				ne.printStackTrace();
			}

		} else {

			// Adding and hiding keeps the previous fragment alive, so back restores it with its
			// state.
			ft.add(FRAGMENT_CONTENT_ID, nextFragment, backStackName);
			if (currentFragment != null) {
				ft.hide(currentFragment);
			}
			ft.addToBackStack(null);
		}

		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		// This commit does not throw after onSaveInstanceState, but the change can be lost if the
		// activity is restored.
		ft.commitAllowingStateLoss();
	}

    /**
     * 지정된 탭메뉴 프래그먼트가 활성화 되어져 있을 경우
     * 최신의 뱃지정보를 응답받기위해 호출하는 메서드
     *
     * @param nextFragment
     */
    private void requestBadgeInfo(Fragment nextFragment) {

    	if (!NetworkStater.getInstance().isNetworkConnected()) {
    		return;
    	}

    	if (nextFragment != null && ((BaseFragment) nextFragment).isTabMenuFragment()) {
	        BadgeInfoWorker badgeInfoWorker = new BadgeInfoWorker();
	        badgeInfoWorker.request(ServerAPIConstants.URL.GET_BADGE_INFO, null, null);
    	}
    }


    /**
     * fragment에 따라 탭메뉴 fragment 보여주기 위한 메서드
     * @param fragment
     */
    public void showTabFragment(BaseFragment fragment) {

    	if (tabFragment == null || fragment == null) {
    		return;
    	}

    	if (isShowTabFragment(fragment)) {
    		//키보드 올라왔을때 하단메뉴 올라오지 않도록 처리
    		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

    		//탭메뉴 표시
			tabFragment.getView().setVisibility(View.VISIBLE);
		} else {
    		//키보드 올라왔을때 화면 크기 조정, 탭메뉴 숨김
    		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    		tabFragment.getView().setVisibility(View.GONE);
		}
    }

    /**
     * 탭메뉴가 보여지는 조건 조회 메서드
     * @param fragment
     * @return
     */
    private boolean isShowTabFragment(BaseFragment fragment) {
    	//채팅방 프래그먼트 + 회원 상세 프래그먼트 일 경우 탭메뉴를 보여주지 않는다.
		return !(fragment instanceof ChattingFragment) &&
				!(fragment instanceof UserProfileFragment);
    }

    /**
     * 기본 Fragment 매니저의 Fragment 삭제 메서드
     * @param f
     */
    public void removeFragment(Fragment f) {

        if(f == null) {
        	return;
        }

        FragmentManager fragmentManager		= getSupportFragmentManager();
        FragmentTransaction ft				= fragmentManager.beginTransaction();

        ft.remove(f);
        // Unlike startFragment, a plain commit throws if it runs after the state is saved.
        ft.commit();
    }

    /**
     * 현재 디스플레이 되고 있는 Fragment 를 가져오는 메서드
     * @return Fragment
     */
    public Fragment getCurrentFragment() {
        FragmentManager fManager	= getSupportFragmentManager();
        return fManager.findFragmentById(FRAGMENT_CONTENT_ID);
    }

    /**
     * FragmentManager의 BackStackEntryCount 값을 반환하는 메서드
     * @return
     */
    public int getBackStackEntryCount() {
        return getSupportFragmentManager().getBackStackEntryCount();
    }

    /**
     * back 이벤트 처리
     */
    @Override
    public void onBackPressed() {
        BaseFragment frag			= (BaseFragment) getCurrentFragment();
        // The current fragment must be a non-null BaseFragment, and it gets the first chance to
        // consume back.
        if (frag.onBackPressed()) {
            return;
        }

        if (getBackStackEntryCount() == 0) {
            // 기본 탭이 아니면 기본 탭으로 이동, 아니면 종료 처리
            if (tabFragment.getOverFragment(frag.getClass().getSimpleName()) != null) {
                tabFragment.showDefaultTabMenu();
            } else {
                onBackProcess();
            }
        } else {
            //fragment의 개수가 0이 아니면 기본 키이벤트처리
            super.onBackPressed();
        }
    }

	/**
	 * back key 클릭 여부에 따라 어플 종료 분기
	 */
	public void onBackProcess() {
		backEventHandler.onBackPressed(this);
	}

    /**
     * Activity 기준 호출된 startActivityForResult 에 대한 호출 결과를 처리하기 위한 메서드
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        BaseFragment currentFragment	= (BaseFragment) getCurrentFragment();

        if(currentFragment != null) {
            // Results are forwarded only to the fragment now in the content container.
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
