/*
 * Runs a one-by-one rating screen for server-supplied profiles. onCreateView binds the views and
 * fetches the profile list. Once the list is back, startEstimation takes the head into
 * currentProfile, fills in the card and photo pager, and checks whether a chat request is allowed.
 * A star tap shows a result panel and, after a short delay, sends the score; the success popup
 * then advances to the next profile, and an empty queue triggers a new fetch. The chat button, the
 * album tap and the returned profile screen all act on currentProfile and checkItem, which are
 * shared across these callbacks.
 */
package function.tournament.fragment;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.belrovan.android.dokidoki2.kr.R;
import com.nineoldandroids.animation.Animator;
import com.sackcentury.shinebuttonlib.ShineButton;

import component.common.CircleNavigator;
import component.common.EmptyLayout;
import component.common.Title;
import component.popup.DirectMessagePopup;

import data.DirectCheckItem;
import data.Profile;

import fragment.BaseFragment;

import function.message.fragment.MessageBoxFragment;
import function.tournament.adapter.ImageSlideAdapter;

import ga.GAHelper;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;

import server.IServerRequestResultListener;
import server.ServerAPIConstants;
import server.ServerRequest;
import server.worker.AppealEavluateWorker;
import server.worker.DirectCheckWorker;
import server.worker.DirectMeetingSelectWorker;
import server.worker.GetAppealListWorker;
import server.worker.SimpleRequestWorker;

import util.DebugLogger;
import util.DialogHelper;
import util.ImageHelper;
import util.NetworkStater;
import util.ProgressDialogHelper;

/**
 * Each server call here follows one pattern: check connectivity and show a dialog if offline,
 * start a worker request with a result listener, then show a cancellable progress dialog only when
 * the worker returned a non-null request. Both listener callbacks dismiss that progress dialog
 * before doing anything else.
 */
public class EstimationFragment extends BaseFragment {

    public static final String TAG = "EstimationFragment";
    Title title;

    private TextView tv_name;
    private TextView tv_area;
    private TextView tv_age;
    private TextView tv_height;
    private TextView tv_help_msg;
    private TextView tv_job;
    private TextView tv_body;
    /**
     * Separators between the profile facts: bar is always shown, bar1 only when a height is
     * present, and bar2 only when both job and body style are present.
     */
    private View bar;
    private View bar1;
    private View bar2;

    /**
     * Ordered left to right. Tapping star N lights stars 1 through N and sends N as the score.
     */
    private ShineButton imageStar1;
    private ShineButton imageStar2;
    private ShineButton imageStar3;
    private ShineButton imageStar4;
    private ShineButton imageStar5;

    /**
     * Hidden at the start of every round, and shown only when the direct-check result maps to an
     * icon.
     */
    private ImageButton ib_request_chat;

    /**
     * Result panel with the chosen number and caption. endEstimation shows it, and the roll-out
     * animation end or a fresh list result hides it.
     */
    private LinearLayout resLayout;
    private TextView resRankNum;
    private TextView resRankText;

    /**
     * Card area that holds the profile. It rolls out after a rating and fades back in for the next
     * profile.
     */
    private LinearLayout startLayout;

    /**
     * Shown instead of the card when the fetched list is empty.
     */
    private EmptyLayout empty_layout_charm;

    /**
     * The pager, indicator and adapter are shared by every round; initAlbumPreview rebinds them
     * for each profile.
     */
    private ViewPager mViewPager;
    private MagicIndicator indicator;
    private ImageSlideAdapter imageSlideAdapter;

    @Override
    public void onResume() {
        super.onResume();
        // Logs each resume through the project's debug logger.
        DebugLogger.e( "resume");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The views are found and wired before the list request starts, because the request
        // callbacks write straight into those fields.
        View view = inflater.inflate(R.layout.fragment_estimation, null);
        initUi(view);
        setTitle(view);
        this.requestListInfo();
        return view;
    }

    private void setTitle(View view) {
        // The Title is a local lookup and is handed to the base class through setMainTitlebar.
        Title title = (Title) view.findViewById(R.id.layout_title);
        title.setTitle(getString(R.string.estimation));
        setMainTitlebar(title);
    }

    /**
     * Builds the photo pager and dot indicator for one profile. A null list becomes empty, which
     * gives zero dots. For example, three URLs give three dots, and tapping dot 2 moves the pager
     * to item 2. ViewPagerHelper.bind keeps the highlighted dot in step with swipes.
     */
    private void initAlbumPreview(ArrayList<String> arrayPhotoRealNames) {
        if (arrayPhotoRealNames == null) {
            arrayPhotoRealNames = new ArrayList<>();
        }
        // 어댑터에 연결
        imageSlideAdapter.setData(arrayPhotoRealNames);
        mViewPager.setAdapter(imageSlideAdapter);
        imageSlideAdapter.notifyDataSetChanged();

        // A new navigator is built on every call, so the dot count always matches the current
        // profile's photo count.
        CircleNavigator circleNavigator = new CircleNavigator(getActivity());
        circleNavigator.setCircleCount(arrayPhotoRealNames.size());
        circleNavigator.setSelectCircleColor(Color.parseColor("#99ff6d70"));
        circleNavigator.setCircleColor(Color.parseColor("#8d8d8d"));
        circleNavigator.setRadius((int) getResources().getDimension(R.dimen.x12));
        circleNavigator.setCircleClickListener(new CircleNavigator.OnCircleClickListener() {
            @Override
            public void onClick(int index) {
                mViewPager.setCurrentItem(index);
            }
        });
        indicator.setNavigator(circleNavigator);
        ViewPagerHelper.bind(indicator, mViewPager);
    }

    /**
     * Queue of profiles still to rate. startEstimation consumes it from the front, and each list
     * fetch replaces it wholesale.
     */
    ArrayList<Profile> arrayEstimationList;

    /**
     * Fetches the profiles to rate. On success it either shows the empty layout or starts the
     * first round. It is also called when the queue runs out and after the profile screen returns
     * OK.
     */
    private void requestListInfo() {
        if (!NetworkStater.getInstance().isNetworkConnected()) {
            DialogHelper.getInstance().showNetWorkCheckDialog(getActivity());
            return;
        }
        GetAppealListWorker worker = new GetAppealListWorker();
        final ServerRequest request = worker.request(ServerAPIConstants.URL.GET_APPEAL_LIST, null, new IServerRequestResultListener() {
            @Override
            public void onRequestFailed(ServerRequest request) {
                ProgressDialogHelper.dismiss();
                DialogHelper.getInstance().showServerResultPopupProcess(getActivity(), request, "", null);
            }

            @Override
            public void onRequestCompleted(final ServerRequest completedRequest) {
                ProgressDialogHelper.dismiss();
                // The list is applied only inside the listener given to
                // showServerResultPopupProcess, so no view changes until DialogHelper calls it.
                DialogHelper.getInstance().showServerResultPopupProcess(getActivity(), completedRequest, "", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The worker's result is cast unchecked to a profile list, and it replaces
                        // any leftover queue.
                        arrayEstimationList = (ArrayList<Profile>) completedRequest.getResult();
                        // Hides a result panel that may remain from the previous round before the
                        // new card or empty layout is shown.
                        resLayout.setVisibility(View.GONE);
                        if (arrayEstimationList.isEmpty()) {
                            //매력카드발송
                            GAHelper.sendScreenView("RATE_BLANK");
                            startLayout.setVisibility(View.GONE);
                            empty_layout_charm.setVisibility(View.VISIBLE);
                        } else {
                            //카드 받음.
                            GAHelper.sendScreenView("RATE_ATTRACTION");
                            startLayout.setVisibility(View.VISIBLE);
                            empty_layout_charm.setVisibility(View.GONE);
                            startEstimation();
                        }
                    }
                });

            }
        });
        // A null request means the worker did not start one, so no progress dialog is shown.
        // Cancelling the dialog aborts the pending request.
        if (request != null) {
            ProgressDialogHelper.show(getActivity(), true, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    request.cancel();
                }
            });
        }
    }

    /**
     * Lights one star. With sparkle the button animates its check. Without it the star is checked
     * silently and also disabled.
     */
    private void setStarButtonOn(ShineButton button, boolean sparkle) {
        button.setChecked(true, sparkle);
        if (!sparkle) {
            button.setEnabled(false);
        }
    }

    /**
     * Profile currently on screen. startEstimation sets it, and the star runnables, chat requests
     * and album tap read it at the time they run.
     */
    Profile currentProfile;

    /**
     * Starts one rating round. It pops the next profile, binds its data, and resets the five stars
     * with fresh listeners.
     */
    private void startEstimation() {
        // An empty queue triggers a new fetch, and that fetch's success listener calls back here
        // when the new list is non-empty.
        if (arrayEstimationList.isEmpty()) {
            requestListInfo();
            return;
        }
        // Takes the head of the queue. For example, a queue of 3 leaves 2 after this line.
        currentProfile = arrayEstimationList.remove(0);
        // Must run after currentProfile is assigned, because the direct check sends that profile's
        // uid.
        requestDirectCheck();
        //유저정보 바인딩
        fillUserinfoData(currentProfile);

        // Clears all stars without animation and re-enables them, since endEstimation disabled
        // them in the previous round.
        imageStar1.setChecked(false, false);
        imageStar2.setChecked(false, false);
        imageStar3.setChecked(false, false);
        imageStar4.setChecked(false, false);
        imageStar5.setChecked(false, false);

        imageStar1.setEnabled(true);
        imageStar2.setEnabled(true);
        imageStar3.setEnabled(true);
        imageStar4.setEnabled(true);
        imageStar5.setEnabled(true);

        // Listeners are replaced every round. Each one lights its stars, shows the result, and
        // sends the score 1500 ms later so the user can see the chosen rating first.
        imageStar1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setStarButtonOn(imageStar1, true);
                endEstimation(1);
                // The no-argument Handler binds to the calling thread's looper, here the UI
                // thread, so the delayed request starts on that thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // currentProfile is read when the runnable fires, not when the star was
                        // tapped.
                        requestEvaluate(currentProfile, 1, false);
                    }
                }, 1500);
            }
        });
        imageStar2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Score 2 lights stars 1 and 2 before showing the result for 2.
                setStarButtonOn(imageStar1, true);
                setStarButtonOn(imageStar2, true);
                endEstimation(2);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        requestEvaluate(currentProfile, 2, false);
                    }
                }, 1500);
            }
        });
        imageStar3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Score 3 lights the first three stars.
                setStarButtonOn(imageStar1, true);
                setStarButtonOn(imageStar2, true);
                setStarButtonOn(imageStar3, true);
                endEstimation(3);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        requestEvaluate(currentProfile, 3, false);
                    }
                }, 1500);
            }
        });
        imageStar4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Score 4 lights the first four stars.
                setStarButtonOn(imageStar1, true);
                setStarButtonOn(imageStar2, true);
                setStarButtonOn(imageStar3, true);
                setStarButtonOn(imageStar4, true);
                endEstimation(4);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        requestEvaluate(currentProfile, 4, false);
                    }
                }, 1500);
            }
        });
        imageStar5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Score 5 lights all five stars.
                setStarButtonOn(imageStar1, true);
                setStarButtonOn(imageStar2, true);
                setStarButtonOn(imageStar3, true);
                setStarButtonOn(imageStar4, true);
                setStarButtonOn(imageStar5, true);
                endEstimation(5);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        requestEvaluate(currentProfile, 5, false);
                    }
                }, 1500);
            }
        });
    }

    /**
     * 대화친구 신청 가능 여부 체크
     */

    private void requestDirectCheck() {
        // Hides the chat button first so the previous profile's icon is not shown for the new one
        // while the check is pending.
        ib_request_chat.setVisibility(View.GONE);
        DirectCheckWorker worker = new DirectCheckWorker();
        HashMap<String, String> params = new HashMap<>();
        params.put("target_uid", "" + currentProfile.getUid());
        worker.request(ServerAPIConstants.URL.GET_APPEAL_DIRECT_STATE_CHECK, params, new IServerRequestResultListener() {
            @Override
            public void onRequestCompleted(ServerRequest request) {
                // Stored for the chat button's click listener, which branches on the same status.
                checkItem = (DirectCheckItem) request.getResult();
                // Zero means no icon. For example, an enabled check with WAITING picks the wait
                // icon and shows the button, while a disabled check or any status other than the
                // three listed keeps the button hidden.
                int iconImageResource = 0;
                if (checkItem.isDirectMeetingEnabled()) {
                    switch (checkItem.getDirectMeetingStatus()) {
                        case AVAILABLE:
                            iconImageResource = R.drawable.card_ic_letter;
                            break;
                        case WAITING:
                            iconImageResource = R.drawable.card_ic_wait;
                            break;
                        case RECEIVED:
                            iconImageResource = R.drawable.card_ic_letter_confirm;
                            break;
                    }
                }
                if (iconImageResource != 0) {
                    ib_request_chat.setBackgroundResource(iconImageResource);
                    ib_request_chat.setVisibility(View.VISIBLE);
                }
            }

            // A failed check is ignored, and the button stays hidden for this profile.
            @Override
            public void onRequestFailed(ServerRequest request) {

            }
        });
    }

    /**
     * Last direct-check result for currentProfile. It is only written in requestDirectCheck's
     * success callback.
     */
    private DirectCheckItem checkItem;

    /**
     * Fades in the result panel over 300 ms and disables all five stars, so no second score can be
     * picked during the delay and the request. rank selects the number and caption shown; a rank
     * outside 1 to 5 leaves the previous texts.
     */
    private void endEstimation(int rank) {
        resLayout.setVisibility(View.VISIBLE);
        YoYo.with(Techniques.FadeIn).duration(300).playOn(resLayout);
        imageStar1.setEnabled(false);
        imageStar2.setEnabled(false);
        imageStar3.setEnabled(false);
        imageStar4.setEnabled(false);
        imageStar5.setEnabled(false);
        if (rank == 1) {
            resRankNum.setText("1.0");
            resRankText.setText("정말 제 스타일 아니네요");
        } else if (rank == 2) {
            resRankNum.setText("2.0");
            resRankText.setText("제 마음에는 들지 않네요");
        } else if (rank == 3) {
            resRankNum.setText("3.0");
            resRankText.setText("나쁘지는 않은데\n제스타일은 아니네요");
        } else if (rank == 4) {
            resRankNum.setText("4.0");
            resRankText.setText("마음에 들어요\n대화해보고 싶네요");
        } else if (rank == 5) {
            resRankNum.setText("5.0");
            resRankText.setText("제 이상형이네요");
        }
    }

    /**
     * Sends a score for profile. With isReceived false (a star tap or a sent chat request), the
     * card rolls out over 300 ms and fades back in over 200 ms, and success starts the next round.
     * With isReceived true (an accepted chat request), there is no animation and success opens the
     * message box tab.
     */
    private void requestEvaluate(final Profile profile, int score, final boolean isReceived) {
        if (!isReceived) {
            // The roll-out plays on startLayout. Its end listener hides the result panel and fades
            // the card back in for the next profile.
            YoYo.with(Techniques.RollOut).duration(300).interpolate(new AccelerateDecelerateInterpolator()).withListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    resLayout.setVisibility(View.GONE);
                    YoYo.with(Techniques.FadeIn).duration(200).playOn(startLayout);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            }).playOn(startLayout);
        }
        // The roll-out above has already started when this check returns early, so it plays even
        // when no score is sent.
        if (!NetworkStater.getInstance().isNetworkConnected()) {
            DialogHelper.getInstance().showNetWorkCheckDialog(getActivity());
            return;
        }
        AppealEavluateWorker worker = new AppealEavluateWorker();
        HashMap<String, String> params = new HashMap<>();
        // Both values are sent as strings. Star taps give scores 1 to 5, and both chat-request
        // paths send 5.
        params.put("apid", "" + profile.getApid());
        params.put("score", "" + score);
        final ServerRequest request = worker.request(ServerAPIConstants.URL.APPEAL_EVALUATE, params, new IServerRequestResultListener() {
            @Override
            public void onRequestFailed(ServerRequest request) {
                // On failure all stars are re-enabled so the user can pick a score again. The lit
                // stars and result panel are left as they are.
                ProgressDialogHelper.dismiss();
                DialogHelper.getInstance().showServerResultPopupProcess(getActivity(), request, "", null);
                imageStar1.setEnabled(true);
                imageStar2.setEnabled(true);
                imageStar3.setEnabled(true);
                imageStar4.setEnabled(true);
                imageStar5.setEnabled(true);
            }

            @Override
            public void onRequestCompleted(ServerRequest completedRequest) {
                ProgressDialogHelper.dismiss();
                DialogHelper.getInstance().showServerResultPopupProcess(getActivity(), completedRequest, "", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // isReceived decides whether success leaves for the message box or
                        // continues with the next queued profile.
                        if (isReceived) {
                            startTabFragment(MessageBoxFragment.class.getSimpleName(), null);
                        } else {
                            startEstimation();
                        }
                    }
                });
            }
        });
        if (request != null) {
            ProgressDialogHelper.show(getActivity(), true, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    request.cancel();
                }
            });
        }
    }

    /**
     * Downloads and decodes an image synchronously. It returns null on a malformed URL, an I/O
     * error, or a stream BitmapFactory cannot decode. The stream is closed in finally whether or
     * not decoding succeeded. Android does not allow network calls like this on the UI thread, so
     * callers must run it on a background thread.
     */
    public Bitmap loadBitmap(String imgUrl) {

        Bitmap bitmap = null;
        InputStream is = null;
        try {
            URL url = new URL(imgUrl);
            URLConnection conn = url.openConnection();
            is = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return bitmap;
    }

    /**
     * Opens the full profile screen for currentProfile. The APID is taken from currentProfile
     * rather than from the parameters. Request code 8 is the one onFragmentResult checks to
     * refetch the list.
     */
    private void startDirectMeetingTournamentProfile(String uid, String pic1) {
        BaseFragment fragment = new UserProfileFragment();
        Bundle args = new Bundle();
        args.putString("SCREEN_NAME", "RATE_PROF");
        args.putString("GA_CATEGORY_NAME", "RATE");
        args.putString("UID_1", uid);
        args.putString("PIC1", pic1);
        args.putString("WHERE_FROM", "estimate");
        args.putBoolean("ENABLE_DIRECT_MEETING", true);
        args.putInt("APID", currentProfile.getApid());
        fragment.setArguments(args);
        super.startFragmentForResult(fragment, 8, true);
    }


    /**
     * Looks up every view field and installs the listeners that stay for the fragment's lifetime.
     * It must run before any round starts.
     */
    private void initUi(View view) {
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_area = (TextView) view.findViewById(R.id.tv_area);
        tv_age = (TextView) view.findViewById(R.id.tv_age);
        tv_height = (TextView) view.findViewById(R.id.tv_height);
        tv_job = (TextView) view.findViewById(R.id.tv_job);
        tv_body = (TextView) view.findViewById(R.id.tv_body);
        tv_help_msg = (TextView) view.findViewById(R.id.tv_help_msg);

        bar = view.findViewById(R.id.bar);
        bar1 = view.findViewById(R.id.bar1);
        bar2 = view.findViewById(R.id.bar2);

        imageStar1 = (ShineButton) view.findViewById(R.id.star1);
        imageStar2 = (ShineButton) view.findViewById(R.id.star2);
        imageStar3 = (ShineButton) view.findViewById(R.id.star3);
        imageStar4 = (ShineButton) view.findViewById(R.id.star4);
        imageStar5 = (ShineButton) view.findViewById(R.id.star5);

        ib_request_chat = (ImageButton) view.findViewById(R.id.ib_request_chat);

        resLayout = (LinearLayout) view.findViewById(R.id.res_layout);
        resRankNum = (TextView) view.findViewById(R.id.res_rank_num);
        resRankText = (TextView) view.findViewById(R.id.res_rank_text);

        startLayout = (LinearLayout) view.findViewById(R.id.start_layer);

        setEmptyLayout(view);

        mViewPager = (ViewPager) view.findViewById(R.id.view_pager);
        indicator = (MagicIndicator) view.findViewById(R.id.indicator);


        tv_help_msg.setText(getString(R.string.str_8a_estimate_help));

        // The chat button acts on the last check result. AVAILABLE opens a message popup, where a
        // send without text passes null. RECEIVED asks to accept or reject. WAITING only shows an
        // info dialog. The button is made visible only after a successful check, so checkItem is
        // set when it can be tapped.
        ib_request_chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (checkItem.isDirectMeetingEnabled()) {
                    if (checkItem.getDirectMeetingStatus() == Profile.DIRECTMEETING_STATUS.AVAILABLE) {
                        if (currentProfile != null) {
                            DirectMessagePopup popup = new DirectMessagePopup(getActivity(), currentProfile.getNickname());
                            popup.setOnDirectMessageListener(new DirectMessagePopup.OnDirectMessageListener() {
                                @Override
                                public void onSend() {
                                    requestDirectMeeting(null);
                                }

                                @Override
                                public void onMessageSend(String message) {
                                    requestDirectMeeting(message);
                                }
                            });
                            popup.show();
                        }
                    } else if (checkItem.getDirectMeetingStatus() == Profile.DIRECTMEETING_STATUS.RECEIVED) {

                        // The nickname is put into a format string resource for the accept/reject
                        // prompt.
                        String message = String.format(getString(R.string.dm_popup_info_msg), currentProfile.getNickname());
                        DialogHelper.getInstance().showTwoButtonDialog(
                                getActivity(),
                                getString(R.string.infomation),
                                message,
                                getString(R.string.str_accept),
                                getString(R.string.str_reject),
                                true,
                                null,
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        uploadDirectMeetingSelect(true);
                                    }
                                },
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        uploadDirectMeetingSelect(false);
                                    }
                                }
                        );
                    } else if (checkItem.getDirectMeetingStatus() == Profile.DIRECTMEETING_STATUS.WAITING) {
                        DialogHelper.getInstance().showInfomationDialog(getActivity(), getString(R.string.dm_waiting_msg), null);
                    }
                }
            }
        });

        // The adapter is created once. A tap on any page opens the profile screen with photo 1's
        // file name, whatever position was tapped, and does nothing when no profile is shown.
        imageSlideAdapter = new ImageSlideAdapter(this, new OnItemClick() {
            @Override
            public void onClick(View v, int position) {
                //앨범 클릭
                if (currentProfile == null) {
                    return;
                }
                startDirectMeetingTournamentProfile(currentProfile.getUid() + "", currentProfile.getImageFileNameData().getPhoto1OriginFileName());
            }
        });
        // This first adapter binding is replaced by each initAlbumPreview call with the same
        // adapter instance.
        mViewPager.setAdapter(imageSlideAdapter);
    }

    private void setEmptyLayout(View view) {
        // The empty layout's recommend button logs an event and switches to the favorite card list
        // tab.
        empty_layout_charm = (EmptyLayout) view.findViewById(R.id.empty_layout_charm);
        empty_layout_charm.setRecommendButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GAHelper.sendEvent("RATE", "BLANK_INTER_CARD");
                startTabFragment(FavoriteCardListFragment.class.getSimpleName(), null);
            }
        });
    }

    @Override
    protected void onFragmentResult(int requestCode, FRAGMENT_RESULT result, Bundle data) {
        super.onFragmentResult(requestCode, result, data);

        if (requestCode == 8 && result == FRAGMENT_RESULT.OK) {
            requestListInfo();
        }
    }

    /**
     * Binds one profile's text and photos. For example, stature "175" shows "175cm" with bar1,
     * while an empty job with a non-empty body style hides tv_job, shows tv_body and leaves bar2
     * hidden.
     */
    private void fillUserinfoData(Profile profile) {
        tv_name.setText(profile.getNickname());
        tv_area.setText(profile.getArea());
        // The age gets a fixed unit suffix appended.
        tv_age.setText(profile.getAge() + "세");

        // Separators are reset on every call because the same views are reused for each profile.
        bar.setVisibility(View.VISIBLE);
        bar1.setVisibility(View.GONE);
        bar2.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(profile.getStature())) {
            tv_height.setText(profile.getStature() + "cm");
            bar1.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(profile.getJob())) {
            tv_job.setVisibility(View.VISIBLE);
            tv_job.setText(profile.getJob());
        } else {
            tv_job.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(profile.getBodyStyle())) {
            tv_body.setVisibility(View.VISIBLE);
            tv_body.setText(profile.getBodyStyle());
            // bar2 separates job and body style, so it appears only when both are present.
            if (!TextUtils.isEmpty(profile.getJob())){
                bar2.setVisibility(View.VISIBLE);
            }
        } else {
            tv_body.setVisibility(View.GONE);
        }
        // Collects up to four photo URLs in slot order and skips empty names. For example, only
        // photos 1 and 3 give two URLs and two dots.
        ArrayList<String> arrayPhotoRealNames = new ArrayList<>();
        if (!TextUtils.isEmpty(profile.getImageFileNameData().getPhoto1OriginFileName())) {
            arrayPhotoRealNames.add(ImageHelper.getInstance().getImageUrl("" + profile.getUid(), profile.getImageFileNameData().getPhoto1OriginFileName()));
        }
        if (!TextUtils.isEmpty(profile.getImageFileNameData().getPhoto2OriginFileName())) {
            arrayPhotoRealNames.add(ImageHelper.getInstance().getImageUrl("" + profile.getUid(), profile.getImageFileNameData().getPhoto2OriginFileName()));
        }
        if (!TextUtils.isEmpty(profile.getImageFileNameData().getPhoto3OriginFileName())) {
            arrayPhotoRealNames.add(ImageHelper.getInstance().getImageUrl("" + profile.getUid(), profile.getImageFileNameData().getPhoto3OriginFileName()));
        }
        if (!TextUtils.isEmpty(profile.getImageFileNameData().getPhoto4OriginFileName())) {
            arrayPhotoRealNames.add(ImageHelper.getInstance().getImageUrl("" + profile.getUid(), profile.getImageFileNameData().getPhoto4OriginFileName()));
        }
        initAlbumPreview(arrayPhotoRealNames);
    }

    /**
     * Sends a chat request to currentProfile. comment is added only when non-empty, so a null from
     * onSend and an empty message produce the same request. On success the title heart count is
     * refreshed, and dismissing the info dialog rates the profile 5 and moves on to the next
     * round.
     */
    private void requestDirectMeeting(String comment) {

        if (!NetworkStater.getInstance().isNetworkConnected()) {
            DialogHelper.getInstance().showNetWorkCheckDialog(getActivity());
            return;
        }

        SimpleRequestWorker worker = new SimpleRequestWorker();
        HashMap<String, String> params1 = new HashMap<>();
        params1.put("target_uid", "" + currentProfile.getUid());
        // The type value marks the request as coming from this rating screen.
        params1.put("type", "estimate");
        if (!TextUtils.isEmpty(comment)) {
            params1.put("comment", comment);
        }
        final ServerRequest request = worker.request(ServerAPIConstants.URL.DIRECT_MEETING_REQUEST, params1, new IServerRequestResultListener() {
            @Override
            public void onRequestFailed(ServerRequest request) {
                ProgressDialogHelper.dismiss();
                DialogHelper.getInstance().showServerResultPopupProcess(getActivity(), request, "", null);
            }

            @Override
            public void onRequestCompleted(ServerRequest completedRequest) {
                ProgressDialogHelper.dismiss();
                setTitleHeartCount();
                DialogHelper.getInstance().showInfomationDialog(
                        getActivity(),
                        "대화친구 신청이 완료되었습니다.",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                requestEvaluate(currentProfile, 5, false);
                            }
                        }
                );
            }
        });
        if (request != null) {
            ProgressDialogHelper.show(getActivity(), true, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    request.cancel();
                }
            });
        }
    }

    /**
     * Answers a received chat request from currentProfile and does nothing when none is shown.
     * Accept marks the profile COUPLE and sends a score of 5 on the received path, which opens the
     * message box. Reject marks it NONE and hides the chat button. Both cases then show a confirm
     * dialog.
     */
    private void uploadDirectMeetingSelect(final boolean accept) {

        if (currentProfile == null) {
            return;
        }
        if (!NetworkStater.getInstance().isNetworkConnected()) {
            DialogHelper.getInstance().showNetWorkCheckDialog(getActivity());
            return;
        }
        DirectMeetingSelectWorker worker = new DirectMeetingSelectWorker();
        HashMap<String, String> params1 = new HashMap<>();
        params1.put("target_uid", "" + currentProfile.getUid());
        // accept becomes the status string the server receives.
        if (accept) {
            params1.put("status", "accept");
        } else {
            params1.put("status", "reject");
        }
        final ServerRequest request = worker.request(ServerAPIConstants.URL.DIRECT_MEETING_SELECT, params1, new IServerRequestResultListener() {
            @Override
            public void onRequestFailed(ServerRequest request) {
                ProgressDialogHelper.dismiss();
                DialogHelper.getInstance().showServerResultPopupProcess(getActivity(), request, "", null);
            }

            @Override
            public void onRequestCompleted(ServerRequest completedRequest) {
                ProgressDialogHelper.dismiss();
                DialogHelper.getInstance().showServerResultPopupProcess(getActivity(), completedRequest, "", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String message;
                        if (accept) {
                            message = getString(R.string.str_dm_friend_accept_message);
                            currentProfile.setDirectMeetingStatus(Profile.DIRECTMEETING_STATUS.COUPLE);
                            // The evaluate request starts asynchronously before the confirm dialog
                            // below is shown, so both dialogs can appear together.
                            requestEvaluate(currentProfile, 5, true);
                        } else {
                            message = getString(R.string.str_dm_friend_reject_message);
                            currentProfile.setDirectMeetingStatus(Profile.DIRECTMEETING_STATUS.NONE);
                            ib_request_chat.setVisibility(View.GONE);
                        }
                        DialogHelper.getInstance().showConfirmDialog(getActivity(), getString(R.string.infomation), message, true, null, null);
                    }
                });
            }
        });
        if (request != null) {
            ProgressDialogHelper.show(getActivity(), true, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    request.cancel();
                }
            });
        }
    }

    /**
     * Callback the slide adapter uses for page taps. position is the tapped page index.
     */
    public interface OnItemClick {
        public void onClick(View v, int position);
    }
}
