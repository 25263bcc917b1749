/*
 * Shows one rater's thumbnail, age and a five-star score, with a lock overlay over cards that are
 * still closed. A click opens that user's profile if the card is open; otherwise it offers to
 * spend hearts, asks the server to open the card, and on confirmation marks it open and moves to
 * the profile. showData must run before clicks do anything, because it supplies the host fragment
 * and user that the click handler, openCard and startUserProfile all read. Clicks on users whose
 * level fails isValidLevel are ignored.
 */
package component.common;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrovan.android.dokidoki2.kr.R;

import data.EvaluateUser;
import data.User;

import fragment.BaseFragment;

import function.tournament.fragment.UserProfileFragment;

import ga.GAHelper;

import java.util.HashMap;

import server.IServerRequestResultListener;
import server.ServerAPIConstants;
import server.ServerRequest;
import server.worker.OpenInterestCardWorker;

import util.DialogHelper;
import util.HeartManager;
import util.ImageHelper;
import util.NetworkStater;
import util.ProgressDialogHelper;

public class EvaluateUserLayout extends LinearLayout {

    private Context mContext;
    private BaseFragment mFragment;
    private ImageView profileImageView;
    private ImageView lockBgImageView;
    private ImageView lockIconImageView;
    private TextView ageTextView;
    private ImageView star1ImageView;
    private ImageView star2ImageView;
    private ImageView star3ImageView;
    private ImageView star4ImageView;
    private ImageView star5ImageView;

    /**
     * Null until showData runs, which makes the click handler return early; openCard's success
     * callback flips its open flag so later clicks go straight to the profile.
     */
    private EvaluateUser userData;

    public EvaluateUserLayout(Context context) {
        this(context, null);
    }

    public EvaluateUserLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching to this layout as root lets the findViewById lookups below find the inflated
        // children on this view, so those lookups must come after inflation.
        inflater.inflate(R.layout.layout_evaluate_user, this, true);

        mContext = context;

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Guards against clicks before showData has supplied both the user and the host
                // fragment.
                if (userData == null || mFragment == null) {
                    return;
                }
                // Users with an invalid level are neither opened nor offered for purchase;
                // showData also keeps their lock overlay hidden.
                if (!User.LEVEL.isValidLevel(userData.getUserLevel()))
                {
                    return;
                }
                if (userData.isOpen()) {
                    GAHelper.sendEvent("MYSCORE", "PHOTO_HIGH_RATER");

                    startUserProfile();
                } else {

                    // The heart cost is read from HeartManager at click time and formatted into
                    // the string resource's placeholder.
                    int heartCount = HeartManager.getInterestCardHeartCount();
                    String heartCountStringFormat = mFragment.getString(R.string.estimation_card_show_popup);
                    String heartCountString = String.format(heartCountStringFormat, heartCount);
                    DialogHelper.getInstance().showTwoButtonDialog(
                            mFragment.getActivity(),
                            mFragment.getString(R.string.estimation_card_show_popup_title),
                            heartCountString,
                            mFragment.getString(R.string.interest_card_confirm),
                            mFragment.getString(R.string.cancel),
                            true,
                            null,
                            new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // 하트를 사용하고 열어서 진행해야 한다.
                                    GAHelper.sendEvent("MYSCORE", "PHOTO_HIGH_RATER_CONFIRM", "HEART_2");

                                    // The network check, server request and unlocking all happen
                                    // in openCard, not in this confirm handler.
                                    openCard();
                                }
                            },
                            new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    GAHelper.sendEvent("MYSCORE", "PHOTO_HIGH_RATER_CANCEL");
                                }
                            }
                    );
                }
            }
        });

        profileImageView = (ImageView) findViewById(R.id.imageview_profile);
        lockBgImageView = (ImageView) findViewById(R.id.imageview_lock_bg);
        lockIconImageView = (ImageView) findViewById(R.id.imageview_lock);
        ageTextView = (TextView) findViewById(R.id.textview_age);
        star1ImageView = (ImageView) findViewById(R.id.imageview_star3_1);
        star2ImageView = (ImageView) findViewById(R.id.imageview_star3_2);
        star3ImageView = (ImageView) findViewById(R.id.imageview_star3_3);
        star4ImageView = (ImageView) findViewById(R.id.imageview_star3_4);
        star5ImageView = (ImageView) findViewById(R.id.imageview_star3_5);
    }

    public void showData(BaseFragment baseFragment, EvaluateUser user) {

        mFragment = baseFragment;
        userData = user;
        User.LEVEL level = user.getUserLevel();
        ImageHelper.getInstance().setSquareImage(
                user.getUid(),
                user.getThumb(),
                level,
                profileImageView,
                ImageHelper.IMAGE_TYPE.BIG
        );

        int score = user.getScore();

        // The overlay shows only for a closed card of a user with a valid level; every other case
        // hides it, which also resets a view reused for a different user.
        if (!user.isOpen() && User.LEVEL.isValidLevel(user.getUserLevel())) {
            lockBgImageView.setVisibility(View.VISIBLE);
            lockIconImageView.setVisibility(View.VISIBLE);
        } else {
            lockBgImageView.setVisibility(View.GONE);
            lockIconImageView.setVisibility(View.GONE);
        }

        ageTextView.setText("나이 " + user.getAge() + "세");
        showScoreStar(star1ImageView, star2ImageView, star3ImageView, star4ImageView, star5ImageView, score);
    }

    /**
     * Lights the first score stars by marking them selected, clearing all five first so a reused
     * view keeps no stars from an earlier score. For example, score 3 selects stars 1 to 3, 0 or
     * less selects none, and anything above 5 selects all five.
     */
    private void showScoreStar(
            ImageView star1ImageView,
            ImageView star2ImageView,
            ImageView star3ImageView,
            ImageView star4ImageView,
            ImageView star5ImageView,
            int score
    ) {
        star1ImageView.setSelected(false);
        star2ImageView.setSelected(false);
        star3ImageView.setSelected(false);
        star4ImageView.setSelected(false);
        star5ImageView.setSelected(false);
        if (score > 0) {
            star1ImageView.setSelected(true);
        }
        if (score > 1) {
            star2ImageView.setSelected(true);
        }
        if (score > 2) {
            star3ImageView.setSelected(true);
        }
        if (score > 3) {
            star4ImageView.setSelected(true);
        }
        if (score > 4) {
            star5ImageView.setSelected(true);
        }
    }

    private void openCard() {

        // When offline only the network dialog is shown and no request is sent.
        if (NetworkStater.getInstance().isNetworkConnected() == false) {
            DialogHelper.getInstance().showNetWorkCheckDialog(mFragment.getActivity());
            return;
        }

        HashMap<String, String> map = new HashMap<>();
        // The server identifies which card to open by the target user's uid.
        map.put("target_uid", userData.getUid());

        final ServerRequest request = new OpenInterestCardWorker().request(ServerAPIConstants.URL.OPEN_INTEREST_CARD_LIST, map, new IServerRequestResultListener() {
            @Override
            public void onRequestFailed(ServerRequest serverRequest) {
                // On failure the progress dialog is closed and the result popup gets no click
                // handler, so the card stays locked and userData is unchanged.
                ProgressDialogHelper.dismiss();

                DialogHelper.getInstance().showServerResultPopupProcess(mFragment.getActivity(), serverRequest, "", null);
            }

            @Override
            public void onRequestCompleted(ServerRequest completedRequest) {
                ProgressDialogHelper.dismiss();

                // The unlock happens only when the result popup's button is clicked: the open flag
                // is set, the overlay hidden, then the profile opened.
                DialogHelper.getInstance().showServerResultPopupProcess(mFragment.getActivity(), completedRequest, "", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 오픈되었다고 표시해야 한다.
                        userData.setIsOpen(true);
                        lockBgImageView.setVisibility(View.GONE);
                        lockIconImageView.setVisibility(View.GONE);
                        // 유저 프로필 보러 가야 한다.
                        startUserProfile();
                    }
                });

            }
        });

        // The progress dialog is shown only when the worker returned a request object; cancelling
        // the dialog cancels that request.
        if (request != null) {
            ProgressDialogHelper.show(mFragment.getActivity(), true, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    request.cancel();
                }
            });
        }
    }


    /**
     * Pushes a UserProfileFragment for userData's uid through the host fragment; the bundle keys
     * give it a screen name, an analytics category and the origin, and enable direct meeting and
     * recommended dating. Needs mFragment and userData set, so it is only reached from paths that
     * passed the click guards.
     */
    private void startUserProfile() {
        Fragment fragment = new UserProfileFragment();
        Bundle args = new Bundle();

        args.putString("SCREEN_NAME", "MYSCORE_PROF");
        args.putString("GA_CATEGORY_NAME", "MYSCORE");

        args.putString("UID_1", userData.getUid());
        args.putString("WHERE_FROM", "evaluate");
        args.putBoolean("ENABLE_DIRECT_MEETING", true);
        args.putBoolean("ENABLE_RECOMMEND_DATING", true);

        fragment.setArguments(args);
        mFragment.startFragment(fragment, true);
    }
}
