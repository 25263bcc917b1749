package com.belrovan.android.dokidoki2.kr;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Full-screen album: swipes through the image URLs given in ALBUM_IMAGE_URL_LIST. The optional
 * NICKNAME (the album owner's) is shown above the images; without it the label stays hidden.
 * The optional START_POSITION picks the image shown first (else the first one).
 */
public class AlbumPreviewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_preview);

        ArrayList<String> imageUrlList = getIntent().getStringArrayListExtra("ALBUM_IMAGE_URL_LIST");
        String nickname = getIntent().getStringExtra("NICKNAME");

        ImagePagerAdapter adapter = new ImagePagerAdapter(this);
        if (imageUrlList != null) {
            adapter.setData(imageUrlList);
        }
        ViewPager viewPager = (ViewPager) findViewById(R.id.album_preview_pager);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(getIntent().getIntExtra("START_POSITION", 0));

        TextView nicknameTextView = (TextView) findViewById(R.id.album_preview_nickname);
        if (!TextUtils.isEmpty(nickname)) {
            nicknameTextView.setText(nickname);
            nicknameTextView.setVisibility(View.VISIBLE);
        }
    }
}
