/*
 * Shows another member's profile, loaded by the uid passed in the fragment arguments. onCreateView
 * reads the arguments, builds the views in initUi, then calls requestUserInfo; the result handler
 * stores userProfile, closes the screen if both members share a gender, and otherwise runs
 * fillUserinfoData and setDirectMeetingLayout. Almost every later action reads the shared
 * userProfile field. These actions are the direct-meeting buttons, the star rating, the heart-paid
 * album preview and the recommended-profile pictures, and most of them return early or show
 * nothing while it is null. Server calls follow one pattern: check the network, send through a
 * worker, show a cancelable progress dialog, and apply changes in the click listener handed to
 * showServerResultPopupProcess.
 */
package function.tournament.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import chatting.ChattingHelper;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.github.ksoichiro.android.observablescrollview.ScrollUtils;
import com.belrovan.android.dokidoki2.kr.AlbumPreviewActivity;
import com.belrovan.android.dokidoki2.kr.R;
import com.belrovan.android.dokidoki2.kr.UserReportActivity;
import com.nineoldandroids.view.ViewHelper;
import com.sackcentury.shinebuttonlib.ShineButton;

import component.common.CircleImageView;
import component.common.CircleNavigator;
import component.popup.ConfirmPopup;
import component.popup.DirectMessagePopup;
import component.popup.PaymentHeartPopup;

import data.ImageFileNameData;
import data.Profile;
import data.Recommend;
import data.User;

import fragment.BaseFragment;

import function.tournament.adapter.ProfileImagePagerAdapter;

import ga.GAHelper;

import java.util.ArrayList;
import java.util.HashMap;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;

import server.IServerRequestResultListener;
import server.ServerAPIConstants;
import server.ServerRequest;
import server.worker.AppealEavluateWorker;
import server.worker.DirectMeetingSelectWorker;
import server.worker.GetEvaluateWorker;
import server.worker.GetProfileWorker;
import server.worker.SimpleRequestWorker;

import util.DebugLogger;
import util.DialogHelper;
import util.HeartManager;
import util.ImageHelper;
import util.LogInHelper;
import util.NetworkStater;
import util.ProgressDialogHelper;
import util.SharedPreferenceHelper;

/**
 * 프로필 화면을 보여주는 fragment 이다.
 */


public class UserProfileFragment extends BaseFragment {

    final public static String TAG = UserProfileFragment.class.getSimpleName();

    /**
     * Enables the bottom direct-meeting area. setDirectMeetingLayout keeps that area hidden while
     * this is false, whatever the profile's status is.
     */
    private boolean enableDirectMeeting = false;
    /**
     * Enables the star-rating block. It starts from the argument, but onCreateView clears it for
     * the "recommend" entry path, and initUi clears it when no one is logged in or the profile is
     * the viewer's own.
     */
    private boolean enableRecommendDating = false;
    /**
     * When true, onBackPressed shows the star-score dialog instead of leaving. fillUserinfoData
     * sets it, and every send result in sendSelectStar clears it, so the user is asked at most
     * once per successful exit.
     */
    private boolean isShowPopup = false;

    private Profile userProfile;
    /**
     * Holds the result of the last star send. The click handlers on the three recommended pictures
     * read it, so it must stay set while those handlers can fire.
     */
    private Recommend userRecommend;
    private String mUid;
    /**
     * Sent as the "apid" parameter by requestSendStar. It defaults to 0 when the argument is
     * absent.
     */
    private int apid;

    private int titleHeight;
    /**
     * Height of the square image area, set in initUi to the screen width in pixels. With the title
     * height it gives the scroll range over which the overlay fades in.
     */
    private int mFlexibleSpaceImageHeight;

    private String gaCategory;
    /**
     * Entry round from the arguments (default 0). getAlbumViewState uses it for the tournament and
     * selectresult paths: below 2 gives SELECT, and 2 or more gives FREE.
     */
    private int round = 0;
    /**
     * Entry path key. It is overwritten in onCreateView and replaced with "unknown" when the
     * argument is empty. It chooses the album state, whether the rating popup is used, and the
     * "type" sent with a direct-meeting request.
     */
    private String whereFrom = "tournament";

    private ObservableScrollView observableScrollView;

    private TextView titleTextView;
    private View titleLineView;
    private View overayView;

    private ViewPager profileImageViewPager;
    ProfileImagePagerAdapter adapter;
    private MagicIndicator indicator;

    private TextView greetingmentText;
    private ImageView profile1ImageView;
    private ImageView profile2ImageView;
    private ImageView profile3ImageView;
    private ImageView profile4ImageView;
    private ImageView profile2LockImageView;
    private ImageView profile3LockImageView;
    private ImageView profile4LockImageView;

    private TextView infoTextView;
    private TextView jobText;
    private TextView heightText;
    private TextView bodyStyleText;
    private ImageView heightDotImageView;
    private ImageView bodyStyleDotImageView;

    private ImageView pagerLeftArrowView;
    private ImageView pagerRightArrowView;

    private View profileSelect1View;
    private View profileSelect2View;
    private View profileSelect3View;
    private View profileSelect4View;

    private LinearLayout dmLayout;


    private LinearLayout layout_dm_title;
    private TextView tv_dm_status;
    private View underLine;

    private FrameLayout dmLeftButton;
    private LinearLayout layout_bottom_button;
    private TextView dmLeftTextView;
    private ImageView dmLeftArrowView;
    private Button dmRightButton;

    private LinearLayout layoutCharacter;
    private LinearLayout layoutAppearance;
    private LinearLayout layoutHobby;
    private LinearLayout layoutFavorite;
    private LinearLayout layoutIdealType;

    private TextView characterTextView;
    private TextView appearanceTextView;
    private TextView hobbyTextView;
    private TextView favoriteTextView;
    private TextView idealTypeTextView;

    private LinearLayout layoutRecommend;
    private TextView esName;

    private ShineButton star1;
    private ShineButton star2;
    private ShineButton star3;
    private ShineButton star4;
    private ShineButton star5;

    private LinearLayout layoutRes;
    private TextView esrName;

    private CircleImageView moreSameImg1;
    private CircleImageView moreSameImg2;
    private CircleImageView moreSameImg3;

    private LinearLayout layout_message;
    private TextView tv_direct_message;
    /**
     * Dialog built by onBackPressed. sendSelectStar dismisses it after a send started from the
     * popup finishes.
     */
    private Dialog mSendDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_user_profile, null);

        // mUid is used later both as the path suffix for the profile and album-preview requests
        // and in initUi's own-profile check.
        mUid = getArguments().getString("UID_1");
        round = getArguments().getInt("ROUND", 0);
        whereFrom = getArguments().getString("WHERE_FROM");
        enableDirectMeeting = getArguments().getBoolean("ENABLE_DIRECT_MEETING", false);
        enableRecommendDating = getArguments().getBoolean("ENABLE_RECOMMEND_DATING", false);
        apid = getArguments().getInt("APID", 0);

        String screenName = getArguments().getString("SCREEN_NAME");
        if (!TextUtils.isEmpty(screenName))
            GAHelper.sendScreenView(screenName);

        // ga category
        gaCategory = getArguments().getString("GA_CATEGORY_NAME");
        if (TextUtils.isEmpty(gaCategory))
            gaCategory = "";

        if (TextUtils.isEmpty(whereFrom))
            whereFrom = "unknown";

        //추천에서 들어온 경우 별점 평가 영역을 사용하지 않는다.
        if(whereFrom.equals("recommend"))
        {
            enableRecommendDating = false;
        }

        titleHeight = (int) getResources().getDimension(R.dimen.title_height);

        // initUi may clear enableRecommendDating, so the visibility check below has to come after
        // it.
        initUi(view);

        if(enableRecommendDating)
            layoutRecommend.setVisibility(View.VISIBLE);

        // Data loading starts only after every view field is assigned, because the result handlers
        // write into those views.
        requestUserInfo();

        return view;
    }

    /**
     * Finds and wires every view. It sizes the overlay and pager as squares of screen width, links
     * the scroll position to the overlay and title, and shows the report link only when viewing
     * someone else while logged in.
     */
    private void initUi(View view) {

        FrameLayout titleLayout = (FrameLayout) view.findViewById(R.id.layout_title);
        // The empty listener makes the title bar clickable, so taps on it are used up there and do
        // not reach the views beneath.
        titleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        ImageView backButton = (ImageView) view.findViewById(R.id.button_title_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });

        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int w = metrics.widthPixels;

        // The image area is square, so its height equals the screen width, for example 1080 px on
        // a screen 1080 px wide.
        mFlexibleSpaceImageHeight = w;

        overayView = view.findViewById(R.id.overlay);
        FrameLayout.LayoutParams lpOver = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, w);
        overayView.setLayoutParams(lpOver);

        titleTextView = (TextView) view.findViewById(R.id.textview_title);
        titleLineView = view.findViewById(R.id.view_title_line);


        observableScrollView = (ObservableScrollView) view.findViewById(R.id.scrollview);
        observableScrollView.setScrollViewCallbacks(new ObservableScrollViewCallbacks() {
            @Override
            public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {

                // Returns early when the direct caller's source file name contains
                // "ObservableListView", so only scroll events from other callers move the overlay.
                StackTraceElement[] stackTraceElements = new Exception().getStackTrace();
                if (stackTraceElements.length > 1 && stackTraceElements[1].getFileName().contains("ObservableListView"))
                    return;

                try {
                    if (overayView.getVisibility() == View.GONE) {
                        overayView.setVisibility(View.VISIBLE);
                    }

                    // Worked example: width 1080 and titleHeight 168 give flexibleRange 912, and
                    // minOverlayTransitionY = 168 - 1080 = -912 once the overlay is laid out at
                    // that height. At scrollY 456 the overlay moves to -456 and alpha becomes
                    // 456/912 = 0.5. At scrollY 1000 the translation clamps at -912 and the alpha
                    // at 1.
                    float flexibleRange = mFlexibleSpaceImageHeight - titleHeight;
                    int minOverlayTransitionY = titleHeight - overayView.getHeight();
                    ViewHelper.setTranslationY(overayView, ScrollUtils.getFloat(-scrollY, minOverlayTransitionY, 0));

                    ViewHelper.setAlpha(overayView, ScrollUtils.getFloat((float) scrollY / flexibleRange, 0, 1));

                    // The nickname and divider appear only after the image area has scrolled under
                    // the title bar. Before the profile loads, the title keeps whatever text it
                    // already had.
                    if (scrollY <= flexibleRange) {
                        titleLineView.setVisibility(View.GONE);
                        titleTextView.setVisibility(View.GONE);
                    } else {
                        if (userProfile != null) {
                            titleTextView.setText(userProfile.getNickname());
                        }
                        titleTextView.setVisibility(View.VISIBLE);
                        titleLineView.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onDownMotionEvent() {

            }

            @Override
            public void onUpOrCancelMotionEvent(ScrollState scrollState) {

            }
        });


        profileImageViewPager = (ViewPager) view.findViewById(R.id.profile_image_pager);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, w);
        profileImageViewPager.setLayoutParams(lp);
        profileImageViewPager.setOffscreenPageLimit(0);
        profileImageViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int position) {
                // Arrows are recomputed from the adapter's current page count. Only pages 0 to 3
                // move the highlight under a thumbnail; any higher position leaves the highlights
                // as they are.
                updatePagerArrowView(position, adapter.getCount());

                switch (position) {
                    case 0: {
                        profileSelect1View.setVisibility(View.VISIBLE);
                        profileSelect2View.setVisibility(View.INVISIBLE);
                        profileSelect3View.setVisibility(View.INVISIBLE);
                        profileSelect4View.setVisibility(View.INVISIBLE);
                        break;
                    }
                    case 1: {
                        profileSelect1View.setVisibility(View.INVISIBLE);
                        profileSelect2View.setVisibility(View.VISIBLE);
                        profileSelect3View.setVisibility(View.INVISIBLE);
                        profileSelect4View.setVisibility(View.INVISIBLE);
                        break;
                    }
                    case 2: {
                        profileSelect1View.setVisibility(View.INVISIBLE);
                        profileSelect2View.setVisibility(View.INVISIBLE);
                        profileSelect3View.setVisibility(View.VISIBLE);
                        profileSelect4View.setVisibility(View.INVISIBLE);
                        break;
                    }
                    case 3: {
                        profileSelect1View.setVisibility(View.INVISIBLE);
                        profileSelect2View.setVisibility(View.INVISIBLE);
                        profileSelect3View.setVisibility(View.INVISIBLE);
                        profileSelect4View.setVisibility(View.VISIBLE);
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        adapter = new ProfileImagePagerAdapter(getActivity());
        // A tap on any pager page goes through the album-permission check, whatever page was
        // tapped.
        adapter.setItemClickListener(new ProfileImagePagerAdapter.IOnItemClickListener() {
            @Override
            public void onItemClicked(View view, int position) {
                goAlbumPreViewProcess();
            }
        });
        profileImageViewPager.setAdapter(adapter);

        pagerLeftArrowView = (ImageView) view.findViewById(R.id.imageview_arrow_left);
        pagerRightArrowView = (ImageView) view.findViewById(R.id.imageview_arrow_right);
        // Both arrows stay hidden until fillUserinfoData knows the real page count.
        pagerLeftArrowView.setVisibility(View.GONE);
        pagerRightArrowView.setVisibility(View.GONE);

        indicator = (MagicIndicator) view.findViewById(R.id.indicator2);
        // This first call sizes the indicator from the adapter before any data is set.
        // fillUserinfoData rebuilds it after loading.
        setIndicator();

        profile1ImageView = (ImageView) view.findViewById(R.id.imageview_profile1);
        profile2ImageView = (ImageView) view.findViewById(R.id.imageview_profile2);
        profile3ImageView = (ImageView) view.findViewById(R.id.imageview_profile3);
        profile4ImageView = (ImageView) view.findViewById(R.id.imageview_profile4);
        profile2LockImageView = (ImageView) view.findViewById(R.id.imageview_lock2);
        profile3LockImageView = (ImageView) view.findViewById(R.id.imageview_lock3);
        profile4LockImageView = (ImageView) view.findViewById(R.id.imageview_lock4);

        // The thumbnails and lock overlays share one listener, which maps each view id to a pager
        // page.
        profile1ImageView.setOnClickListener(thumbNailClickListener);
        profile2ImageView.setOnClickListener(thumbNailClickListener);
        profile3ImageView.setOnClickListener(thumbNailClickListener);
        profile4ImageView.setOnClickListener(thumbNailClickListener);
        profile2LockImageView.setOnClickListener(thumbNailClickListener);
        profile3LockImageView.setOnClickListener(thumbNailClickListener);
        profile4LockImageView.setOnClickListener(thumbNailClickListener);

        profileSelect1View = view.findViewById(R.id.view_selected1);
        profileSelect2View = view.findViewById(R.id.view_selected2);
        profileSelect3View = view.findViewById(R.id.view_selected3);
        profileSelect4View = view.findViewById(R.id.view_selected4);

        greetingmentText = (TextView) view.findViewById(R.id.textview_comment);

        infoTextView = (TextView) view.findViewById(R.id.textview_info);
        jobText = (TextView) view.findViewById(R.id.textview_job);
        heightText = (TextView) view.findViewById(R.id.textview_height);
        bodyStyleText = (TextView) view.findViewById(R.id.textview_bodystyle);
        heightDotImageView = (ImageView) view.findViewById(R.id.imageview_dot_height);
        bodyStyleDotImageView = (ImageView) view.findViewById(R.id.imageview_dot_bodystyle);

        dmLayout = (LinearLayout) view.findViewById(R.id.layout_dm);

        layout_dm_title = (LinearLayout) view.findViewById(R.id.layout_dm_title);
        tv_dm_status = (TextView) view.findViewById(R.id.tv_dm_status);

        layout_bottom_button = (LinearLayout) view.findViewById(R.id.layout_bottom_button);

        dmLeftButton = (FrameLayout) view.findViewById(R.id.layout_profile_dm_left_button);
        dmLeftTextView = (TextView) view.findViewById(R.id.textview_dm_left);
        dmLeftArrowView = (ImageView) view.findViewById(R.id.imageview_dm_left_arrow);

        dmRightButton = (Button) view.findViewById(R.id.layout_profile_dm_right_button);

        layoutCharacter = (LinearLayout) view.findViewById(R.id.layout_character);
        layoutAppearance = (LinearLayout) view.findViewById(R.id.layout_appearance);
        layoutHobby = (LinearLayout) view.findViewById(R.id.layout_hobby);
        layoutFavorite = (LinearLayout) view.findViewById(R.id.layout_favorite);
        layoutIdealType = (LinearLayout) view.findViewById(R.id.layout_idealtype);
        underLine = view.findViewById(R.id.view_line);

        characterTextView = (TextView) view.findViewById(R.id.textview_character);
        appearanceTextView = (TextView) view.findViewById(R.id.textview_appearance);
        hobbyTextView = (TextView) view.findViewById(R.id.textview_hobby);
        favoriteTextView = (TextView) view.findViewById(R.id.textview_favorite);
        idealTypeTextView = (TextView) view.findViewById(R.id.textview_idealtype);


        layoutRecommend = (LinearLayout) view.findViewById(R.id.layout_recommend);
        esName = (TextView) view.findViewById(R.id.es_name);

        star1 = (ShineButton) view.findViewById(R.id.star1);
        star2 = (ShineButton) view.findViewById(R.id.star2);
        star3 = (ShineButton) view.findViewById(R.id.star3);
        star4 = (ShineButton) view.findViewById(R.id.star4);
        star5 = (ShineButton) view.findViewById(R.id.star5);

        layoutRes = (LinearLayout) view.findViewById(R.id.layout_res);
        esrName = (TextView) view.findViewById(R.id.text_esr_name);

        moreSameImg1 = (CircleImageView) view.findViewById(R.id.more_same_img1);
        moreSameImg2 = (CircleImageView) view.findViewById(R.id.more_same_img2);
        moreSameImg3 = (CircleImageView) view.findViewById(R.id.more_same_img3);

        layout_message = (LinearLayout) view.findViewById(R.id.layout_message);
        tv_direct_message = (TextView) view.findViewById(R.id.tv_direct_message);


        TextView reportButton = (TextView) view.findViewById(R.id.textview_report);
        String myUid = LogInHelper.getSingleInstance().getLoggedInMemberUserId();
        // The report link is shown only when someone is logged in and mUid differs from their uid.
        // Otherwise rating is turned off as well, so members cannot rate themselves and anonymous
        // viewers cannot rate.
        if (!TextUtils.isEmpty(myUid) && !mUid.equals(myUid)) {
            reportButton.setVisibility(View.VISIBLE);
            reportButton.setPaintFlags(reportButton.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            reportButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (userProfile == null)
                        return;

                    Intent intent = new Intent(getActivity(), UserReportActivity.class);
                    intent.putExtra("FRIEND_ID", userProfile.getUid() + "");
                    intent.putExtra("FRIEND_NICKNAME", userProfile.getNickname());
                    // The request code 1116 is matched in onActivityResult to log a report event.
                    startActivityForResult(intent, 1116);
                }
            });
        } else {
            enableRecommendDating = false;
        }
    }

    // indicator를 설정한다.
    private void setIndicator() {
        // Creates a new navigator each time it is called, with one circle per adapter page.
        // Tapping a circle moves the pager to that page, and ViewPagerHelper.bind keeps the
        // circles in step when the user swipes.
        DebugLogger.e("view pager count : " + profileImageViewPager.getAdapter().getCount());

        CircleNavigator navigator = new CircleNavigator(getActivity());
        navigator.setCircleCount(profileImageViewPager.getAdapter().getCount());
        navigator.setSelectCircleColor(Color.parseColor("#99ff6d70"));
        navigator.setCircleColor(Color.parseColor("#8d8d8d"));
        navigator.setRadius((int) getResources().getDimension(R.dimen.x12));
        navigator.setCircleClickListener(new CircleNavigator.OnCircleClickListener() {
            @Override
            public void onClick(int index) {
                profileImageViewPager.setCurrentItem(index);
            }
        });
        indicator.setNavigator(navigator);
        ViewPagerHelper.bind(indicator, profileImageViewPager);
    }

    //별점 선택 리스너
    public interface OnStarClickListener {
        /**
         * Called by the score dialog with the chosen score and the profile that was shown.
         */
        void onStarClick(int score, Profile userProfile);
    }

    //별점 팝업이 필요하면 뒤로가기 대신 별점 선택 팝업을 보여준다.
    @Override
    public boolean onBackPressed() {
        // Returning true keeps the fragment open. The dialog's choice calls sendSelectStar with
        // fromPopup true. Its result handler clears isShowPopup and calls the activity's back
        // again, and that second back reaches super because the flag is now false.
        if (isShowPopup) {
            mSendDialog = DialogHelper.showSendScore(getContext(), userProfile, new OnStarClickListener() {
                @Override
                public void onStarClick(int score, Profile userProfile) {
                    sendSelectStar(score, true, true);
                }
            });
            mSendDialog.show();
            return true;
        } else {
            return super.onBackPressed();
        }
    }

    //어필 평가 점수를 서버에 전송한다.
    private void requestSendStar(int score) {
        // Sends the appeal score for apid. It is called only after a direct-meeting request made
        // from the "estimate" path, with a fixed score of 5. Both result callbacks dismiss the
        // progress dialog before showing the server's result.
        if (!NetworkStater.getInstance().isNetworkConnected()) {

            DialogHelper.getInstance().showNetWorkCheckDialog(getActivity());
            return;
        }

        AppealEavluateWorker worker = new AppealEavluateWorker();
        HashMap<String, String> params = new HashMap<>();
        params.put("apid", "" + apid);
        params.put("score", "" + score);

        ServerRequest request = worker.request(ServerAPIConstants.URL.APPEAL_EVALUATE, params, new IServerRequestResultListener() {
            @Override
            public void onRequestFailed(final ServerRequest serverRequest) {

                ProgressDialogHelper.dismiss();

                DialogHelper.getInstance().showServerResultPopupProcess(getActivity(), serverRequest, "", null);
            }

            @Override
            public void onRequestCompleted(final ServerRequest serverRequest) {

                ProgressDialogHelper.dismiss();

                GAHelper.sendEvent("RATE", "STAR" + score);
                DialogHelper.getInstance().showServerResultPopupProcess(getActivity(), serverRequest, "", null);

            }
        });

        // The progress dialog is shown only when the worker returned a request object. Cancelling
        // the dialog cancels that request.
        if(request != null)
        {
            ProgressDialogHelper.show(getActivity(), true, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    request.cancel();
                }
            });
        }
    }

    //현재 페이지 위치에 따라 좌우 화살표를 표시한다.
    private void updatePagerArrowView(int index, int pageCount) {
        // Example: with 3 pages, index 0 shows only the right arrow, index 1 shows both, and index
        // 2 shows only the left arrow. With 0 or 1 pages both arrows stay hidden.
        if (pageCount <= 1) {
            pagerLeftArrowView.setVisibility(View.GONE);
            pagerRightArrowView.setVisibility(View.GONE);
        } else if (index == 0) {
            pagerLeftArrowView.setVisibility(View.GONE);
            pagerRightArrowView.setVisibility(View.VISIBLE);
        } else if (index == (pageCount - 1)) {
            pagerLeftArrowView.setVisibility(View.VISIBLE);
            pagerRightArrowView.setVisibility(View.GONE);
        } else {
            pagerLeftArrowView.setVisibility(View.VISIBLE);
            pagerRightArrowView.setVisibility(View.VISIBLE);
        }
    }


    //우선 유저정보를 서버에서 받아온다.
    //1. 정보를 받아온후 -> 성별이 같은지 파악.
    private void requestUserInfo() {
        // Fetches the detailed profile for mUid. It runs at creation and again after a recommended
        // profile is bought, and each run replaces userProfile and refills the screen. With no
        // network it only shows the network dialog, and the screen stays empty.
        if (!NetworkStater.getInstance().isNetworkConnected()) {
            DialogHelper.getInstance().showNetWorkCheckDialog(getActivity());
            return;
        }
        GetProfileWorker worker = new GetProfileWorker();
        worker.request(ServerAPIConstants.URL.GET_DETAIL_PROFILE + mUid, null, new IServerRequestResultListener() {
            @Override
            public void onRequestFailed(final ServerRequest serverRequest) {

                ProgressDialogHelper.dismiss();

                DialogHelper.getInstance().showServerResultPopupProcess(getActivity(), serverRequest, "", null);
            }

            @Override
            public void onRequestCompleted(final ServerRequest serverRequest) {

                ProgressDialogHelper.dismiss();

                DialogHelper.getInstance().showServerResultPopupProcess(getActivity(), serverRequest, "", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // userProfile is stored before the gender check. If the result is null,
                        // the handler stops with nothing filled.
                        userProfile = (Profile) serverRequest.getResult();
                        if (userProfile == null)
                            return;

                        String otherUserGender = userProfile.getGender();
                        // The viewer's gender counts as "female" unless the logged-in user exists
                        // and reports "male". Example: with no logged-in user and a profile gender
                        // of "female", the profile is refused and the screen closes.
                        String myGender = "female";
                        if (LogInHelper.getSingleInstance().getLoggedInUser() != null && "male".equals(LogInHelper.getSingleInstance().getLoggedInUser().getGender())) {
                            myGender = "male";
                        }

                        //같은 성별이면 보여주면 안됨
                        if (myGender.equals(otherUserGender)) {
                            //보여주지 않고 화면을 닫아버림
                            DialogHelper.getInstance().showConfirmDialog(getActivity(), getString(R.string.infomation), getString(R.string.cannot_show_same_gender_profile),true, new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialogInterface) {
                                    getActivity().onBackPressed();
                                }
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    getActivity().onBackPressed();
                                }
                            });
                            return;
                        }

                        // The view fields are filled first, then the direct-meeting area is built
                        // from the same profile.
                        fillUserinfoData(userProfile);
                        setDirectMeetingLayout();
                    }
                });
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // When the fragment becomes visible again, the direct-meeting area is rebuilt from the
        // profile held in memory. The profile is not fetched again.
        super.onHiddenChanged(hidden);
        if(!hidden){
            setDirectMeetingLayout();
        }
    }

    //DM 상태에 따라 하단 레이아웃을 세팅한다.
    private void setDirectMeetingLayout() {
        // Resets the area to hidden, then to a base state: no title, no buttons, no status text,
        // no message, grey-free red button, and listeners cleared. Each call starts clean because
        // it runs again after every status change. Blocked, paused or departed members, profiles
        // without direct meeting, and a disabled argument all leave the area hidden.
        dmLayout.setVisibility(View.GONE);
        if ((userProfile == null) || !enableDirectMeeting)
            return;

        User.LEVEL userLevel = userProfile.getUserLevel();
        if (userLevel.equals(User.LEVEL.BLOCK) || userLevel.equals(User.LEVEL.PAUSE) || userLevel.equals(User.LEVEL.LEAVE))
            return;

        if (!userProfile.isDirectMeetingenabled())
            return;


        String string_dm_send_message = SharedPreferenceHelper.getInstance().getDmName();
        dmLayout.setVisibility(View.VISIBLE);
        layout_dm_title.setVisibility(View.GONE);
        layout_bottom_button.setVisibility(View.GONE);
        tv_dm_status.setVisibility(View.GONE);
        layout_message.setVisibility(View.GONE);

        dmLeftButton.setOnClickListener(null);
        dmRightButton.setVisibility(View.GONE);
        dmRightButton.setOnClickListener(null);
        dmLeftArrowView.setVisibility(View.GONE);
        dmLeftButton.setBackgroundResource(R.drawable.rounded_corner_box_ff6d70);

        Profile.DIRECTMEETING_STATUS dmStatus = userProfile.getDirectMeetingStatus();

        // Statuses and their effects. AVAILABLE opens the send popup. WAITING shows a waiting
        // badge and the sent message. RECEIVED shows accept and reject. COUPLE opens chat. EXPIRED
        // and REJECT show a grey, inactive button, and so does NONE with other text. CLOSED
        // explains that meetings are closed. A status with no case leaves only the empty container
        // visible.
        switch (dmStatus) {

            //왼쪽에 dm보내는 화살표표시
            case AVAILABLE:
                layout_bottom_button.setVisibility(View.VISIBLE);
                dmLeftTextView.setText(string_dm_send_message);
                dmLeftArrowView.setVisibility(View.VISIBLE);
                dmLeftButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (userProfile == null)
                            return;

                        // The popup's plain send passes null, which makes requestDirectMeeting
                        // leave out the "comment" parameter. A typed message is sent as the
                        // comment.
                        DirectMessagePopup popup = new DirectMessagePopup(getActivity(), userProfile.getNickname());
                        popup.setOnDirectMessageListener(new DirectMessagePopup.OnDirectMessageListener() {

                            @Override
                            public void onSend() {
                                requestDirectMeeting(null);
                            }

                            @Override
                            public void onMessageSend(String msg) {
                                requestDirectMeeting(msg);
                            }
                        });
                        popup.show();
                    }
                });
                break;

            case WAITING: {
                // While a request is pending or the two members are a couple, album preview is
                // granted in memory and the lock icons are refreshed right away.
                userProfile.setAthority_album_preview(true);
                updateImageLock();

                tv_dm_status.setVisibility(View.VISIBLE);
                tv_dm_status.setBackgroundResource(R.drawable.rounded_corner_box_93ccbe);
                tv_dm_status.setText(getString(R.string.str_dm_waiting_choice));

                String sendMessage = userProfile.getDirectMeetingMessage();
                if (!TextUtils.isEmpty(sendMessage)) {
                    layout_message.setVisibility(View.VISIBLE);
                    tv_direct_message.setText(sendMessage);
                }

            }
            break;

            case RECEIVED:
                showDirectMeetingAcceptReject();
                break;
            case COUPLE: {
                userProfile.setAthority_album_preview(true);
                updateImageLock();
                layout_bottom_button.setVisibility(View.VISIBLE);
                dmLeftTextView.setText(getString(R.string.str_start_chatting));
                dmLeftArrowView.setVisibility(View.VISIBLE);
                dmLeftButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ChattingHelper.getInstance().checkChattingRoomState(getActivity(), gaCategory, userProfile.getCoupleId(), "" + userProfile.getUid(), userProfile.getNickname(), userProfile.getMainPictureName(), userProfile.getUserLevel());
                    }
                });
                break;
            }
            case EXPIRED:
            // No listener is set in these cases, so the grey button stays inactive because of the
            // reset done above.
            case REJECT:
                layout_bottom_button.setVisibility(View.VISIBLE);
                dmLeftButton.setBackgroundResource(R.drawable.rounded_corner_box_8a8a8a);
                dmLeftTextView.setText(getString(R.string.str_dm_friend_reject_message));
                break;
            case NONE: {

                layout_bottom_button.setVisibility(View.VISIBLE);
                dmLeftButton.setBackgroundResource(R.drawable.rounded_corner_box_8a8a8a);
                dmLeftTextView.setText(getString(R.string.str_dm_i_am_reject_message));
            }
            break;

            case CLOSED: {
                dmLeftTextView.setText(string_dm_send_message);
                layout_bottom_button.setVisibility(View.VISIBLE);
                dmLeftArrowView.setVisibility(View.VISIBLE);

                dmLeftButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogHelper.getInstance().showConfirmDialog(getActivity(), getString(R.string.str_dm_status_closed_title), getString(R.string.str_dm_status_closed), true, null, null);
                    }
                });
            }
            break;

        }


    }


    //상대방에서 dm 요청이 온경우.
    private void showDirectMeetingAcceptReject() {
        // Used for the RECEIVED status. It shows the title row, a left accept button and a right
        // reject button, and each asks for confirmation before calling uploadDirectMeetingSelect.
        // The sender's message is shown when it is not empty.
        layout_dm_title.setVisibility(View.VISIBLE);

        dmRightButton.setVisibility(View.VISIBLE);
        layout_bottom_button.setVisibility(View.VISIBLE);
        dmLeftTextView.setText(getString(R.string.str_accept));
        dmLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String strAccept = String.format(getString(R.string.dm_accept_message), userProfile.getNickname());
                DialogHelper.getInstance().showTwoButtonDialog(getActivity(), getString(R.string.infomation), strAccept, getString(R.string.str_accept), getString(R.string.cancel), true, null, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        uploadDirectMeetingSelect(true);
                    }
                }, null);
            }
        });

        dmRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String strReject = String.format(getString(R.string.dm_reject_message), userProfile.getNickname());

                DialogHelper.getInstance().showTwoButtonDialog(getActivity(), getString(R.string.infomation), strReject, getString(R.string.str_reject), getString(R.string.cancel), true, null, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        uploadDirectMeetingSelect(false);
                    }
                }, null);
            }
        });

        String sendMessage = userProfile.getDirectMeetingMessage();
        if (!TextUtils.isEmpty(sendMessage)) {
            layout_message.setVisibility(View.VISIBLE);
            DebugLogger.e("dm" + sendMessage);
            tv_direct_message.setText(sendMessage);
        }

    }

    //상대방으로 부터 dm 요청에 선택된 결과.
    private void uploadDirectMeetingSelect(final boolean isAccept) {
        // Sends "accept" or "reject" for the profile's uid. In the result handler, accept moves
        // the profile to COUPLE and stores the returned couple id if it is not empty. Reject moves
        // it to NONE. The layout is then rebuilt, a confirmation is shown and the refresh listener
        // is notified if one is set.
        if (userProfile == null) {
            return;
        }

        if (!NetworkStater.getInstance().isNetworkConnected()) {

            DialogHelper.getInstance().showNetWorkCheckDialog(getActivity());
            return;
        }

        DirectMeetingSelectWorker worker = new DirectMeetingSelectWorker();
        HashMap<String, String> params = new HashMap<>();
        params.put("target_uid", "" + userProfile.getUid());
        if (isAccept)
            params.put("status", "accept");
        else
            params.put("status", "reject");

        ServerRequest request = worker.request(ServerAPIConstants.URL.DIRECT_MEETING_SELECT, params, new IServerRequestResultListener() {
            @Override
            public void onRequestFailed(final ServerRequest serverRequest) {

                ProgressDialogHelper.dismiss();

                DialogHelper.getInstance().showServerResultPopupProcess(getActivity(), serverRequest, "", null);
            }

            @Override
            public void onRequestCompleted(final ServerRequest serverRequest) {

                ProgressDialogHelper.dismiss();

                DialogHelper.getInstance().showServerResultPopupProcess(getActivity(), serverRequest, "", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String resultMsg;
                        if (isAccept) {
                            GAHelper.sendEvent(gaCategory, "ACCEPT");
                            resultMsg = getString(R.string.str_dm_friend_accept_message);
                            userProfile.setDirectMeetingStatus(Profile.DIRECTMEETING_STATUS.COUPLE);

                            String coupleId = (String) serverRequest.getResult();
                            if (!TextUtils.isEmpty(coupleId))
                                userProfile.setCoupleId(coupleId);
                        } else {
                            GAHelper.sendEvent(gaCategory, "REJECT");
                            resultMsg = getString(R.string.str_dm_friend_reject_message);
                            userProfile.setDirectMeetingStatus(Profile.DIRECTMEETING_STATUS.NONE);
                        }
                        setDirectMeetingLayout();

                        DialogHelper.getInstance().showConfirmDialog(getActivity(), getString(R.string.infomation), resultMsg, true, null, null);

                        if (mNeedRefreshListListener != null)
                            mNeedRefreshListListener.onNeedRefresh();
                    }
                });

            }
        });

        if(request != null)
        {
            ProgressDialogHelper.show(getActivity(), true, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    request.cancel();
                }
            });
        }
    }


    // 데이트 신청 메시지 전송
    private void requestDirectMeeting(final String message) {
        // Sends a meeting request to the profile's uid, with whereFrom as the type. The fragment
        // result is set to OK as soon as the server completes, before the user dismisses the
        // result popup.
        if (!NetworkStater.getInstance().isNetworkConnected()) {

            DialogHelper.getInstance().showNetWorkCheckDialog(getActivity());
            return;
        }

        SimpleRequestWorker worker = new SimpleRequestWorker();
        HashMap<String, String> params = new HashMap<>();
        params.put("target_uid", "" + userProfile.getUid());
        params.put("type", whereFrom);

        if (!TextUtils.isEmpty(message)) {
            params.put("comment", message);
        }

        ServerRequest request = worker.request(ServerAPIConstants.URL.DIRECT_MEETING_REQUEST, params, new IServerRequestResultListener() {
            @Override
            public void onRequestFailed(final ServerRequest serverRequest) {

                ProgressDialogHelper.dismiss();

                DialogHelper.getInstance().showServerResultPopupProcess(getActivity(), serverRequest, "", null);
            }

            @Override
            public void onRequestCompleted(final ServerRequest serverRequest) {

                ProgressDialogHelper.dismiss();
                GAHelper.sendEvent(gaCategory, "REQUEST_CHAT", "HEART_15");

                setFragmentResult(FRAGMENT_RESULT.OK);

                DialogHelper.getInstance().showServerResultPopupProcess(getActivity(), serverRequest, "", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The status and message are updated in memory, so the rebuilt layout
                        // shows the WAITING badge and the sent text without another fetch.
                        userProfile.setDirectMeetingStatus(Profile.DIRECTMEETING_STATUS.WAITING);
                        userProfile.setDirectMeetingMessage(message);
                        setDirectMeetingLayout();

                        //estimate에서 접근한 경우는 자동으로 5점을 부여한다.
                        if (whereFrom.equals("estimate")) {
                            requestSendStar(5);
                        }
                    }
                });

            }
        });

        if(request != null)
        {
            ProgressDialogHelper.show(getActivity(), true, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    GAHelper.sendEvent(gaCategory, "REQUEST_CHAT_CANCEL");
                    request.cancel();
                }
            });
        }
    }


    //섬네일을 세팅한다.
    private void showThumbNail() {
        // Loads the four thumbnail slots from the profile's thumbnail names, using the profile's
        // uid and level. It returns without doing anything before a profile is loaded.
        if (userProfile == null) {
            return;
        }

        ImageFileNameData imageData = userProfile.getImageFileNameData();

        String image1ThumbName = imageData.getPhoto1thumbFileName();
        String image2ThumbName = imageData.getPhoto2thumbFileName();
        String image3ThumbName = imageData.getPhoto3thumbFileName();
        String image4ThumbName = imageData.getPhoto4thumbFileName();
        int uid = userProfile.getUid();
        User.LEVEL userLevel = userProfile.getUserLevel();

        ImageHelper.getInstance().setSquareImage("" + uid, image1ThumbName, userLevel, profile1ImageView, ImageHelper.IMAGE_TYPE.ROUND);
        ImageHelper.getInstance().setSquareImage("" + uid, image2ThumbName, userLevel, profile2ImageView, ImageHelper.IMAGE_TYPE.ROUND);
        ImageHelper.getInstance().setSquareImage("" + uid, image3ThumbName, userLevel, profile3ImageView, ImageHelper.IMAGE_TYPE.ROUND);
        ImageHelper.getInstance().setSquareImage("" + uid, image4ThumbName, userLevel, profile4ImageView, ImageHelper.IMAGE_TYPE.ROUND);
    }

    private void updateImageLock() {
        // An empty message means the album is open to this viewer. Otherwise lock icons appear
        // only on slots 2 to 4 that have a thumbnail. Slot 1 never gets a lock. The same message
        // goes to the adapter so that its pages can show it.
        String lockMessage = getAlbumLockMessage();

        if (!TextUtils.isEmpty(lockMessage)) {
            ImageFileNameData imageData = userProfile.getImageFileNameData();

            String image2ThumbName = imageData.getPhoto2thumbFileName();
            String image3ThumbName = imageData.getPhoto3thumbFileName();
            String image4ThumbName = imageData.getPhoto4thumbFileName();

            if (!TextUtils.isEmpty(image2ThumbName))
                profile2LockImageView.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(image3ThumbName))
                profile3LockImageView.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(image4ThumbName))
                profile4LockImageView.setVisibility(View.VISIBLE);
        } else {
            profile2LockImageView.setVisibility(View.GONE);
            profile3LockImageView.setVisibility(View.GONE);
            profile4LockImageView.setVisibility(View.GONE);
        }

        adapter.setNeedShowLock(lockMessage);
        adapter.notifyDataSetChanged();
    }

    //섬네일 클릭시 이미지 페이지로 이동시킨다.
    private View.OnClickListener thumbNailClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The page number is the slot position: slot 1 maps to 0 and slots 2 to 4 map to 1 to
            // 3. The count check below skips slots beyond the last page. For example, with 2 pages
            // a tap on slot 3 (page 2) does nothing.
            int page = 0;
            switch (view.getId()) {
                case R.id.imageview_profile2:
                case R.id.imageview_lock2:
                    page = 1;
                    break;

                case R.id.imageview_profile3:
                case R.id.imageview_lock3:
                    page = 2;
                    break;

                case R.id.imageview_profile4:
                case R.id.imageview_lock4:
                    page = 3;
                    break;
            }

            //현재 아이템종의 페이지가 없으면 진행안함
            if (adapter.getCount() < page + 1)
                return;

            profileImageViewPager.setCurrentItem(page);
        }
    };

    //각 데이터를 화면에 fill 한다.
    private void fillUserinfoData(final Profile data) {
        // The full list is set on the first load and replaces the current pages when the profile
        // is loaded again, for example after a recommendation was opened.
        final ArrayList<String> urlData = getImageUrlList(false);
        // The adapter gets the URLs of all original images, photo 1 included, in slot order,
        // leaving out empty ones.
        adapter.setData(this, urlData);
        adapter.notifyDataSetChanged();

        // The indicator is rebuilt now that the adapter holds the real page count.
        setIndicator();

        updatePagerArrowView(0, urlData.size());

        showThumbNail();
        updateImageLock();

        // Example: nickname "A", age "25" and area "B" give "A (25세, B)".
        infoTextView.setText(data.getNickname() + " (" + String.format("%s세", data.getAge()) + ", " + data.getArea() + ")");
        jobText.setText(data.getJob());

        heightDotImageView.setVisibility(View.GONE);
        // Height is parsed as an integer, and "0" counts as no height. The dot before the height
        // appears only when a job is shown before it.
        if (!TextUtils.isEmpty(data.getStature()) && Integer.parseInt(data.getStature()) != 0) {
            if (!TextUtils.isEmpty(data.getJob())) {
                heightDotImageView.setVisibility(View.VISIBLE);
            }
            heightText.setText(String.format("%scm", data.getStature()));
        } else {
            heightText.setText("");
        }

        bodyStyleDotImageView.setVisibility(View.GONE);
        if (TextUtils.isEmpty(data.getBodyStyle())) {
            bodyStyleText.setText("");
        } else {
            // The dot before the body style appears when stature or job is not empty, so a stature
            // of "0" still adds the dot even though no height is shown.
            if (!TextUtils.isEmpty(data.getStature()) || !TextUtils.isEmpty(data.getJob()))
                bodyStyleDotImageView.setVisibility(View.VISIBLE);
            bodyStyleText.setText(data.getBodyStyle());
        }

        if (TextUtils.isEmpty(data.getHello()))
            greetingmentText.setText(getString(R.string.no_hello));
        else
            greetingmentText.setText(data.getHello());

        // Becomes true when any of the five detail sections has text. If none do, the divider
        // below them is hidden.
        boolean bDetail = false;

        if (TextUtils.isEmpty(data.getPersonality())) {
            layoutCharacter.setVisibility(View.GONE);
        } else {
            characterTextView.setText(data.getPersonality());
            bDetail = true;
        }

        if (TextUtils.isEmpty(data.getAppearance())) {
            layoutAppearance.setVisibility(View.GONE);
        } else {
            appearanceTextView.setText(data.getAppearance());
            bDetail = true;
        }

        if (TextUtils.isEmpty(data.getHobby())) {
            layoutHobby.setVisibility(View.GONE);
        } else {
            hobbyTextView.setText(data.getHobby());
            bDetail = true;
        }

        if (TextUtils.isEmpty(data.getLiking())) {
            layoutFavorite.setVisibility(View.GONE);
        } else {
            favoriteTextView.setText(data.getLiking());
            bDetail = true;
        }

        if (TextUtils.isEmpty(data.getIdealtype())) {
            layoutIdealType.setVisibility(View.GONE);
        } else {
            idealTypeTextView.setText(data.getIdealtype());
            bDetail = true;
        }

        if (!bDetail)
            underLine.setVisibility(View.GONE);

        if (enableRecommendDating) {
            esName.setText(data.getNickname());
            esrName.setText(String.format("%s님", data.getNickname()));

            //토너먼트나 실시간에서 온 ACTIVE 또는 PAUSE 회원인 경우만 나갈 때 별점 팝업을 보여준다.
            if ((whereFrom.equals("tournament") || whereFrom.equals("realtime"))
                    && (data.getUserLevel() == User.LEVEL.ACTIVE || data.getUserLevel() == User.LEVEL.PAUSE))
                isShowPopup = true;
            else
                isShowPopup = false;
            // An existing score is shown again without sending, and all five stars are disabled.
            // For scores above 3 with a recommendation id, the three recommended pictures are
            // shown, and each one parses the stored id and uid when tapped.
            if (userProfile.getEvaluateScore() != null) {
                isShowPopup = false;
                sendSelectStar(Integer.parseInt(userProfile.getEvaluateScore()), false, false);

                star1.setEnabled(false);
                star2.setEnabled(false);
                star3.setEnabled(false);
                star4.setEnabled(false);
                star5.setEnabled(false);
                if (Integer.parseInt(userProfile.getEvaluateScore()) > 3) {
                    if (!TextUtils.isEmpty(userProfile.getEvaRid())) {
                        layoutRes.setVisibility(View.VISIBLE);
                        ImageHelper.getInstance().setCircleImage(userProfile.getEvaRecUid1(), userProfile.getEvaRecPic1(), moreSameImg1);
                        ImageHelper.getInstance().setCircleImage(userProfile.getEvaRecUid2(), userProfile.getEvaRecPic2(), moreSameImg2);
                        ImageHelper.getInstance().setCircleImage(userProfile.getEvaRecUid3(), userProfile.getEvaRecPic3(), moreSameImg3);

                        moreSameImg1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showRecommendRequestPopup(userProfile.getEvaRecOpen1(), Integer.parseInt(userProfile.getEvaRid()), Integer.parseInt(userProfile.getEvaRecUid1()));
                            }
                        });

                        moreSameImg2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showRecommendRequestPopup(userProfile.getEvaRecOpen2(), Integer.parseInt(userProfile.getEvaRid()), Integer.parseInt(userProfile.getEvaRecUid2()));
                            }
                        });

                        moreSameImg3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showRecommendRequestPopup(userProfile.getEvaRecOpen3(), Integer.parseInt(userProfile.getEvaRid()), Integer.parseInt(userProfile.getEvaRecUid3()));
                            }
                        });
                    }
                }

            } else {
                //별표시 선택설정
                star1.setOnClickListener(new View.OnClickListener() {
                    // With no earlier score, each star sends its own score, so tapping the fourth
                    // star sends 4.
                    @Override
                    public void onClick(View view) {
                        sendSelectStar(1, true, false);
                    }
                });

                star2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        sendSelectStar(2, true, false);
                    }
                });

                star3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        sendSelectStar(3, true, false);
                    }
                });

                star4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        sendSelectStar(4, true, false);
                    }
                });

                star5.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        sendSelectStar(5, true, false);
                    }
                });
            }
        }


    }

    /**
     * isSending is passed as setChecked's second argument. When only a stored score is being shown
     * again, the button is also disabled at once.
     */
    private void setStarButtonOn(ShineButton button, boolean isSending){
        button.setChecked(true, isSending);
        if(!isSending)
            button.setEnabled(false);
    }

    //별표시 선택처리.
    private void sendSelectStar(int score, boolean needSend, boolean fromPopup) {
        // With needSend false, no network check or request happens: only the stars change.
        // fromPopup skips the star update, because the popup has its own stars.
        if (needSend && !NetworkStater.getInstance().isNetworkConnected()) {
            DialogHelper.getInstance().showNetWorkCheckDialog(getActivity());
            return;
        }

        if (!fromPopup) {
            // Stars 1 up to the score are turned on. For example, a score of 3 turns on stars 1 to
            // 3. A score outside 1 to 5 turns on none but is still sent.
            switch (score) {
                case 1:
                    setStarButtonOn(star1, needSend);
                    break;
                case 2: {
                    setStarButtonOn(star1, needSend);
                    setStarButtonOn(star2, needSend);
                }
                break;
                case 3: {
                    setStarButtonOn(star1, needSend);
                    setStarButtonOn(star2, needSend);
                    setStarButtonOn(star3, needSend);
                }
                break;
                case 4: {
                    setStarButtonOn(star1, needSend);
                    setStarButtonOn(star2, needSend);
                    setStarButtonOn(star3, needSend);
                    setStarButtonOn(star4, needSend);
                }
                break;
                case 5: {
                    setStarButtonOn(star1, needSend);
                    setStarButtonOn(star2, needSend);
                    setStarButtonOn(star3, needSend);
                    setStarButtonOn(star4, needSend);
                    setStarButtonOn(star5, needSend);
                }
                break;
            }
        }

        if (needSend) {
            GetEvaluateWorker worker = new GetEvaluateWorker();
            HashMap<String, String> params = new HashMap<>();
            // Sent to the rating endpoint with the target uid and score. Both result paths clear
            // isShowPopup.
            params.put("target_uid", "" + userProfile.getUid());
            params.put("score", "" + score);

            worker.request(ServerAPIConstants.URL.EVALUATE2, params, new IServerRequestResultListener() {
                @Override
                public void onRequestFailed(final ServerRequest serverRequest) {

                    ProgressDialogHelper.dismiss();

                    DialogHelper.getInstance()
                            .showServerResultPopupProcess(getActivity(), serverRequest, "", null);

                    // Even a failed send clears the flag. When the send came from the popup, the
                    // dialog is dismissed and the screen leaves, so back never prompts twice.
                    isShowPopup = false;
                    if (fromPopup) {
                        if (mSendDialog != null)
                            mSendDialog.dismiss();
                        getActivity().onBackPressed();
                    }
                }

                @Override
                public void onRequestCompleted(final ServerRequest serverRequest) {

                    ProgressDialogHelper.dismiss();

                    GAHelper.sendEvent(gaCategory, "STAR" + score);

                    DialogHelper.getInstance()
                            .showServerResultPopupProcess(getActivity(), serverRequest, "", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    isShowPopup = false;
                                    if (fromPopup) {
                                        if (mSendDialog != null)
                                            mSendDialog.dismiss();
                                        getActivity().onBackPressed();
                                    } else {
                                        // After a send from the stars, all stars are locked.
                                        // Scores of 3 or less end here. Higher scores with a
                                        // returned recommendation fade in the result block and
                                        // wire three pictures that open or buy the matching
                                        // profiles.
                                        userRecommend = (Recommend) serverRequest.getResult();

                                        star1.setEnabled(false);
                                        star2.setEnabled(false);
                                        star3.setEnabled(false);
                                        star4.setEnabled(false);
                                        star5.setEnabled(false);
                                        if (score <= 3)
                                            return;

                                        if (userRecommend != null) {

                                            showEstimationResult();

                                            ImageHelper.getInstance().setCircleImage(userRecommend.getRecUid1(), userRecommend.getRecPic1(), moreSameImg1);
                                            ImageHelper.getInstance().setCircleImage(userRecommend.getRecUid2(), userRecommend.getRecPic2(), moreSameImg2);
                                            ImageHelper.getInstance().setCircleImage(userRecommend.getRecUid3(), userRecommend.getRecPic3(), moreSameImg3);

                                            moreSameImg1.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    showRecommendRequestPopup(userRecommend.getRecOpen1(), Integer.parseInt(userRecommend.getRid()), Integer.parseInt(userRecommend.getRecUid1()));
                                                }
                                            });

                                            moreSameImg2.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    showRecommendRequestPopup(userRecommend.getRecOpen2(), Integer.parseInt(userRecommend.getRid()), Integer.parseInt(userRecommend.getRecUid2()));
                                                }
                                            });

                                            moreSameImg3.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    showRecommendRequestPopup(userRecommend.getRecOpen3(), Integer.parseInt(userRecommend.getRid()), Integer.parseInt(userRecommend.getRecUid3()));
                                                }
                                            });
                                        }
                                    }
                                }
                            });
                }
            });
        }
    }

    //이미 열린 추천 프로필은 바로 열고, 아니면 하트 결제 팝업을 보여준다.
    private void showRecommendRequestPopup(boolean open, final int rid, final int rec_uid) {
        // An already opened recommendation is shown at once. A closed one first shows the
        // heart-payment popup with the current price, and confirming buys it through
        // requestRecommendProfile.
        if (!open) {
            int heart = HeartManager.getOpenRecommendMeetingHeartCount();
            PaymentHeartPopup popup = new PaymentHeartPopup(getActivity());
            popup.showPopup(getString(R.string.recom_show_title), heart, getString(R.string.recom_show_content), getString(R.string.recom_confirm), getString(R.string.cancel), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    requestRecommendProfile(rid, rec_uid);
                }
            }, null);

        } else
            openRecommenProfile(rec_uid);
    }


    /**
     * Buys access to one recommended profile by rid and rec_uid. On success it opens that profile
     * and reloads this one, so the open flags for the pictures come from the server again.
     */
    private void requestRecommendProfile(int rid, int rec_uid) {
        if (!NetworkStater.getInstance().isNetworkConnected()) {

            DialogHelper.getInstance().showNetWorkCheckDialog(getActivity());
            return;
        }


        SimpleRequestWorker worker = new SimpleRequestWorker();
        HashMap<String, String> params = new HashMap<>();
        params.put("rid", "" + rid);
        params.put("rec_uid", "" + rec_uid);

        ServerRequest request = worker.request(ServerAPIConstants.URL.RECOMMEND_OPEN, params, new IServerRequestResultListener() {
            @Override
            public void onRequestFailed(final ServerRequest serverRequest) {

                ProgressDialogHelper.dismiss();

                DialogHelper.getInstance().showServerResultPopupProcess(getActivity(), serverRequest, "", null);
            }

            @Override
            public void onRequestCompleted(final ServerRequest serverRequest) {

                ProgressDialogHelper.dismiss();

                GAHelper.sendEvent(gaCategory, "RECOMMEND", "HEART_5");

                DialogHelper.getInstance().showServerResultPopupProcess(getActivity(), serverRequest, "", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openRecommenProfile(rec_uid);
                        requestUserInfo();
                    }
                });

            }
        });

        if(request != null)
        {
            ProgressDialogHelper.show(getActivity(), true, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    GAHelper.sendEvent(gaCategory, "RECOMMEND_CANCEL");

                    request.cancel();
                }
            });
        }
    }


    /**
     * Opens the recommended member with arguments that mark the "recommend" path, enable direct
     * meeting and disable rating.
     */
    private void openRecommenProfile(int id) {
        BaseFragment fragment = new RecommendProfileFragment();

        Bundle extra = new Bundle();

        extra.putString("UID_1", id + "");
        extra.putString("WHERE_FROM", "recommend");
        extra.putBoolean("ENABLE_DIRECT_MEETING", true);
        extra.putBoolean("ENABLE_RECOMMEND_DATING", false);
        extra.putString("GA_CATEGORY_NAME", "RECOMMEND");
        extra.putString("SCREEN_NAME", "RECOMMEND_PROF");
        fragment.setArguments(extra);

        startFragment(fragment, true);
    }

    //별표시 선택 후 레이아웃 추가 애니매이션 처리.
    public void showEstimationResult() {
        // The block fades in over 700 ms. The scroll to the bottom is posted so that it runs after
        // the newly visible block has been laid out.
        layoutRes.setVisibility(View.VISIBLE);
        YoYo.with(Techniques.FadeIn)
                .duration(700)
                .playOn(layoutRes);

        observableScrollView.post(new Runnable() {
            @Override
            public void run() {
                observableScrollView.fullScroll(View.FOCUS_DOWN);
            }
        });
    }

    //차단된 회원인지 팝업처리
    private void showBlockUserPopup(final User.LEVEL level) {
        // Only BLOCK, READY and LEAVE produce a message. Any other level returns without a dialog.
        String msg = "";

        switch (level) {
            case BLOCK:
                msg = getString(R.string.blocked_user);
                break;
            case READY:
                msg = getString(R.string.ready_user);
                break;
            case LEAVE:
                msg = getString(R.string.leaved_user);
                break;
            default:
                return;
        }

        DialogHelper.getInstance().showConfirmDialog(getActivity(), getString(R.string.infomation), msg, true, null, null);
    }


    // 나의 프로필 또는 사용자가 이미 본 프로필은 album preview 차감이 없다.
    // 잠금 표시가 필요하면 잠금 메시지를, 아니면 빈 문자열을 돌려준다.
    private String getAlbumLockMessage() {
        // Checks run in the same order as in goAlbumPreViewProcess, so lock icons match what a tap
        // would do. No profile, the viewer's own profile, preview already granted, or an invalid
        // level all count as unlocked. Otherwise NORMAL and SELECT give a message with the preview
        // heart price, and FREE gives an empty string.
        if (userProfile == null)
            return "";

        if (LogInHelper.getSingleInstance().isLoggedInUser("" + userProfile.getUid())) {
            return "";
        }

        if (userProfile.isAthority_album_preview()) {
            return "";
        }

        User.LEVEL userLevel = userProfile.getUserLevel();
        if (!User.LEVEL.isValidLevel(userLevel)) {
            return "";
        }

        int heart = HeartManager.getPreviewAlbumHeartCount();
        String displayMsg = "";

        switch (getAlbumViewState()) {
            case NORMAL:
            case SELECT:
                displayMsg = String.format(getResources().getString(R.string.some_more_heart_for_album_preview_lock2), heart);
                break;
            case FREE:
            default:
                break;
        }

        return displayMsg;
    }

    // 앨범 열람 권한을 확인하고, 필요하면 하트 결제 팝업을 보여준다.
    private void goAlbumPreViewProcess() {
        // Own profile or preview already granted opens the album directly. An invalid level shows
        // the block popup. NORMAL and SELECT ask to pay hearts, and FREE opens the album for free.
        if (userProfile == null)
            return;

        if (LogInHelper.getSingleInstance().isLoggedInUser("" + userProfile.getUid())) {
            goAlbumPage();
            return;
        }

        if (userProfile.isAthority_album_preview()) {
            goAlbumPage();
            return;
        }


        User.LEVEL userLevel = userProfile.getUserLevel();
        if (!User.LEVEL.isValidLevel(userLevel)) {
            showBlockUserPopup(userLevel);
            return;
        }

        int heart = HeartManager.getPreviewAlbumHeartCount();

        switch (getAlbumViewState()) {
            case NORMAL:
            case SELECT: {
                String strMessage = String.format(getResources().getString(R.string.more_album_preview), heart);
                showAlbumMorePopup(strMessage);
            }
            break;
            case FREE:
            default:
                goAlbumPage();
                break;
        }
    }

    /**
     * Access modes for the album. NORMAL and SELECT both require heart payment, and FREE opens the
     * album directly.
     */
    private enum ALBUM_VIEW_STATE {
        SELECT, FREE, NORMAL
    }

    //진입 경로와 라운드에 따라 앨범 열람 방식을 정한다.
    private ALBUM_VIEW_STATE getAlbumViewState() {
        // Examples: "tournament" with round 1 gives SELECT and with round 2 gives FREE. "cardlist"
        // gives NORMAL. "unknown", or any path not listed, gives FREE.
        if (whereFrom.equals("tournament")
                || whereFrom.equals("selectresult")) {
            if (round < 2)
                return ALBUM_VIEW_STATE.SELECT;
            else
                return ALBUM_VIEW_STATE.FREE;
        }

        if (whereFrom.equals("recommend")
                || whereFrom.equals("cardlist") ||
                whereFrom.equals("alvolin") || whereFrom.equals("pickme")
                || whereFrom.equals("realtime") || whereFrom.equals("evaluate")
                || whereFrom.equals("scheme"))
            return ALBUM_VIEW_STATE.NORMAL;

        return ALBUM_VIEW_STATE.FREE;
    }

    //더보기 유료 메시지 팝업창
    private void showAlbumMorePopup(final String strMessage) {
        // Confirming the popup starts the paid preview request. Cancelling does nothing.
        ConfirmPopup popup = new ConfirmPopup(getActivity());

        popup.showPopup(getResources().getString(R.string.album_show_more), strMessage, getResources().getString(R.string.show_more), getResources().getString(R.string.str_3a_select_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                requestBillAlbumPreView();

            }
        }, null);
    }


    /**
     * Opens the album viewer with the full-size image URLs and nickname. It does nothing when the
     * profile has no images or an invalid level. The event is logged only for the two lounge
     * categories.
     */
    private void goAlbumPage() {

        final ArrayList<String> imageUrlList = getImageUrlList(false);
        if (imageUrlList.size() <= 0)
            return;

        if (!User.LEVEL.isValidLevel(userProfile.getUserLevel())) {
            return;
        }

        if (!TextUtils.isEmpty(gaCategory) && ("STAGE3_LOUNGE".equals(gaCategory) || "STAGE4_LOUNGE".equals(gaCategory))) {
            GAHelper.sendEvent(gaCategory, "ALBUM");
        }

        Intent intent = new Intent(getActivity(), AlbumPreviewActivity.class);
        intent.putStringArrayListExtra("ALBUM_IMAGE_URL_LIST", imageUrlList);
        intent.putExtra("NICKNAME", userProfile.getNickname());
        startActivity(intent);
    }

    /**
     * Builds server URLs for photos 1 to 4 in order and skips empty names, so the indexes shift
     * when a slot is empty. bRemoveFirstImage drops photo 1, although every call here passes
     * false. With no profile the list is empty.
     */
    private ArrayList<String> getImageUrlList(final boolean bRemoveFirstImage) {
        ArrayList<String> imageUrlList = new ArrayList<>();
        if (userProfile == null)
            return imageUrlList;

        String m_uid = "" + userProfile.getUid();

        ImageFileNameData imageData = userProfile.getImageFileNameData();
        if (!bRemoveFirstImage) {
            String image1Name = imageData.getPhoto1OriginFileName();
            if (!TextUtils.isEmpty(image1Name)) {
                imageUrlList.add(ImageHelper.getInstance().getImageUrl(m_uid, image1Name));
            }
        }

        String image2Name = imageData.getPhoto2OriginFileName();
        if (!TextUtils.isEmpty(image2Name))
            imageUrlList.add(ImageHelper.getInstance().getImageUrl(m_uid, image2Name));
        String image3Name = imageData.getPhoto3OriginFileName();
        if (!TextUtils.isEmpty(image3Name))
            imageUrlList.add(ImageHelper.getInstance().getImageUrl(m_uid, image3Name));
        String image4Name = imageData.getPhoto4OriginFileName();
        if (!TextUtils.isEmpty(image4Name))
            imageUrlList.add(ImageHelper.getInstance().getImageUrl(m_uid, image4Name));

        return imageUrlList;
    }

    //앨범 미리보기 결제를 서버에 요청한다.
    private void requestBillAlbumPreView() {

        if (!NetworkStater.getInstance().isNetworkConnected()) {

            DialogHelper.getInstance().showNetWorkCheckDialog(getActivity());
            return;
        }

        SimpleRequestWorker worker = new SimpleRequestWorker();
        // Pays for the album preview of mUid. On success, preview is granted in memory, the locks
        // are removed and the album opens.
        ServerRequest request = worker.request(ServerAPIConstants.URL.ALBUM_PREVIEW + mUid, null, new IServerRequestResultListener() {
            @Override
            public void onRequestFailed(final ServerRequest serverRequest) {

                ProgressDialogHelper.dismiss();

                DialogHelper.getInstance().showServerResultPopupProcess(getActivity(), serverRequest, "", null);

            }

            @Override
            public void onRequestCompleted(final ServerRequest serverRequest) {

                ProgressDialogHelper.dismiss();

                GAHelper.sendEvent(gaCategory, "ALBUM", "HEART_5");


                DialogHelper.getInstance().showServerResultPopupProcess(getActivity(), serverRequest, "", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        userProfile.setAthority_album_preview(true);
                        updateImageLock();
                        goAlbumPage();
                    }
                });

            }
        });

        if(request != null)
        {
            ProgressDialogHelper.show(getActivity(), true, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    GAHelper.sendEvent(gaCategory, "ALBUM_CANCEL");
                    request.cancel();
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code 1116 matches the report screen started from initUi. An event is logged
        // only when that screen returns RESULT_OK.
        super.onActivityResult(requestCode, resultCode, data);
        // 신고
        if (requestCode == 1116 && resultCode == Activity.RESULT_OK) {
            // ga process
            GAHelper.sendEvent(gaCategory, "REPORT");
        }
    }
}
