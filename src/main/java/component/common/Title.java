/*
 * Builds a reusable title bar by inflating the title layout into this horizontal container and
 * holding references to its back button, right text button, help and report icons, profile image
 * and store heart area. The title text comes from the dokiTitle XML attribute or from setTitle.
 * Each setX method makes its control visible and attaches the caller's listener; no method here
 * hides a control again. The profile methods read the logged-in user through LogInHelper and pass
 * the result to ImageHelper to draw a circular image.
 */
package component.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrovan.android.dokidoki2.kr.R;

import util.ImageHelper;
import util.LogInHelper;

public class Title extends LinearLayout {


    private Button backButton, rightTextButton;
    private ImageView pickMeHelpImageView, userReportImageView;
    private TextView titleText;
    private Context context;

    /**
     * Heart count label, profile image and the clickable store heart container, filled by the
     * store heart and profile methods below.
     */
    private TextView tv_store_heart_count;
    private CircleImageView iv_profile_img;
    private LinearLayout layout_store_heart;

    public Title(Context context) {
        super(context);
        initView(context);
    }


    /**
     * initView must run before getAttrs, because getAttrs reads the context field that initView
     * sets. The one-argument constructor skips attributes, so its title stays empty until setTitle
     * is called.
     */
    public Title(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        getAttrs(attrs);
    }

    private void initView(Context context) {
        this.context = context;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View titleLayoutView = inflater.inflate(R.layout.title, this, true);

        backButton = titleLayoutView.findViewById(R.id.button_title_back);
        rightTextButton = titleLayoutView.findViewById(R.id.button_title_right);
        pickMeHelpImageView = titleLayoutView.findViewById(R.id.pickme_help);
        userReportImageView = titleLayoutView.findViewById(R.id.user_report);
        layout_store_heart = titleLayoutView.findViewById(R.id.layout_store_heart);
        tv_store_heart_count = titleLayoutView.findViewById(R.id.tv_store_heart_count);
        iv_profile_img = titleLayoutView.findViewById(R.id.iv_profile_img);
        // The title TextView id comes from a different resource class than the other views;
        // setTitle and setTypeArray both rely on this lookup.
        titleText = this.findViewById(com.fpang.R.id.title);
    }

    private void getAttrs(AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DokiDokiTitle);
        setTypeArray(typedArray);
        // The string has already been read in setTypeArray, so the TypedArray can be recycled here
        // and must not be used after this point.
        typedArray.recycle();
    }

    private void setTypeArray(TypedArray typedArray) {
        // getString returns null when the attribute is absent, and TextView shows null as empty
        // text.
        String title = typedArray.getString(R.styleable.DokiDokiTitle_dokiTitle);
        // 타이틀 텍스트 뷰 설정
        titleText = this.findViewById(com.fpang.R.id.title);
        titleText.setText(title);
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    public void setRightTextButton(String text, OnClickListener listener) {
        rightTextButton.setVisibility(VISIBLE);
        rightTextButton.setText(text);
        rightTextButton.setOnClickListener(listener);
    }

    public void setBackButton(OnClickListener listener) {
        backButton.setVisibility(VISIBLE);
        backButton.setOnClickListener(listener);
    }

    /*내 프로필 이미지*/
    public void setUserProfileImg(OnClickListener listener) {

        // The URL is built from the logged-in member's id and thumbnail URL, so a logged-in user
        // must be available when this is called.
        String imageUrl = ImageHelper.getInstance().getImageUrl(LogInHelper.getSingleInstance().getLoggedInMemberUserId(), LogInHelper.getSingleInstance().getLoggedInUser().getThumbUrl());

        iv_profile_img.setVisibility(VISIBLE);
        iv_profile_img.setOnClickListener(listener);
        // The view is made visible and clickable before this check, so with an empty URL it still
        // responds to taps; only the image load is skipped.
        if (TextUtils.isEmpty(imageUrl)) return;
        ImageHelper.getInstance().setCircleImage(imageUrl, iv_profile_img);
    }

    public void refreshProfileImg() {
        // Unlike setUserProfileImg, this passes the URL on without an emptiness check and leaves
        // the click listener unchanged.
        String imageUrl = ImageHelper.getInstance().getImageUrl(LogInHelper.getSingleInstance().getLoggedInMemberUserId(), LogInHelper.getSingleInstance().getLoggedInUser().getThumbUrl());
        ImageHelper.getInstance().setCircleImage(imageUrl, iv_profile_img);
        iv_profile_img.setVisibility(VISIBLE);
    }

    public void setUserReportImageView(OnClickListener listener) {
        userReportImageView.setVisibility(VISIBLE);
        userReportImageView.setOnClickListener(listener);
    }

    public void showPickMeGuideView(OnClickListener listener) {
        pickMeHelpImageView.setVisibility(VISIBLE);
        pickMeHelpImageView.setOnClickListener(listener);
    }

    /*스토어 하트 버튼*/
    public void setStoreHeartLayout(OnClickListener listener) {
        layout_store_heart.setVisibility(VISIBLE);
        layout_store_heart.setOnClickListener(listener);
    }

    public void setStoreHeartCount(int count) {
        // The count is shown as plain decimal text; for example, 12 becomes "12".
        tv_store_heart_count.setText(String.valueOf(count));
    }
}
