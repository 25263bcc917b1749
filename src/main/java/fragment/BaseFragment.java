/*
 * Supplies the shared base for the app's fragments: navigation through the hosting
 * TabFragmentActivity, a fragment-result handshake, finish and back callbacks, and title bar
 * wiring. Navigation calls cast getActivity() to TabFragmentActivity. When no activity is
 * attached, they relaunch that activity with TournamentFragment as its start screen. A caller sets
 * needFragmentResult and fragmentRequestCode through startFragmentForResult, and the started
 * fragment stores a code and bundle in static fields with setFragmentResult. When the caller is
 * shown again, onHiddenChanged hands these to onFragmentResult and resets them.
 */
package fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.belrovan.android.dokidoki2.kr.DokiDokiApplication;
import com.belrovan.android.dokidoki2.kr.TabFragmentActivity;

import component.common.Title;

import data.User;

import fragment.listener.IFragmentFinishListener;

import function.message.fragment.MessageBoxFragment;
import function.playgame.PlayGameFragment;
import function.settings.fragment.MyProfileFragment;
import function.settings.fragment.WakeupIdFragment;
import function.store.fragment.StoreFragment;
import function.tournament.fragment.EstimationFragment;
import function.tournament.fragment.FavoriteCardListFragment;
import function.tournament.fragment.TournamentFragment;

import util.DebugLogger;
import util.LogInHelper;

public abstract class BaseFragment extends android.support.v4.app.Fragment {
    public INeedRefreshListData mNeedRefreshListListener;
    //활동종료 성공을 감지하는 리스너변수
    private IFragmentFinishListener mListener;
    /**
     * Set by setMainTitlebar and null until then, which makes setTitleHeartCount and the photo
     * branches of onFragmentResult return early.
     */
    private Title mTitle;

    //FragmentResult에 대한 처리를 위한 변수
    public int fragmentRequestCode = 0;
    /**
     * True from startFragmentForResult until this fragment next becomes visible; onFragmentResult
     * is called only while it is true.
     */
    public boolean needFragmentResult = false;
    /**
     * Static, so one result code and bundle are shared by every BaseFragment: the latest
     * setFragmentResult call from any fragment wins, and onHiddenChanged resets them to INIT and
     * null.
     */
    private static FRAGMENT_RESULT fragmentResultCode;
    private static Bundle fragmentResultBundle;

    public interface INeedRefreshListData {
        void onNeedRefresh();
    }

    public void setNeedRefreshListListener(INeedRefreshListData listener) {
        mNeedRefreshListListener = listener;
    }

    //활동종료 성공 리스너 변수에 리스너 설정
    public void setFinishListener(IFragmentFinishListener listener) {
        this.mListener = listener;
    }

    /***
     * 해당 fragment가 부착애들어갔을때 실행한다.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both overloads can run for one attach; the opposite version checks here and in
        // onAttach(Activity) let only one of them call onAttachContext, this one above
        // LOLLIPOP_MR1 and the Activity one at or below it.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            onAttachContext(context);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            return;
        }

        onAttachContext(activity);
    }

    private void onAttachContext(Context context) {
        // Any exception here, including a ClassCastException when the host is not a
        // TabFragmentActivity, is swallowed so attaching still completes.
        try {
            ((TabFragmentActivity) getActivity()).showTabFragment(this);
        } catch (Exception e) {
        }
    }

    /**
     * The listener receives the wake-up screen's finish or back event, which lets a caller act
     * after it closes; TabMenuFragment uses this to show a tab afterward.
     */
    public void startWakeUpFragment(IFragmentFinishListener listener) {
        BaseFragment wakeupFragment = new WakeupIdFragment();
        wakeupFragment.setFinishListener(listener);
        startFragment(wakeupFragment, true);
    }

    /**
     * When detached, the requested name and bundle are dropped and the app restarts at
     * TournamentFragment instead.
     */
    public void startTabFragment(String fragmentName, Bundle bunbel) {
        FragmentActivity activity = getActivity();
        if(activity == null){
            initApp();
        }else{
            ((TabFragmentActivity) activity).startTabFragment(fragmentName, bunbel);
        }
    }

    public void startFragment(Fragment fragment, boolean addToBackStack) {
        FragmentActivity activity = getActivity();
        if(activity == null){
            initApp();
        }else{
            ((TabFragmentActivity) activity).startFragment(fragment, addToBackStack);
        }
    }

    private void initApp(){
        // The application context has no task of its own, so FLAG_ACTIVITY_NEW_TASK is needed to
        // start the activity from it.
        Intent intent = new Intent(DokiDokiApplication.getContext(), TabFragmentActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("START_FRAGMENT_CLASSNAME", TournamentFragment.class.getSimpleName());
        DokiDokiApplication.getContext().startActivity(intent);
    }

    /*변수를 설정하고 활동개시*/
    public void startFragmentForResult(Fragment fragment, int requestCode, boolean addToBackStack) {
        // The request state is recorded even with no activity attached; nothing is started then,
        // and the flag stays set until this fragment is next shown.
        fragmentRequestCode = requestCode;
        needFragmentResult = true;

        if (getActivity() != null)
            ((TabFragmentActivity) getActivity()).startFragment(fragment, addToBackStack);
    }

    /**
     * Called by the started fragment before it closes; this overload leaves the shared bundle as
     * it was.
     */
    public void setFragmentResult(FRAGMENT_RESULT code) {
        fragmentResultCode = code;
    }

    public void setFragmentResult(FRAGMENT_RESULT code, Bundle bundle) {
        fragmentResultCode = code;
        fragmentResultBundle = bundle;
    }

    /**
     * Acts only on request code 9 with OK, the code setMainTitlebar uses for MyProfileFragment.
     * REFRESH_ACCOUNT picks the work: 2 rechecks the user level and goes to the tournament tab for
     * ACTIVE or the wake-up screen for PAUSE; 3 reloads the title's profile image; 4 does both,
     * but only ACTIVE navigates. A missing key reads as 0 and matches no branch.
     */
    protected void onFragmentResult(int requestCode, FRAGMENT_RESULT resultCode, final Bundle bundle) {
        DebugLogger.e("request code : " + requestCode);
        if (requestCode == 9 && resultCode == FRAGMENT_RESULT.OK) {
            int refreshType = bundle.getInt("REFRESH_ACCOUNT");
            if(refreshType == 2){
                User.LEVEL level = LogInHelper.getSingleInstance().getLoggedInUser().getUserLevel();
                DebugLogger.e("refresh level!!" + level.name());

                if(level == User.LEVEL.ACTIVE){
                    startTabFragment(TournamentFragment.class.getSimpleName(), null);
                } else if(level == User.LEVEL.PAUSE){
                    startWakeUpFragment(null);
                }
            }else if(refreshType == 3){
                if(mTitle == null)
                    return;

                DebugLogger.e("refresh photo!");
                mTitle.refreshProfileImg();
            }else if(refreshType == 4){
                if(mTitle == null)
                    return;

                DebugLogger.e("refresh photo!");
                mTitle.refreshProfileImg();

                User.LEVEL level = LogInHelper.getSingleInstance().getLoggedInUser().getUserLevel();
                DebugLogger.e("refresh level!!" + level.name());

                if(level == User.LEVEL.ACTIVE){
                    startTabFragment(TournamentFragment.class.getSimpleName(), null);
                }
            }
        }
    }

    /**
     * Both accessors require an attached TabFragmentActivity host.
     */
    public int getBackStackEntryCount() {
        return ((TabFragmentActivity) getActivity()).getBackStackEntryCount();
    }

    public Fragment getCurrentFragment() {
        return ((TabFragmentActivity) getActivity()).getCurrentFragment();
    }

    /**
     * 프레그먼트의 가시성변화시 수행되는 함수.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden == false) {
            ((TabFragmentActivity) getActivity()).showTabFragment(this);

            // A pending result is delivered before the reset below, so it is seen exactly once.
            if (needFragmentResult) {
                DebugLogger.e("fragment result code : "+ fragmentResultCode);
                onFragmentResult(fragmentRequestCode, fragmentResultCode, fragmentResultBundle);
            }

            // Clears the request and the shared static result so a later show does not deliver
            // them again.
            fragmentRequestCode = 0;
            needFragmentResult = false;
            DebugLogger.e("change result code");
            fragmentResultCode = FRAGMENT_RESULT.INIT;
            fragmentResultBundle = null;

            // Re-reads the heart count from the logged-in user each time this fragment becomes
            // visible.
            setTitleHeartCount();
        }
    }

    /***
     * 활동종료시 실행.
     */
    public void finish() {
        // 활동종료정보 상위활동에 전달
        if (mListener != null) {
            // false marks a normal finish, as opposed to the true sent by onBackPressed;
            // TabMenuFragment continues only after false.
            mListener.onFragmentFinished(false);
        }

        FragmentActivity activity = getActivity();
        if(activity == null){
            initApp();
        }else{
            // popBackStackImmediate runs synchronously and removes the top back-stack entry.
            activity.getSupportFragmentManager().popBackStackImmediate();
        }
    }

    public boolean onBackPressed() {
        // 활동종료정보 상위활동에 전달, 항상 false리턴
        boolean retValue = false;
        if (mListener != null) {
            mListener.onFragmentFinished(true);
        }

        return retValue;
    }

    /**
     * Tapping the profile image opens MyProfileFragment for result with code 9, which
     * onFragmentResult handles; tapping the heart layout opens StoreFragment. The heart count is 0
     * when no user is logged in.
     */
    public void setMainTitlebar(Title title){
        mTitle = title;
        mTitle.setUserProfileImg(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseFragment myProfileFragment = new MyProfileFragment();
                startFragmentForResult(myProfileFragment, 9, true);
            }
        });
        mTitle.setStoreHeartLayout(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseFragment store = new StoreFragment();
                startFragment(store, true);
            }
        });

        int totalHeartCount = 0;
        if(LogInHelper.getSingleInstance().isLoggedIn()){
            totalHeartCount = LogInHelper.getSingleInstance().getLoggedInUser().getTotalHeartcount();
        }
        mTitle.setStoreHeartCount(totalHeartCount);
    }

    /**
     * Same count rule as setMainTitlebar; does nothing before a title is set.
     */
    public void setTitleHeartCount(){
        if(mTitle == null)
            return;

        int totalHeartCount = 0;
        if(LogInHelper.getSingleInstance().isLoggedIn()){
            totalHeartCount = LogInHelper.getSingleInstance().getLoggedInUser().getTotalHeartcount();
        }
        mTitle.setStoreHeartCount(totalHeartCount);
    }

    /**
     * True for the five fragment types that TabMenuFragment's buttons open; instanceof also
     * matches their subclasses.
     */
    public boolean isTabMenuFragment() {
        if (this instanceof EstimationFragment)
            return true;

        if (this instanceof FavoriteCardListFragment)
            return true;

        if (this instanceof TournamentFragment)
            return true;

        if (this instanceof MessageBoxFragment)
            return true;

        if (this instanceof PlayGameFragment)
            return true;

        return false;
    }

    /***************************************
     *          프래그먼트간의 지연 오유 방지
     ***************************************/
    public String getCheckString(@StringRes int id, Object... args) {
        // getResources needs an attached host, so a detached or not-added fragment gets an empty
        // string instead.
        if (getActivity() == null || !isAdded())
            return "";
        return getResources().getString(id, args);
    }

    public enum FRAGMENT_RESULT {
        /**
         * INIT is the value written back after each result delivery.
         */
        INIT,
        OK,
        CANCEL
    }
}
