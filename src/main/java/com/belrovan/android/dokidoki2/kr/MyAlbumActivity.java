/*
 * Lets the signed-in user edit and save their profile photos. The photo grid is filled from the
 * UID, IMAGE_FILE_DATA and GENDER extras, and images picked through the parent ImageSelectActivity
 * arrive in onImageSelected. Tapping a filled slot opens AlbumPreviewActivity. Saving needs at
 * least two photos: changed images are uploaded first, then all four original and thumbnail file
 * names are sent to the server and the cached user is updated. A progress dialog covers the save,
 * and whichever callback ends it dismisses it.
 */
package com.belrovan.android.dokidoki2.kr;

import amazon.AmazonImageProcessRequest;
import amazon.IImageUploadListener;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import component.common.ImageSelectLayout;
import component.common.Title;

import data.ImageFileNameData;
import data.User;

import ga.GAHelper;

import java.util.ArrayList;
import java.util.HashMap;

import server.IServerRequestResultListener;
import server.ServerAPIConstants;
import server.ServerRequest;
import server.worker.SimpleRequestWorker;

import util.DebugLogger;
import util.DialogHelper;
import util.LogInHelper;
import util.NetworkStater;
import util.ProgressDialogHelper;

public class MyAlbumActivity extends ImageSelectActivity {

    ImageSelectLayout imageSelectLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_my_album);

        if( !DebugLogger.IS_DEBUG ) {
            // In non-debug builds FLAG_SECURE keeps this window out of screenshots and screen
            // recordings.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }

        GAHelper.sendScreenView("MYPROFILE_EDIT_PHOTO");

        initUi();
    }

    private void initUi(){

        Title title = (Title) findViewById(R.id.layout_title);
        title.setBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title.setRightTextButton(getString(R.string.str_20a_saveInfo), new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                uploadImageToServer();
            }
        });

        imageSelectLayout = (ImageSelectLayout) findViewById(R.id.layout_image_select);

        // Hands the crop container to the parent class; onBackPressed hides it again while
        // cropping.
        setCropLayout( (LinearLayout) findViewById(R.id.layout_crop) );

        Intent intent = getIntent();
        String userId = intent.getStringExtra("UID");
        ImageFileNameData imageFileNameData = intent.getParcelableExtra("IMAGE_FILE_DATA");
        String userGender = intent.getStringExtra("GENDER");

        imageSelectLayout.setListener(new ImageSelectLayout.IShowImageSelectPopupListener() {
            @Override
            public void showImageSelectPopup(int position) {

                // Opens the inherited photo-choice popup for the tapped slot.
                showPhotoSavePopup(position);

            }

            @Override
            public void onImageSelected(final ArrayList<String> albumImageUrlList, final int startPosition) {

                // A null or empty list opens nothing.
                if (albumImageUrlList == null || albumImageUrlList.size() <= 0) {
                    return;
                }

                Intent intent = new Intent(MyAlbumActivity.this, AlbumPreviewActivity.class);
                intent.putStringArrayListExtra("ALBUM_IMAGE_URL_LIST", albumImageUrlList );
                // startPosition is the tapped photo's slot, counted from 1.
                intent.putExtra("START_POSITION", startPosition - 1);
                startActivity(intent);
            }
        });
        imageSelectLayout.setImageInfo( userId, imageFileNameData );
        imageSelectLayout.setGender(userGender);
    }

    private void uploadImageToServer(){

        if( !NetworkStater.getInstance().isNetworkConnected() ) {
            DialogHelper.getInstance().showNetWorkCheckDialog(this);
            return;
        }

        int photoCount = imageSelectLayout.getRegisteredPhotoCount();

        // Fewer than two registered photos blocks saving with a toast: one photo stops here, and
        // two or more continue.
        if ( photoCount < 2 ) {

            Toast.makeText(this, getString(R.string.str_check_image), Toast.LENGTH_SHORT).show();
            return;
        }

        String userId = LogInHelper.getSingleInstance().getLoggedInMemberUserId();
        // With no changed image, only the file names are sent. Otherwise the new images are
        // uploaded first, and the names are sent from onImageUploaded.
        if ( !imageSelectLayout.isImageChanged() ) {

            requestPhotoInfoUpLoad();
        } else {
            //통신 이미지 업로드
            imageSelectLayout.uploadSelectedImage( userId , new IImageUploadListener() {
                @Override
                public void onImageUploaded(AmazonImageProcessRequest request) {
                    requestPhotoInfoUpLoad();
                }

                @Override
                public void onImageUploadFailed(AmazonImageProcessRequest request) {
                    // Shows the upload's own message when it has one, else a generic error, then
                    // dismisses the progress dialog; nothing is sent to the server.
                    String showMessage = request.getResult();
                    if( !TextUtils.isEmpty(showMessage) ) {
                        Toast.makeText(MyAlbumActivity.this, showMessage, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(MyAlbumActivity.this, getString(R.string.str_image_upload_error), Toast.LENGTH_SHORT).show();
                    }

                    ProgressDialogHelper.dismiss();
                }
            });
        }

        // Shown right after the request starts, on both branches. Each failure callback and the
        // final success path dismiss it.
        ProgressDialogHelper.show(MyAlbumActivity.this, false, null);

    }

    private void requestPhotoInfoUpLoad(){

        SimpleRequestWorker worker = new SimpleRequestWorker();
        HashMap<String, String> param = new HashMap<String, String>();

        // On the upload path this is read inside onImageUploaded, after the upload finished.
        final ImageFileNameData fileNameData = imageSelectLayout.getFileNameData();

        param.put("pic_1", ""+ fileNameData.getPhoto1OriginFileName() );
        param.put("pic_2", ""+ fileNameData.getPhoto2OriginFileName() );
        param.put("pic_3", ""+ fileNameData.getPhoto3OriginFileName() );
        param.put("pic_4", ""+ fileNameData.getPhoto4OriginFileName() );

        param.put("thumb_1", ""+ fileNameData.getPhoto1thumbFileName() );
        param.put("thumb_2", ""+ fileNameData.getPhoto2thumbFileName() );
        param.put("thumb_3", ""+ fileNameData.getPhoto3thumbFileName() );
        param.put("thumb_4", ""+ fileNameData.getPhoto4thumbFileName() );

        worker.request(ServerAPIConstants.URL.SET_PROFILE_IMAGE, param, new IServerRequestResultListener() {
            @Override
            public void onRequestFailed(ServerRequest request) {

                ProgressDialogHelper.dismiss();
                DialogHelper.getInstance().showServerResultPopupProcess(MyAlbumActivity.this, request, "", null);
            }

            @Override
            public void onRequestCompleted(ServerRequest request) {



                final Intent intent = new Intent();
                // A user still at READY is set to ACTIVE and the result carries REFRESH_ACCOUNT 4;
                // any other level gets 3.
                if( LogInHelper.getSingleInstance().getLoggedInUser().getUserLevel() == User.LEVEL.READY) {
                    LogInHelper.getSingleInstance().getLoggedInUser().setUserLevel(User.LEVEL.ACTIVE);
                    intent.putExtra("REFRESH_ACCOUNT", 4);
                } else {
                    intent.putExtra("REFRESH_ACCOUNT", 3);
                }

                // The cached user's thumbnail becomes the first slot's thumbnail file name.
                LogInHelper.getSingleInstance().getLoggedInUser().setThumbUrl(fileNameData.getPhoto1thumbFileName() );


                imageSelectLayout.resetImageState();

                ProgressDialogHelper.dismiss();
                // The result intent is set only when the popup's button is clicked; the screen
                // itself stays open until the user leaves it.
                DialogHelper.getInstance().showServerResultPopupProcess(MyAlbumActivity.this, request, "", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setResult(RESULT_OK, intent);
                    }
                });
            }
        });

    }

    @Override
    public void onImageSelected( final String imagePath, Bitmap bitmap ) {

        //select image to album manager
        imageSelectLayout.setPhotoImageDrawable( imagePath, bitmap );
    }

    @Override
    public void onBackPressed() {
        // While cropping, back hides the crop view and clears useCrop instead of leaving the
        // screen.
        if( useCrop ){
            cropLayout.setVisibility(View.GONE);
            useCrop = false;
        } else {
           super.onBackPressed();
        }
    }
}
