/*
 * Runs the in-app store screen. It fetches the item list from the server and builds rows for heart
 * products, a subscription package, meeting tickets and free-heart offer walls, then turns taps
 * into billing purchases. storeItemListData keeps the last server response, which setPage renders
 * and later click handlers read again. Once billing setup succeeds, unfinished purchases from the
 * local database and the billing inventory are merged into notConsumedPurchases.
 * uploadNotConsumedItem then works through that queue one entry at a time, consuming in-app items
 * before uploadPurchaseItemToServer sends each receipt. A successful upload logs analytics,
 * deletes the stored row, and then either continues the queue or shows the result and refreshes
 * the screen.
 */
package function.store.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import chatting.DataBaseHelper;
import chatting.FireBaseHelper;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.facebook.appevents.AppEventsLogger;
import com.fpang.lib.FpangSession;
import com.fyber.Fyber;
import com.fyber.ads.AdFormat;
import com.fyber.requesters.OfferWallRequester;
import com.fyber.requesters.RequestCallback;
import com.fyber.requesters.RequestError;
import com.fyber.utils.FyberLogger;
import com.igaworks.adbrix.IgawAdbrix;
import com.igaworks.commerce.IgawCommerce;
import com.igaworks.commerce.IgawCommerceProductCategoryModel;
import com.igaworks.commerce.IgawCommerceProductModel;
import com.kakao.kakaolink.KakaoLink;
import com.kakao.kakaolink.KakaoTalkLinkMessageBuilder;
import com.kakao.util.KakaoParameterException;
import com.belrovan.android.dokidoki2.kr.DokiDokiApplication;
import com.belrovan.android.dokidoki2.kr.R;
import com.nextapps.naswall.NASWall;
import com.tapjoy.TJActionRequest;
import com.tapjoy.TJConnectListener;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.Tapjoy;
import com.tnkfactory.ad.TnkSession;

import component.common.EventLayout;
import component.common.PackageSubscribeLayout;
import component.common.StoreAdItemLayout;
import component.common.StoreItemLayout;
import component.common.StorePackageItemLayout;
import component.common.Title;

import data.Product;
import data.StoreItemListData;
import data.User;

import fragment.BaseFragment;

import function.settings.fragment.BugReportFragment;
import function.tournament.fragment.TournamentFragment;

import ga.GAHelper;

import calleza.BuyItemFragment;
import calleza.IabHelper;
import calleza.IabResult;
import calleza.Purchase;

import io.jalvato.JalvaTo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

import server.IServerRequestResultListener;
import server.ServerAPIConstants;
import server.ServerRequest;
import server.worker.GetItemListWorker;
import server.worker.SendPurchaseItemWorker;

import util.ApplicationManageUtil;
import util.DebugLogger;
import util.DialogHelper;
import util.LogInHelper;
import util.NetworkStater;
import util.ProgressDialogHelper;
import util.SharedPreferenceHelper;

/**
 * Inherits iabEnable, mHelper, setupIab, queryInventory, consumeItemAsync, requestItemSubscription
 * and the id-and-price overload of requestItemPurchase through BuyItemFragment, and builds the
 * whole store flow on them.
 */
public class StoreFragment extends BuyItemFragment {

    private static final String TAG = "StoreFragment";

    /**
     * Request code used when an available offer-wall intent is started from the Fyber request
     * callback.
     */
    private static final int FYBER_OFFERWALL_REQUEST_CODE = 9999;
    /**
     * Holds the latest offer-wall intent from the Fyber callback. It is reset to null when no ad
     * is available or the request fails.
     */
    Intent offerWallIntent = null;

    private Title titleBar;

    SwipeRefreshLayout mSwipeLayout;
    FrameLayout eventBannerLayout;
    ImageView eventBannerImageView;
    TextView eventNameTextView;

    LinearLayout packageSubscribeLayout;
    StorePackageItemLayout packageStoreItemLayout;
    PackageSubscribeLayout packageDetailLayout;
    TextView packageBuyTextView;
    View packageBuyLineView;

    EventLayout eventLayout;
    LinearLayout storeItemLayout;

    private LinearLayout layout_free_heart;

    private View layout_meeting;
    private TextView tv_meeting_ticket_count;

    private LinearLayout layout_heart_history;

    private LinearLayout layout_meeting_store;

    private KakaoLink kakaoLink;
    private LinearLayout layout_share_kakao;

    /**
     * Shared pending-purchase queue. initIAB clears it, addDBItem and addInventoryItem fill it,
     * and uploadNotConsumedItem drains it from the head.
     */
    List<Purchase> notConsumedPurchases = new ArrayList<>();

    /**
     * Set in the item-list callback and read both by setPage and by click handlers that run much
     * later, so after a refresh those handlers see the newer response.
     */
    StoreItemListData storeItemListData;

    private ImageView iv_free_heart_info;
    private ImageView iv_package_info;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_store, null);
        // initUi must run before requestItemList, because the request path touches mSwipeLayout
        // even when the network check fails.
        initUi(view);
        GAHelper.sendScreenView("STORE");
        requestItemList();
        return view;
    }

    /**
     * Only binds views and listeners. Nothing from the server is shown until setPage runs with a
     * response.
     */
    private void initUi(View view) {
        titleBar = (Title) view.findViewById(R.id.layout_title);
        titleBar.setTitle(getString(R.string.store));

        titleBar.setBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				// With an empty back stack there is no entry to pop, so the tournament screen is
				// started here, with false passed to startFragment, instead of calling finish().
				if (getBackStackEntryCount() == 0) {
                    startFragment(new TournamentFragment(), false);
                } else  {
                    finish();
                }
            }
        });

        // The title's heart area and layout_heart_history both open the payment history screen,
        // pushed with true.
        titleBar.setStoreHeartLayout(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startFragment(new PayMentHistoryFragment(), true);
            }
        });

        mSwipeLayout = (SwipeRefreshLayout)view.findViewById(R.id.swipe_refresh_layout);
        mSwipeLayout.setColorSchemeResources(R.color.refresh_color4);
        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Old rows are dropped before the new request. updateItemList clears the container
                // again when products arrive, so rows are never doubled.
                if (storeItemLayout != null) {
                    storeItemLayout.removeAllViews();
                }
                requestItemList();
            }
        });

        eventBannerLayout = (FrameLayout)view.findViewById(R.id.layout_event_banner);
        eventBannerImageView = (ImageView)view.findViewById(R.id.imageview_event_banner);
        eventNameTextView = (TextView)view.findViewById(R.id.textview_event_name);

        // The buy text and its divider are looked up inside packageDetailLayout, so both ids must
        // live in that child layout.
        packageSubscribeLayout = (LinearLayout)view.findViewById(R.id.layout_package_store);
        packageStoreItemLayout = (StorePackageItemLayout)view.findViewById(R.id.layout_package_store_item);
        packageDetailLayout = (PackageSubscribeLayout)view.findViewById(R.id.layout_package_subscribe);
        packageBuyTextView = (TextView)packageDetailLayout.findViewById(R.id.textview_package_subscribe_buy);
        packageBuyLineView = packageDetailLayout.findViewById(R.id.textview_package_subscribe_line);

        ApplicationManageUtil.setBold(packageBuyTextView);

        packageBuyTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail panel is hidden before the duplicate check, so a blocked tap also
                // closes it.
                packageDetailLayout.setVisibility(View.GONE);

                // isAlreadyBuyIniOs blocks a second subscription with an information dialog.
                // Otherwise subscribeItem runs its own readiness checks.
                if (storeItemListData != null && storeItemListData.isAlreadyBuyIniOs()) {
                    DialogHelper.getInstance().showInfomationDialog(getActivity(),
                            getString(R.string.cannot_buy_subscription_duplicate),
                            null);
                    return;
                }

                subscribeItem();
            }
        });

        eventLayout = (EventLayout)view.findViewById(R.id.layout_event);
        storeItemLayout = (LinearLayout)view.findViewById(R.id.layout_store_item);

        layout_free_heart = (LinearLayout) view.findViewById(R.id.layout_free_heart);
        iv_free_heart_info = (ImageView) view.findViewById(R.id.iv_free_heart_info);
        iv_package_info = (ImageView) view.findViewById(R.id.iv_package_info);

        layout_meeting = view.findViewById(R.id.layout_meeting);
        tv_meeting_ticket_count = (TextView) view.findViewById(R.id.tv_meeting_ticket_count);

        layout_heart_history = (LinearLayout) view.findViewById(R.id.layout_heart_history);
        layout_meeting_store = (LinearLayout) view.findViewById(R.id.layout_meeting_store);
        layout_share_kakao = (LinearLayout) view.findViewById(R.id.layout_share_kakao);

        layout_heart_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startFragment(new PayMentHistoryFragment(), true);
            }
        });

        layout_share_kakao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendKakaoTalkLink();
            }
        });
    }

    /**
     * Reads the heart count from the logged-in user at call time. With no user the title keeps
     * whatever count it showed before.
     */
    private void setMyHeartCountTextView() {
        User loggedInUser = LogInHelper.getSingleInstance().getLoggedInUser();
        if (loggedInUser == null) {
            return;
        }
        titleBar.setStoreHeartCount(loggedInUser.getTotalHeartcount());
    }

    private void requestItemList() {
        // With no network, the dialog is shown and the swipe spinner is stopped here, because no
        // request callback will run to stop it.
        if (!NetworkStater.getInstance().isNetworkConnected()) {
            DialogHelper.getInstance().showNetWorkCheckDialog(getActivity());
            mSwipeLayout.setRefreshing(false);
            return;
        }

        final GetItemListWorker worker = new GetItemListWorker();
        HashMap<String, String> hashMap = new HashMap<String, String>();
        // The only parameter sent is the platform, so the server decides which products and
        // sections this screen gets.
        hashMap.put("device_platform", "android");

        final ServerRequest request = worker.request(ServerAPIConstants.URL.GET_ITEM_LIST, hashMap,
                new IServerRequestResultListener() {
                    @Override
                    public void onRequestCompleted(final ServerRequest request) {
                        // The dialog and spinner are cleared before the lifecycle check, so
                        // neither stays up when the fragment has already left its activity.
                        ProgressDialogHelper.dismiss();
                        mSwipeLayout.setRefreshing(false);
                        if (getActivity() == null || isDetached() || isRemoving()) {
                            return;
                        }
                        setMyHeartCountTextView();

                        // The response is stored before any popup, so the deferred setPage in the
                        // confirm handler renders this same data.
                        storeItemListData = (StoreItemListData) request.getResult();
                        final String popupMessage = worker.getPopupMessage();
                        // A non-empty server message is shown first, and in that case the page is
                        // built only from the confirm click of that dialog.
                        if (!TextUtils.isEmpty(popupMessage)) {
                            DialogHelper.getInstance().showConfirmDialog(getActivity(),
                                    getActivity().getString(R.string.infomation),
                                    popupMessage,
                                    false,
                                    null,
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            setPage();
                                        }
                                    });
                            return;
                        }

                        setPage();
                    }

                    @Override
                    public void onRequestFailed(ServerRequest request) {
                        ProgressDialogHelper.dismiss();
                        mSwipeLayout.setRefreshing(false);
                        // Failure shows the server result dialog and leaves whatever page content
                        // was already built.
                        DialogHelper.getInstance().showServerResultPopupProcess(getActivity(), request, "", null);
                    }
                }
        );

        // The progress dialog appears only for a non-null request. Cancelling it stops the spinner
        // and cancels that request.
        if (request != null) {
            ProgressDialogHelper.show(getActivity(), true, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    mSwipeLayout.setRefreshing(false);
                    request.cancel();
                }
            });
        }
    }

    private void setPage() {
        // updateItemList runs first and may start billing setup through initIAB. On null data the
        // item, meeting and free-heart steps return, while updatePackageItemView hides the package
        // section.
        updateItemList(storeItemListData);
        updatePackageItemView(storeItemListData);
        updateMeetingItemView(storeItemListData);
        initFreeHeartView(storeItemListData);
    }

    /**
     * Rebuilds the free-heart section from the server's list of ad type strings and wires each
     * known type to its offer-wall launcher.
     */
    private void initFreeHeartView(StoreItemListData data) {
        if (data == null) {
            return;
        }

        ArrayList<String> adItemList = data.getAdItemList();
        if (adItemList != null && adItemList.size() > 0) {
            // The section is made visible before rebuilding. The check after the loop hides it
            // again if nothing valid was added.
            layout_free_heart.setVisibility(View.VISIBLE);
            iv_free_heart_info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String helpMessage = getString(R.string.get_free_heart_hint);
                    Rect rc = new Rect();
                    iv_free_heart_info.getGlobalVisibleRect(rc);
                    // Popup placement in pixels. With density 2.0, popupHeight is ceil(50.0)=50
                    // and the margin is 10, so the hint is placed at x = rc.right + 10 and y =
                    // rc.centerY() - 50.
                    int popupHeight = (int) Math.ceil(25 * getContext().getResources().getDisplayMetrics().density);
                    int deltaMarginRight = (int) Math.ceil(5 * getContext().getResources().getDisplayMetrics().density);
                    DialogHelper.showHelpPopup(getContext(), helpMessage, rc.right + deltaMarginRight, rc.centerY() - popupHeight);
                }
            });
            // Keep the header (first child) and rebuild the ad entries
            layout_free_heart.removeViews(1, layout_free_heart.getChildCount() - 1);
            // One row per entry, in server order, so a repeated type gives repeated rows. A type
            // that falls to default hits continue, which moves to the next list entry without
            // adding an empty row.
            for( String type : adItemList) {
                StoreAdItemLayout adItemLayout = new StoreAdItemLayout(getContext());
                // getAdType maps the raw string to the enum, and the switch below selects the
                // launcher each row's click calls.
                StoreAdItemLayout.AD_TYPE adType = StoreAdItemLayout.AD_TYPE.getAdType(type);
                switch (adType) {
                    case ADSYNC:
                        adItemLayout.setContent(adType, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startAdSync();
                            }
                        });

                        break;
                    case TABJOY:
                        adItemLayout.setContent(adType, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                connectTabJoy();
                            }
                        });
                        break;
                    case TNK:
                        adItemLayout.setContent(adType, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startTnk();
                            }
                        });
                        break;
                    case NAS:
						adItemLayout.setContent(adType, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startNas();
                            }
                        });
                        break;
                    case FYBER:
						adItemLayout.setContent(adType, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startFyber();
                            }
                        });
                        break;
                    default:
                        continue;
                }
                layout_free_heart.addView(adItemLayout);
            }

            // Only the header is left when no entry matched a known type. For example, a list
            // containing only unrecognised types ends with a child count of 1 and the section is
            // hidden.
            if (layout_free_heart.getChildCount() == 1) {
                layout_free_heart.setVisibility(View.GONE);
            }
        } else {
            layout_free_heart.setVisibility(View.GONE);
        }
    }

    /**
     * A null or empty product list returns without touching existing rows and without starting
     * billing setup.
     */
    private void updateItemList(StoreItemListData data) {
        if (data == null) {
            return;
        }

        ArrayList<Product> storeItemList = data.getStoreItemList();
        if (storeItemList != null && storeItemList.size() > 0) {
            storeItemLayout.removeAllViews();
            // The subscription flag is read once and passed to every row's updateInfo.
            boolean isSubscriptioning = data.isSubscriptioning();
            for (int position = 0; position < storeItemList.size(); position++) {
                final Product storeItem = storeItemList.get(position);
                // This local storeItemLayout shadows the field, which is why the container is
                // reached as this.storeItemLayout below.
                StoreItemLayout storeItemLayout = new StoreItemLayout(getActivity());
                // The index is copied into a final local for the listener. After a successful
                // purchase it becomes the number in sendGAEvent's BUY action.
                final int sendPosition = position;
                storeItemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestItemPurchase(sendPosition, storeItem);
                    }
                });
                storeItemLayout.updateInfo(storeItem, isSubscriptioning);
                this.storeItemLayout.addView(storeItemLayout);
            }
            // Billing setup starts only once products are on screen. initIAB returns at once when
            // billing is already enabled, so later refreshes do not repeat setup.
            initIAB();
        }
    }

    private void updatePackageItemView(StoreItemListData data) {
        // Without data or a subscription item the whole package section is hidden, so no stale
        // package stays visible after a refresh.
        if (data == null || data.getSubscriptionItem() == null) {
            packageSubscribeLayout.setVisibility(View.GONE);
            return;
        }
        packageSubscribeLayout.setVisibility(View.VISIBLE);
        // isAlreadyBuy drives both the row's display and, further down, whether the buy button and
        // its divider are shown.
        packageStoreItemLayout.updateInfo(data.getSubscriptionItem(), data.isAlreadyBuy());
        packageStoreItemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the package row only opens the detail panel. The purchase itself starts
                // from packageBuyTextView, and back or the buy tap closes the panel.
                packageDetailLayout.setVisibility(View.VISIBLE);
            }
        });
        iv_package_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String helpMessage;
                // Reads the field at click time rather than the data argument, so after a refresh
                // the hint follows the newest response.
                if (storeItemListData.isAlreadyBuy()) {
                    helpMessage = getString(R.string.package_subscribe_has_ment);
                } else {
                    helpMessage = getString(R.string.package_subscribe_ment);
                }

                Rect rc = new Rect();
                iv_package_info.getGlobalVisibleRect(rc);
                int popupHeight = (int) Math.ceil(25 * getContext().getResources().getDisplayMetrics().density);
                int deltaMarginRight = (int) Math.ceil(5 * getContext().getResources().getDisplayMetrics().density);
                DialogHelper.showHelpPopup(getContext(), helpMessage, rc.right + deltaMarginRight, rc.centerY() - popupHeight);
            }
        });

        // An owner of the package gets no buy button or divider in the detail panel. Otherwise
        // both are shown.
        if (storeItemListData.isAlreadyBuy()) {
            packageBuyLineView.setVisibility(View.GONE);
            packageBuyTextView.setVisibility(View.GONE);
        } else {
            packageBuyLineView.setVisibility(View.VISIBLE);
            packageBuyTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the meeting-ticket entry and wires it to a product popup. An empty or null list leaves
     * layout_meeting_store's visibility as it was, since this is the only place it is set.
     */
    private void updateMeetingItemView(StoreItemListData data) {
        if (data == null) {
            return;
        }

        final ArrayList<Product> meetingItemList = data.getMeetingItemList();
        if (meetingItemList != null && meetingItemList.size() > 0) {
            layout_meeting_store.setVisibility(View.VISIBLE);
            // The ticket count from the response is inserted into the meeting_ticket_count format
            // string.
            tv_meeting_ticket_count.setText(getString(R.string.meeting_ticket_count, data.getLiveMeetingTicket()));

            layout_meeting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Popup positions index meetingItemList. The chosen Product is cast from the
                    // Object argument and bought the same way as a store row.
                    DialogHelper.showStorePopupItem(getContext(), meetingItemList, new OnDialogValueListener() {
                        @Override
                        public void onValue(int position, Object object) {
                            Product product = (Product)object;
                            requestItemPurchase(position, product);
                        }
                    });
                }
            });
        }
    }

    /**
     * Shown when billing setup fails with one of two specific messages. One listener opens the
     * bug-report screen, preloaded with title, message and popup texts, and the other opens the
     * settings page for Google Play services.
     */
    private void iabNotSupportGuide() {
        DialogHelper.getInstance().
                showTwoButtonDialog(getActivity(),
                        getString(R.string.infomation),
                        getString(R.string.iab_not_support_error),
                        getString(R.string.account_send_guide),
                        getString(R.string.clear_data),
                        true,
                        null,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                BaseFragment fragment = new BugReportFragment();

                                Bundle bundle = new Bundle();
                                bundle.putString("TITLE", getString(R.string.account_send_guide));
                                bundle.putString("MESSAGE", getString(R.string.account_send_guide_text));
                                bundle.putString("POPUP_MESSAGE", getString(R.string.account_send_guide_text_message));
                                fragment.setArguments(bundle);

                                startFragment(fragment, true);
                            }
                        },
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startAppSettingPage(getActivity());
                            }
                        }

                );
    }

    /**
     * Tries the app-details settings page for the com.google.android.gms package and falls back to
     * the general manage-applications page if building that intent throws. With a null activity
     * nothing is started and no dialog is shown.
     */
    private void startAppSettingPage(Activity mActivity) {
        Intent gmsIntent = null;
        try {
            gmsIntent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            gmsIntent.setData(Uri.parse("package:" + "com.google.android.gms"));

        } catch (Exception ex) {
            gmsIntent = new Intent(android.provider.Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
        }

        if (mActivity != null) {
            // Request code 6 is the value onActivityResult checks to dismiss the progress dialog
            // opened on the next line.
            mActivity.startActivityForResult(gmsIntent, 6);
            ProgressDialogHelper.show(mActivity, true, null);
        }
    }

    /**
     * Sets up billing once, then rebuilds and starts uploading the pending-purchase queue.
     */
    private void initIAB() {
        if (iabEnable) {
            return;
        }
        // This dialog is dismissed either in the setup-failure branch or when the inventory query
        // finishes.
        ProgressDialogHelper.show(getActivity(), false, null);

        setupIab(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                DebugLogger.e(TAG, "onIabSetupFinished iabEnable : " + iabEnable);
                if (!iabEnable) {
                    ProgressDialogHelper.dismiss();

                    if (result != null) {
                        String iabMessage = result.getMessage();

                        if (!TextUtils.isEmpty(iabMessage)) {
                            // Only these two exact setup messages lead to the guide. Any other
                            // failure just closes the dialog and leaves iabEnable false, so the
                            // next purchase tap calls initIAB again.
                            if ("Error checking for billing v3 support.".equals(iabMessage)) {
                                iabNotSupportGuide();
                            } else if ("Billing service unavailable on device.".equals(iabMessage)) {
                                iabNotSupportGuide();
                            }
                        }
                    }
                    return;
                }

                queryInventory(new ISInventoryListener() {
                    @Override
                    public void onFinish(List<Purchase> inventoryItems) {
                        DebugLogger.e(TAG, "query inventory onfinish() ");
                        ProgressDialogHelper.dismiss();

                        // The queue is rebuilt from scratch on every successful setup. Database
                        // rows come first, so the order-id check in addInventoryItem skips in-app
                        // purchases already queued from either table.
                        notConsumedPurchases.clear();

                        addDBItem("tb_purchases");
                        addDBItem("tb_subscriptions");

                        addInventoryItem(inventoryItems);

                        DebugLogger.e(TAG, "notConsumedPurchases : " + notConsumedPurchases.size());
                        // Passes false, so an empty queue triggers no reload, since the list was
                        // just loaded.
                        uploadNotConsumedItem(false);
                    }
                });
            }
        });
    }

    /**
     * Merges billing inventory into the queue, with different rules for subscriptions and in-app
     * items.
     */
    private void addInventoryItem(List<Purchase> inventoryItems) {
        DebugLogger.e(TAG, "addInventoryItem");
        if (inventoryItems == null || inventoryItems.size() <= 0) {
            return;
        }

        // Subscription purchases are queued only when the logged-in user's isAvailableLogging is
        // true. With no logged-in user the value stays false.
        boolean isAvailableLogging = false;

        if (LogInHelper.getSingleInstance().getLoggedInUser() != null) {
            isAvailableLogging = LogInHelper.getSingleInstance().getLoggedInUser().isAvailableLogging();
        }

        for (Purchase purchase : inventoryItems) {
            // 구독 아이템
            if (!purchase.isItemTypeInApp()) {
                DebugLogger.e(TAG, "addInventoryItem subsItem");

                // No order-id check is done here, so a subscription can appear twice.
                // uploadNotConsumedItem removes non-in-app entries from the queue without
                // uploading them.
                if (isAvailableLogging) {
                    try {
                        notConsumedPurchases.add(purchase);
                    } catch(Exception ex) {}
                }

                continue;
            }

            // 일반 아이템
            boolean isAlreadyExist = false;
            // In-app items are added only when no queued entry has the same order id. For example,
            // with A and B queued from the database, inventory items B and C add only C.
            for(Purchase addedPurchase : notConsumedPurchases) {
                if (addedPurchase.getOrderId().equals(purchase.getOrderId())) {
                    isAlreadyExist = true;
                    break;
                }
            }
            if (!isAlreadyExist) {
                notConsumedPurchases.add(purchase);
            }
        }
    }

    /**
     * Reads every row of the given table by column position: 0 order id, 1 product id, 2 receipt,
     * 3 signature, 4 price. The table layout must match these indexes.
     */
    private void addDBItem(String table) {
        DebugLogger.e(TAG, "addDBItem : " + table);

        Cursor c = null;

        DataBaseHelper dataBaseHelper = DataBaseHelper.getSingleton(getActivity());

        c = dataBaseHelper.query(
                table,
                null, null, null, null, null, null);

        if (c != null && c.getCount() > 0) {
            while (c.moveToNext()) {
                String orderid = c.getString(0);
                String productid = c.getString(1);
                String receipt = c.getString(2);
                String signature = c.getString(3);
                String priceStr = c.getString(4);

                // A null or empty price string becomes 0. A non-numeric one makes Integer.parseInt
                // throw NumberFormatException out of this method.
                int price = 0;
                if (!TextUtils.isEmpty(priceStr)) {
                    price = Integer.parseInt(priceStr);
                }

                DebugLogger.i(TAG, "orderid : " + orderid + ", productid : " + productid + ", receipt : " + receipt +", signature :" + signature + ", price : " + price);

                Purchase purchase = new Purchase(orderid, productid, receipt, signature, price);
                // Rows from tb_subscriptions are marked subs and consumed, so the upload loop
                // removes them without sending. tb_purchases rows keep whatever type and state the
                // Purchase constructor sets.
                if (table.equals("tb_subscriptions")) {
                    purchase.setItemType("subs");
                    purchase.setIsConsummed(true);
                }
                notConsumedPurchases.add(purchase);
            }

            c.close();
        }
        else {
            DebugLogger.e(TAG, "addNotPaidItem has no item");
        }
    }

    /**
     * Drains notConsumedPurchases one entry per call. Each step is chained through callbacks or
     * direct recursion rather than a loop, and needRefreshItemList decides whether an empty queue
     * reloads the page.
     */
    private void uploadNotConsumedItem(final boolean needRefreshItemList) {
        DebugLogger.e(TAG, "uploadNotConsumedItem : " + notConsumedPurchases.size());
        if (notConsumedPurchases.size() <= 0) {
            if (needRefreshItemList) {
                requestItemList();
            }
            return;
        }

        // Entries are removed head-first, so they are handled in queue order: database rows first,
        // then inventory items.
        final Purchase purchase = notConsumedPurchases.remove(0);
        // Null and subscription entries are skipped by recursing straight to the next entry,
        // passing the same refresh flag along.
        if (purchase == null || !purchase.isItemTypeInApp()) {
            uploadNotConsumedItem(needRefreshItemList);
            return;
        }
        DebugLogger.e(TAG, "uploadNotConsumedItem id : " + purchase.getSku());
        ProgressDialogHelper.show(getActivity(), false, null);

        // 일반상품
        if (purchase.isItemTypeInApp() && !purchase.isConsummed()) {
            sendPurchaseErrorCrashReport(purchase, null, "uploadNotConsumedItem");
            // In-app items not yet consumed are consumed with the billing service first, and their
            // upload starts only after a successful consume.
            consumeItemAsync(purchase, new IabHelper.OnConsumeFinishedListener() {
                @Override
                public void onConsumeFinished(Purchase purchase, IabResult result) {
                    DebugLogger.i(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);
                    if (result.isSuccess()) {
                        // Size is checked after remove(0), so false means this was the last entry.
                        // Its upload then ends with the result dialog instead of continuing the
                        // queue.
                        boolean hasNotConSumedPurchase = notConsumedPurchases.size() > 0;
                        // Here 3000 is passed as price. Price only reaches logPurchaseLog and the
                        // retry popup, never the server request.
                        uploadPurchaseItemToServer(3000, purchase, hasNotConSumedPurchase);
                    } else {
                        ProgressDialogHelper.dismiss();
                        sendPurchaseErrorCrashReport(purchase, result, "uploadNotConsumedItem consumeItemAsync fail response : " + result.getResponse() + ", message : " + result.getMessage());
                        // A failed consume does not stop the drain. The item stays off the queue,
                        // and the next entry is processed with the same refresh flag.
                        uploadNotConsumedItem(needRefreshItemList);
                    }
                }
            });
        }
        else {
            sendPurchaseErrorCrashReport(purchase, null, "uploadNotPaidItem");
            boolean hasNotConsumedPurchase = notConsumedPurchases.size() > 0;
            // Entries already flagged consumed skip the consume step and are uploaded with their
            // own getmPrice(), for example the price column read in addDBItem.
            uploadPurchaseItemToServer(purchase.getmPrice(), purchase, hasNotConsumedPurchase);
        }
    }

    /**
     * Sends one receipt to the server and decides, from hasNotConSumedPurchase, whether to keep
     * draining the queue or show the final result.
     */
    private void uploadPurchaseItemToServer(final int price, final Purchase purchase, final boolean hasNotConSumedPurchase) {
        SendPurchaseItemWorker worker = new SendPurchaseItemWorker();
        HashMap<String, String> hashMap = new HashMap<>();
        // The request carries the product id, the platform, the purchase's original JSON as
        // receipt and its signature. No price is sent.
        hashMap.put("product_id", purchase.getSku());
        hashMap.put("device_platform", "android");
        hashMap.put("receipt", purchase.getOriginalJson());
        hashMap.put("signature", purchase.getSignature());

        worker.request(ServerAPIConstants.URL.BUY_HEART_ITEM, hashMap, new IServerRequestResultListener() {
            @Override
            public void onRequestCompleted(ServerRequest request) {
                ProgressDialogHelper.dismiss();

                // Analytics and the database delete run before the lifecycle check, so a receipt
                // accepted by the server is logged and removed locally even if the screen has
                // gone.
                logPurchaseLog(purchase, price);

                deletePurchaseDataInDB(purchase);

                if (isDetached() || isRemoving() || StoreFragment.this == null || getActivity() == null) {
                    return;
                }

                // true continues the drain with refresh on, so requestItemList reloads once the
                // queue empties. For example, with two pending items the first upload sees true
                // and calls uploadNotConsumedItem(true), while the second sees false and shows the
                // result dialog, whose click refreshes hearts and list.
                if (hasNotConSumedPurchase) {
                    uploadNotConsumedItem(true);
                } else {
                    DialogHelper.getInstance().showServerResultPopupProcess(
                            getActivity(), request, "", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    setMyHeartCountTextView();
                                    requestItemList();
                                }
                            });
                }
            }

            @Override
            public void onRequestFailed(ServerRequest request) {
                ProgressDialogHelper.dismiss();
                // Codes "22" and "21" mean the receipt will never be accepted, so the stored copy is dropped
                if ("22".equals(request.getRTCode()) ||
                        "21".equals(request.getRTCode())) {
                    // This branch shows nothing and does not call uploadNotConsumedItem, so the
                    // drain stops here.
                    deletePurchaseDataInDB(purchase);
                } else {
                    if (isDetached() || isRemoving() || StoreFragment.this == null || getActivity() == null) {
                        return;
                    }
                    // Any other failure keeps the stored row, reports the server message, and
                    // offers a retry with the same arguments.
                    sendPurchaseErrorCrashReport(purchase, null, "Upload uploadPurchaseItemToServer fail : " + request.getRTMessage());
                    showSendResultRetryPopup(price, purchase, hasNotConSumedPurchase);
                }
            }
        });
    }

    private void deletePurchaseDataInDB(Purchase purchase) {
        String table = "tb_purchases";
        // The table is chosen from the item type the same way addDBItem assigns it: in-app rows in
        // tb_purchases, subscriptions in tb_subscriptions.
        if (!purchase.isItemTypeInApp()) {
            table = "tb_subscriptions";
        }

        DebugLogger.i(TAG, "deletePurchaseDataInDB : " + table);
        DataBaseHelper dataBaseHelper = DataBaseHelper.getSingleton(getActivity());
        // Escape quotes so the order id stays inside the SQL literal
        String orderId = String.valueOf(purchase.getOrderId()).replace("'", "''");
        // String.valueOf turns a null order id into the text null, so such a purchase matches only
        // a row whose order id is literally that text.
        dataBaseHelper.deleteQuery(table, "orderid='" + orderId + "'");
    }

    /**
     * Each tracker call sits in its own empty catch, so a failure in one analytics library neither
     * skips the others nor breaks the upload callback that called this.
     */
    private void logPurchaseLog(Purchase purchase, int price) {
        try {
            // The flag is cleared before the first-purchase events fire, so they are sent at most
            // once while the stored preference stays false, even if a tracker then throws.
            if (SharedPreferenceHelper.getInstance().isFirstJoinPurchase()) {
                SharedPreferenceHelper.getInstance().setFirstJoinPurchase(false);

                IgawAdbrix.firstTimeExperience("First_Purchase");
                Adjust.trackEvent(new AdjustEvent("ywbrn9"));
                JalvaTo.goal("first_purchase");
            }
        } catch (Exception ex) {}

        try {
            AppEventsLogger
                    .newLogger(getActivity())
                    .logPurchase(BigDecimal.valueOf(price), Currency.getInstance("KRW"));
        } catch (Exception e) {}


        try {
            IgawCommerceProductCategoryModel category = IgawCommerceProductCategoryModel.create("storeItem");
            IgawCommerceProductModel productModel = null;
            // For a price of 3000 this builds the product name purchase_3000_krw with the values
            // 3000.0, 0.0 and 1 under the storeItem category, keyed by the order id below.
            productModel = IgawCommerceProductModel.create(purchase.getSku(), "purchase_" + price + "_krw", Double.parseDouble("" + price), Double.parseDouble("0"), 1, IgawCommerce.Currency.KR_KRW, category, null);
            IgawAdbrix.purchase(DokiDokiApplication.getContext(), purchase.getOrderId(), productModel, IgawCommerce.IgawPaymentMethod.MobilePayment);
        } catch (Exception ex) {}

        try {
            JalvaTo.goal("purchasecomplete", "" + price);
        } catch (Exception ex) {}

        try {
            // The revenue event carries the same price in KRW as the other trackers.
            AdjustEvent adjustEvent = new AdjustEvent("krgtlq");
            adjustEvent.setRevenue(price, "KRW");
            Adjust.trackEvent(adjustEvent);
        } catch (Exception ex) {}
    }

    /**
     * Collects the caller's message, the billing result (printed as null when absent) and the
     * purchase's type, signature and receipt JSON into one text sent through FireBaseHelper. A
     * null purchase is noted in place of its fields.
     */
    private void sendPurchaseErrorCrashReport(Purchase purchase, IabResult iabResult, String message) {
        StringBuilder sb = new StringBuilder();
        sb.append("Purchase send Error Report : " + message);
        sb.append("\niabResult is " + iabResult);
        if (purchase == null) {
            sb.append("\npurchase item is null");
        } else {
            sb.append("\npurchase itemType is " + purchase.getItemType());
            sb.append("\npurchase mSignature is " + purchase.getSignature());
            sb.append("\npurchase originalJson is " + purchase.getOriginalJson());
        }
        FireBaseHelper.getSingleInstance().sendFirebaseErrorReport("StorePurchase Error : " + sb.toString());
    }


    /**
     * Checks run in a fixed order, and each failing one returns without remembering the tap:
     * missing data, billing not ready (setup starts), no network, not logged in (auto-login runs),
     * subscriptions unsupported. After setup or login finishes the user has to tap again.
     */
    private void subscribeItem() {
        if (storeItemListData == null || storeItemListData.getSubscriptionItem() == null) {
            return;
        }

        if (!iabEnable) {
            initIAB();
            return;
        }

        if (!NetworkStater.getInstance().isNetworkConnected()) {
            DialogHelper.getInstance().showNetWorkCheckDialog(getActivity());
            return;
        }
        if (!LogInHelper.getSingleInstance().isLoggedIn()) {
            ProgressDialogHelper.show(getActivity(), true, null);
            LogInHelper.getSingleInstance().startAutoLogin(new LogInHelper.ILoginListener() {
                @Override
                public void loginSuccess(ServerRequest request) {
                    ProgressDialogHelper.dismiss();
                }

                @Override
                public void loginFail(ServerRequest request) {
                    ProgressDialogHelper.dismiss();
                }
            });
            return;
        }
        if (!mHelper.subscriptionsSupported()) {
            // The helper's subscription error response is both reported and appended to the
            // message the user sees.
            FireBaseHelper.getSingleInstance().sendFirebaseErrorReport("StoreError Subscription is not supported : " + mHelper.mSubscriptionErrorResponse);
            String message = getString(R.string.subscribe_not_supported) + mHelper.mSubscriptionErrorResponse;
            DialogHelper.getInstance().showInfomationDialog(getActivity(), message, null);
            return;
        }

        final String productId = storeItemListData.getSubscriptionItem().getId();
        final int price = storeItemListData.getSubscriptionItem().getPrice();
        DebugLogger.i(TAG, "subscribeItem productId : " + productId + ", price : " + price);

        ProgressDialogHelper.show(getActivity());
        // On success the purchase is uploaded with false as the queue flag, so the result dialog
        // follows. On failure only the progress dialog is closed.
        requestItemSubscription(productId, price, new IBRListener() {
            @Override
            public void onFinish(boolean success, IabResult result, Purchase purchase) {
                if (success) {
                    uploadPurchaseItemToServer(price, purchase, false);
                } else {
                    ProgressDialogHelper.dismiss();
                }
            }
        });
    }

    /**
     * Runs the same readiness checks as subscribeItem except subscription support, then calls the
     * inherited overload with product id and price. position is used only for the analytics
     * action.
     */
    private void requestItemPurchase(final int position, final Product product) {
        DebugLogger.i(TAG, "requestItemPurchase : " + product.getId());

        if (!iabEnable) {
            initIAB();
            return;
        }

        if (!NetworkStater.getInstance().isNetworkConnected()) {
            DialogHelper.getInstance().showNetWorkCheckDialog(getActivity());
            return;
        }
        if (!LogInHelper.getSingleInstance().isLoggedIn()) {
            ProgressDialogHelper.show(getActivity(), true, null);
            LogInHelper.getSingleInstance().startAutoLogin(new LogInHelper.ILoginListener() {
                @Override
                public void loginSuccess(ServerRequest request) {
                    ProgressDialogHelper.dismiss();
                }

                @Override
                public void loginFail(ServerRequest request) {
                    ProgressDialogHelper.dismiss();
                }
            });
            return;
        }

        ProgressDialogHelper.show(getActivity(), false, null);
        requestItemPurchase(product.getId(), product.getPrice(), new IBRListener() {
            @Override
            public void onFinish(boolean success, final IabResult result, final Purchase purchase) {
                if (success) {
                    // The analytics event is sent before the upload, so it is recorded even if the
                    // server later rejects the receipt.
                    sendGAEvent(position, product);
                    uploadPurchaseItemToServer(product.getPrice(), purchase, false);
                } else if (purchase == null && result == null) {
                    ProgressDialogHelper.dismiss();
                } else if (purchase != null && purchase.isItemTypeInApp()) {
                    sendPurchaseErrorCrashReport(purchase, result, "Purchase fail, try consume");
                    consumeItemAsync(purchase, new IabHelper.OnConsumeFinishedListener() {
                        @Override
                        public void onConsumeFinished(Purchase consumedPurchase, IabResult consumeResult) {
                            DebugLogger.i(TAG, "Consumption finished. Purchase: " + consumedPurchase + ", result: " + consumeResult);
                            if (consumeResult != null && consumeResult.isSuccess()) {
                                uploadPurchaseItemToServer(product.getPrice(), consumedPurchase, false);
                            } else {
                                // The report carries the original purchase and result, plus the
                                // consume message when one exists.
                                sendPurchaseErrorCrashReport(purchase, result, "Purchase fail, try consume fail message " + (consumeResult == null? "" : consumeResult.getMessage()));
                                ProgressDialogHelper.dismiss();
                            }
                        }
                    });
                } else {
                    // Remaining failures, such as a subscription-type purchase, just close the
                    // dialog with nothing uploaded.
                    ProgressDialogHelper.dismiss();
                }
            }
        });
    }

    private void sendGAEvent(int position, Product product) {
        // For example, the third row (position 2) priced 5500 sends action BUY2 with label 5500.
        String eventAction = "BUY" + position;
        String eventLabel = product.getPrice() + "";
        GAHelper.sendEvent("STORE", eventAction, eventLabel);
    }

    @Override
    protected void onFragmentResult(int requestCode, FRAGMENT_RESULT result, Bundle data) {
        super.onFragmentResult(requestCode, result, data);

        // Request code 3 returned from a child fragment reloads the item list, which also
        // refreshes the heart count.
        if (requestCode == 3) {
            requestItemList();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 6 matches startAppSettingPage and closes the progress dialog it opened.
        if (requestCode == 6) {
            DebugLogger.i("test","onFragmentResult gmsSetting");
            ProgressDialogHelper.dismiss();
        }
    }

    /**
     * Only the confirm button retries. It shows progress again and repeats the upload with the
     * same price, purchase and queue flag, so a later success continues the drain as before.
     */
    private void showSendResultRetryPopup(final int price, final Purchase purchase, final boolean hasNotConSumedPurchase) {
        String message = getString(R.string.str_error_send_buy_result);

        DialogHelper.getInstance().showConfirmDialog(getActivity(),
                getString(R.string.infomation),
                message,
                false,
                null,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ProgressDialogHelper.show(getActivity(), false, null);
                        uploadPurchaseItemToServer(price, purchase, hasNotConSumedPurchase);
                    }
                }
        );
    }

    @Override
    public boolean onBackPressed() {
        // Back closes one overlay per press, the event layout before the package detail. The base
        // class handles back only when neither is visible.
        if (eventLayout.getVisibility() == View.VISIBLE) {
            eventLayout.setVisibility(View.GONE);
            return true;
        }
        if (packageDetailLayout.getVisibility() == View.VISIBLE) {
            packageDetailLayout.setVisibility(View.GONE);
            return true;
        }
        return super.onBackPressed();
    }

    /**
     * Callback for popup choices: the position in the shown list and the chosen object, which
     * callers cast to the type they expect.
     */
    public interface OnDialogValueListener {
        public void onValue(int position, Object object);
    }

    /**
     * Written only by connectTabJoy: false when a connect starts or fails, true on success.
     */
    boolean isTabJoyConnected = false;
    /**
     * Connects with SDK logging on only when DebugLogger.IS_DEBUG is true and with the member id
     * as user id. On success it goes straight on to requestTapjoy.
     */
    private void connectTabJoy() {
        isTabJoyConnected = false;
        Hashtable<String, Object> connectFlags = new Hashtable<>();
        connectFlags.put("TJC_OPTION_ENABLE_LOGGING", (DebugLogger.IS_DEBUG ? "true" : "false"));
        connectFlags.put("TJC_OPTION_USER_ID", LogInHelper.getSingleInstance().getLoggedInMemberUserId());
        ProgressDialogHelper.show(getActivity(), false, null);
        Tapjoy.connect(getActivity(),
                "YOUR_TAPJOY_SDK_KEY",
                connectFlags,
                new TJConnectListener() {
                    @Override
                    public void onConnectSuccess() {
                        DebugLogger.i("test","tapjoy connected");
                        isTabJoyConnected = true;
                        ProgressDialogHelper.dismiss();
                        // The connect dialog is closed before requestTapjoy opens its own, so the
                        // two do not overlap.
                        requestTapjoy();
                    }

                    @Override
                    public void onConnectFailure() {
                        isTabJoyConnected = false;
                        DebugLogger.i("test","tapjoy onConnectFailure");
                        ProgressDialogHelper.dismiss();
                    }
                });
        Tapjoy.setDebugEnabled(DebugLogger.IS_DEBUG);
    }

    /**
     * Every placement callback dismisses the progress dialog, so whichever fires first closes it.
     * Content is shown as soon as the request succeeds.
     */
    private void requestTapjoy() {
        ProgressDialogHelper.show(getActivity(), false, null);
        TJPlacement placement = new TJPlacement(getActivity(),
                "shop_freeheart",
                new TJPlacementListener() {
                    @Override
                    public void onRequestSuccess(TJPlacement placement) {
                        DebugLogger.i("test","TJPlacement onRequestSuccess");
                        ProgressDialogHelper.dismiss();
                        // showContent is called from the request-success callback itself, without
                        // waiting for onContentReady.
                        placement.showContent();
                    }

                    @Override
                    public void onRequestFailure(TJPlacement placement, TJError error) {
                        DebugLogger.i("test","TJPlacement onRequestFailure");
                        ProgressDialogHelper.dismiss();
                    }

                    @Override
                    public void onContentReady(TJPlacement placement) {
                        DebugLogger.i("test","TJPlacement onContentReady");
                        ProgressDialogHelper.dismiss();
                    }

                    @Override
                    public void onContentShow(TJPlacement placement) {
                        DebugLogger.i("test","TJPlacement onContentShow");
                        ProgressDialogHelper.dismiss();
                    }

                    @Override
                    public void onContentDismiss(TJPlacement placement) {
                        DebugLogger.i("test","TJPlacement onContentDismiss");
                        ProgressDialogHelper.dismiss();
                    }

                    @Override
                    public void onPurchaseRequest(TJPlacement placement, TJActionRequest request,
                                                  String productId) {
                        DebugLogger.i("test","TJPlacement onPurchaseRequest : " + productId);
                        ProgressDialogHelper.dismiss();
                    }

                    @Override
                    public void onRewardRequest(TJPlacement placement, TJActionRequest request,
                                                String itemId, int quantity) {
                        DebugLogger.i("test","TJPlacement onRewardRequest : " + itemId + ", " + quantity);
                        ProgressDialogHelper.dismiss();
                    }

                });

        placement.requestContent();
    }

    /**
     * Initialises the session on every tap, sets the market and member id, then opens the offer
     * list.
     */
    private void startAdSync() {
        FpangSession.init(getActivity());
        FpangSession.setMarket("google");
        String adSyncUserId = LogInHelper.getSingleInstance().getLoggedInMemberUserId();
        FpangSession.setUserId(adSyncUserId);
        FpangSession.showAdsyncList(getActivity());
    }

    private void startTnk() {
        // The member id is registered as the user name before the ad list opens.
        String tnkUserId = LogInHelper.getSingleInstance().getLoggedInMemberUserId();
        TnkSession.setUserName(getActivity(), tnkUserId);
        TnkSession.showAdList(getActivity());
    }

    private void startNas() {
        // Initialised on every tap before the wall opens with the member id.
        NASWall.init(getActivity(), false);
        String userId = LogInHelper.getSingleInstance().getLoggedInMemberUserId();
        NASWall.open(getActivity(), userId);
    }

    /**
     * Starts the Fyber SDK on every tap with the member id, then requests an offer wall. An
     * available ad opens at once with FYBER_OFFERWALL_REQUEST_CODE, while no ad or an error clears
     * offerWallIntent.
     */
    private void startFyber() {
        String userId = LogInHelper.getSingleInstance().getLoggedInMemberUserId();
        DebugLogger.e("userId" + userId);
        FyberLogger.enableLogging(DebugLogger.IS_DEBUG);
        Fyber
                .with("YOUR_FYBER_APP_ID", getActivity())
                .withUserId(userId)
                .withSecurityToken("YOUR_FYBER_SECURITY_TOKEN")
                .start();

        OfferWallRequester.create(new RequestCallback() {

            @Override
            public void onAdAvailable(Intent intent) {
                offerWallIntent = intent;
                startActivityForResult(offerWallIntent, FYBER_OFFERWALL_REQUEST_CODE);
                DebugLogger.e("TAG","Offers ard available");
            }

            @Override
            public void onAdNotAvailable(AdFormat adFormat) {
                offerWallIntent = null;
                DebugLogger.e("TAG","No ad available");
            }

            @Override
            public void onRequestError(RequestError requestError) {
                offerWallIntent = null;
                Log.e("TAG", "Something went wrong with the request: " + requestError.getDescription());
            }

        }).request(getActivity());
    }

    /**
     * Builds a message with the invite text, into which the app name is inserted, plus a web link
     * to the update URL. A parameter error is only logged, so the user sees no feedback.
     */
    private void sendKakaoTalkLink() {
        try {
            kakaoLink = KakaoLink.getKakaoLink(getActivity());
            KakaoTalkLinkMessageBuilder builder = kakaoLink.createKakaoTalkLinkMessageBuilder();
            builder.addText(getString(R.string.str_kakao_invite_message, getString(R.string.app_name)));
            builder.addWebLink(getString(R.string.app_name), ApplicationManageUtil.getUpdateUrl());
            kakaoLink.sendMessage(builder, getActivity());
        } catch (KakaoParameterException e) {
            Log.e("TAG", "KakaoTalk link failed: " + e.getMessage());
        }
    }
}
