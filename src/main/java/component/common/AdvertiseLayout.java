/*
 * Shows one advertisement either as a single tappable banner image or as an app-install card with
 * icon, name, description, heart reward and action button, depending on the ad type. A caller sets
 * the AdvertiseData with setAdvertise, then calls initInfo or updateViewState to fill the views,
 * and the click handlers read that same data later. On the install card, the visibility of the
 * heart count doubles as state: while it shows, the button sends an install request to the server
 * and then offers the store page; otherwise taps go to the registered link listener.
 */
package component.common;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrovan.android.dokidoki2.kr.R;

import data.AdvertiseData;

import server.IServerRequestResultListener;
import server.ServerAPIConstants;
import server.ServerRequest;
import server.worker.SimpleRequestWorker;

import util.ApplicationManageUtil;
import util.DebugLogger;
import util.DialogHelper;
import util.ImageHelper;
import util.NetworkStater;
import util.ProgressDialogHelper;

public class AdvertiseLayout extends LinearLayout {

    /**
     * Also cast to Activity for the dialogs in requestAppInstall, so the view must be built from
     * an Activity context when that path runs.
     */
    private Context mContext;
    /**
     * Null until setAdvertise is called; taps are ignored while it is null, but updateViewState
     * reads it without a check.
     */
    private AdvertiseData advertise;

    public interface ILinkButtonClickListener {
        void onLinkClicked(AdvertiseLayout advertiseLayout);
    }

    private ILinkButtonClickListener linkButtonClickListener;

    public void setLinkButtonClickListener(ILinkButtonClickListener listener) {
        this.linkButtonClickListener = listener;
    }

    private ImageView cpcImageView;
    private LinearLayout cpiLayout, viewLayout;
    private CircleImageView appImage;
    private TextView appName, appDescription;
    private Button linkButton;

    private TextView heartCountTextView;
    private TextView installCompleteTextView;

    public AdvertiseLayout(Context context) {
        this(context, null);
    }

    public AdvertiseLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_advertise, this, true);

        mContext = context;
        cpcImageView = (ImageView) findViewById(R.id.imageview_cpc);
        cpiLayout = (LinearLayout) findViewById(R.id.layout_cpi);
        viewLayout = (LinearLayout) findViewById(R.id.view_layout);
        appImage = (CircleImageView) findViewById(R.id.app_icon);
        appName = (TextView) findViewById(R.id.textview_appname);
        appDescription = (TextView) findViewById(R.id.textview_appdesc);
        linkButton = (Button) findViewById(R.id.button_link);
        linkButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (advertise == null) {
                    return;
                }

                // Only CPC goes straight to the listener; any other ad type takes the install
                // branch below.
                if (advertise.getAdType() == AdvertiseData.AD_TYPE.CPC) {
                    if (linkButtonClickListener != null) {
                        linkButtonClickListener.onLinkClicked(AdvertiseLayout.this);
                    }
                } else {
                    // setCPIInfo hides the heart count only for an installed app with reward state
                    // "N". A visible count therefore sends the install request, and a hidden one
                    // (the get-heart state) hands the tap to the listener.
                    if (heartCountTextView.getVisibility() == View.VISIBLE) {
                        requestAppInstall();
                    } else {
                        if (linkButtonClickListener != null) {
                            linkButtonClickListener.onLinkClicked(AdvertiseLayout.this);
                        }
                    }
                }
            }
        });
        heartCountTextView = (TextView) findViewById(R.id.textview_heartcount);
        installCompleteTextView = (TextView) findViewById(R.id.textview_install_complete);
    }

    /**
     * Posts the install request for this ad's index, and needs mContext to be an Activity. Without
     * a network connection, only the network-check dialog is shown.
     */
    private void requestAppInstall() {
        if (NetworkStater.getInstance().isNetworkConnected()) {
            // Both callbacks dismiss the progress dialog shown below before showing the server's
            // result popup.
            final ServerRequest request = (new SimpleRequestWorker()).request(ServerAPIConstants.URL.AD_INSTALL + "/?ad_idx=" + advertise.getIndex(), null, new IServerRequestResultListener() {
                @Override
                public void onRequestFailed(ServerRequest request) {
                    ProgressDialogHelper.dismiss();
                    DialogHelper.getInstance().showServerResultPopupProcess(((Activity) mContext), request, "", null);
                }

                @Override
                public void onRequestCompleted(ServerRequest request) {
                    ProgressDialogHelper.dismiss();
                    // Marks the reward state "N" locally. The views pick this up only on the next
                    // updateViewState, which then shows the get-heart state if the app is
                    // installed.
                    advertise.setRewardCompleted("N");
                    DialogHelper.getInstance().showServerResultPopupProcess(((Activity) mContext), request, "", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tapping the result popup opens the store details page for the ad's
                            // package through ACTION_VIEW.
                            String url = "market://details?id="+advertise.getPackageName();
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url));
                            mContext.startActivity(intent);
                        }
                    });
                }
            });

            // A progress dialog appears only when a request object came back. Cancelling it
            // cancels the request.
            if (request != null) {
                ProgressDialogHelper.show((Activity) mContext, true, new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        request.cancel();
                    }
                });
            }
        } else {
            DialogHelper.getInstance().showNetWorkCheckDialog(((Activity) mContext));
        }
    }

    public void setAdvertise(AdvertiseData advertise) {
        this.advertise = advertise;
    }

    public AdvertiseData getAdvertise() {
        return advertise;
    }

    /**
     * Returns without touching the views when no advertise is set, and otherwise defers to
     * updateViewState.
     */
    public void initInfo() {
        if (advertise == null) {
            return;
        }

        updateViewState();
    }

    /**
     * Requires a non-null advertise. Only CPI builds the install card; every other type, CPC
     * included, gets the banner.
     */
    public void updateViewState() {
        // 기준에 따라 CPC인지 CPI인지 결정
        boolean isCPIAds = advertise.getAdType() == AdvertiseData.AD_TYPE.CPI;

        if (isCPIAds) {
            setCPIInfo();
        } else {
            setCPCInfo();
        }
    }

    /**
     * Shows the big square image as a tappable banner and hides the install card. The click
     * listener is set again on each call, replacing the previous one.
     */
    private void setCPCInfo() {
        DebugLogger.i("test", "setCPCInfo");
        cpcImageView.setVisibility(View.VISIBLE);
        cpcImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (linkButtonClickListener != null) {
                    linkButtonClickListener.onLinkClicked(AdvertiseLayout.this);
                }
            }
        });

        cpiLayout.setVisibility(View.GONE);

        String imageUrl = advertise.getImagePath();
        ImageHelper.getInstance().setSquareImage(imageUrl, cpcImageView, ImageHelper.IMAGE_TYPE.BIG);
    }

    /**
     * Checks whether the ad's package is installed on every call, so calling updateViewState again
     * after an install changes the card.
     */
    private void setCPIInfo() {
        cpcImageView.setVisibility(View.GONE);
        cpiLayout.setVisibility(View.VISIBLE);

        String imageUrl = advertise.getImagePath();
        ImageHelper.getInstance().setCircleImage(imageUrl, appImage);

        appName.setText(advertise.getAppName());
        appDescription.setText(advertise.getAppDescription());

        boolean isInstalled = ApplicationManageUtil.isPackageInstalled(advertise.getPackageName());
        String rewardCompleted = advertise.getRewardCompleted();
        // True only for the exact string "N"; null, empty or any other value gives the install
        // state. Example: an installed app with "N" gives a selected card, the get-heart button
        // and the install-complete label, while an installed app with "Y" still gives the install
        // button and "+ n" hearts.
        boolean isCompleted = !TextUtils.isEmpty(rewardCompleted) && rewardCompleted.equals("N");
        if (isCompleted && isInstalled) {
            viewLayout.setSelected(true);

            linkButton.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_advertise_getheart_button));
            linkButton.setText(mContext.getString(R.string.get_heart));

            heartCountTextView.setVisibility(View.GONE);
            installCompleteTextView.setVisibility(View.VISIBLE);
        } else {
            viewLayout.setSelected(false);

            linkButton.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_advertise_button));
            linkButton.setText(mContext.getString(R.string.app_install));
            heartCountTextView.setText("+ " + advertise.getHeartCount());

            heartCountTextView.setVisibility(View.VISIBLE);
            installCompleteTextView.setVisibility(View.GONE);
        }
    }
}
