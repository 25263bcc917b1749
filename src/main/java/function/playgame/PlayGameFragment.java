/*
 * Shows a menu of three game entries, each a tappable row with its own badge, and opens the
 * matching screen when a row is tapped. Badges are hidden and then recomputed from stored
 * preferences and the logged-in user, once when the view is built and again each time the fragment
 * becomes visible. Each tap checks the flag that gates its entry and shows an information dialog
 * instead of navigating when the entry is off. The pick-me flag is cached by the badge pass and
 * read by the click handler, so the badge pass must run before clicks are handled.
 */
package function.playgame;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import badge.BadgeManager;
import badge.BadgeType;

import com.belrovan.android.dokidoki2.kr.R;

import component.common.Title;

import fragment.BaseFragment;

import function.realtime.RealTimeFragment;

import ga.GAHelper;

import game.GameMainFragment;

import alvolin.AlvoLinMeetingListFragment;

import util.DialogHelper;
import util.LogInHelper;
import util.SharedPreferenceHelper;

public class PlayGameFragment  extends BaseFragment implements View.OnClickListener {

    private Context context;

    private TextView tv_realtime_badge, tv_pickme_badge, tv_alvolin_badge;

    private LinearLayout layout_alvolin, layout_pickme, layout_realtime;


    /**
     * Written by setPickMeBadge and read in onClick; it stays false until initView has run the
     * first badge pass.
     */
    private boolean isPickMeEnable;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        context = inflater.getContext();

        final View rootView = inflater.inflate(R.layout.fragment_play_game, container, false);


        initView(rootView);


        return rootView;
    }

    private void initView(View view) {

        Title header_title = (Title) view.findViewById(R.id.layout_title);
        header_title.setTitle(getString(R.string.play_game));
        setMainTitlebar(header_title);

        tv_alvolin_badge = view.findViewById(R.id.tv_alvolin_badge);
        tv_pickme_badge = view.findViewById(R.id.tv_pickme_badge);
        tv_realtime_badge = view.findViewById(R.id.tv_realtime_badge);

        layout_alvolin = view.findViewById(R.id.layout_alvolin);
        layout_pickme = view.findViewById(R.id.layout_pickme);
        layout_realtime = view.findViewById(R.id.layout_realtime);

        layout_alvolin.setOnClickListener(this);
        layout_pickme.setOnClickListener(this);
        layout_realtime.setOnClickListener(this);

        setBadgeInfo();

    }

    /**
     * All three badges are hidden first because the setters below leave a badge untouched when its
     * feature flag is off; for example, with live meetings hidden, setAlvoLinBadge does nothing
     * and the badge stays GONE rather than keeping an old count.
     */
    private void setBadgeInfo() {
        tv_realtime_badge.setVisibility(View.GONE);
        tv_pickme_badge.setVisibility(View.GONE);
        tv_alvolin_badge.setVisibility(View.GONE);
        setLiveBadge();
        setPickMeBadge();
        setAlvoLinBadge();
    }


    private void setLiveBadge() {

        if (tv_realtime_badge != null) {

            // The badge appears only when all three stored flags hold: the feature is enabled, it
            // is in pay mode, and a free use is still available.
            if (SharedPreferenceHelper.getInstance().isRealtimeEnable() && SharedPreferenceHelper.getInstance().isRealtimePay() && SharedPreferenceHelper.getInstance().hasRealtimeFree()) {
                tv_realtime_badge.setVisibility(View.VISIBLE);

            } else {
                tv_realtime_badge.setVisibility(View.GONE);
            }


        }

    }

    private void setPickMeBadge() {

        isPickMeEnable = SharedPreferenceHelper.getInstance().isPickMeVisible();
        if (isPickMeEnable) {
            if (tv_pickme_badge != null) {

                // The null check lets the second call run only with a logged-in user; with no user
                // the badge is hidden.
                if (LogInHelper.getSingleInstance().getLoggedInUser() != null && LogInHelper.getSingleInstance().getLoggedInUser().isGameTicketGiven()) {
                    tv_pickme_badge.setVisibility(View.VISIBLE);
                } else {
                    tv_pickme_badge.setVisibility(View.GONE);
                }
            }
        }

    }

    public void setAlvoLinBadge() {

        if (SharedPreferenceHelper.getInstance().isLiveMeetingVisible()) {

            int alvolin = SharedPreferenceHelper.getInstance().getLiveMeetingNewCount();

            // A count of 3 shows the text "3"; zero or a negative count clears the text and hides
            // the badge.
            if (alvolin > 0) {
                tv_alvolin_badge.setText(alvolin + "");
                tv_alvolin_badge.setVisibility(View.VISIBLE);
            } else {
                tv_alvolin_badge.setText("");
                tv_alvolin_badge.setVisibility(View.GONE);
            }


        }

    }

    /**
     * The view is kept while hidden, so badges and the title heart count are refreshed here each
     * time the fragment is shown again.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            setBadgeInfo();
            setTitleHeartCount();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.layout_alvolin:

                if (!SharedPreferenceHelper.getInstance().isLiveMeetingVisible()) {
                    DialogHelper.getInstance().showInfomationDialog(getActivity(), getString(R.string.love_table_not_available), null);
                    return;
                }

                startFragment(new AlvoLinMeetingListFragment(), true);

                break;

            case R.id.layout_pickme:

                // This uses the flag cached at the last badge pass rather than rereading the
                // preference.
                if (!isPickMeEnable) {
                    DialogHelper.getInstance().showInfomationDialog(getActivity(), getString(R.string.pickme_enable_msg), null);
                    return;
                }

                // Clearing the ticket flag keeps the badge hidden on later refreshes; the badge is
                // then hidden at once, and BadgeManager is notified with PICK_ME so other badge
                // counts can update.
                LogInHelper.getSingleInstance().getLoggedInUser().setGameTicketGiven(false);

                GAHelper.sendEvent("GAME", "PICKME");

                startFragment(new GameMainFragment(), true);

                tv_pickme_badge.setVisibility(View.GONE);

                BadgeManager.getInstance().sendBadgeCountChangeEvent(BadgeType.PICK_ME);

                break;

            case R.id.layout_realtime:

                // Only the enabled flag gates navigation; the pay and free-use flags affect just
                // the badge.
                if (!SharedPreferenceHelper.getInstance().isRealtimeEnable()) {
                    DialogHelper.getInstance().showInfomationDialog(getActivity(), getString(R.string.live_meeting_not_available), null);
                    return;
                }

                startFragment(new RealTimeFragment(), true);

                break;

        }
    }

}
