/*
 * Lets a subclass get a 1:1 cropped image from the camera, the gallery or an incoming share
 * intent, and hands the result over through onImageSelected. showPhotoSavePopup and
 * showSelectPopup check permissions and start an ImageChooserManager. Its result comes back
 * through onActivityResult and the ImageChooserListener callbacks. The chosen original file is
 * loaded into a CropImageView inside the layout the subclass must first pass to setCropLayout, and
 * the crop button writes the result as a PNG in the cache directory on a worker thread. The
 * chooser type, capture path and chosen paths are kept in instance state so a recreated activity
 * can still finish a pending capture, and one progress dialog spans the chooser and crop steps.
 */
package com.belrovan.android.dokidoki2.kr;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.isseiaoki.simplecropview.CropImageView;
import com.isseiaoki.simplecropview.callback.CropCallback;
import com.isseiaoki.simplecropview.callback.LoadCallback;
import com.isseiaoki.simplecropview.util.Utils;
import com.kbeanie.imagechooser.api.BChooserPreferences;
import com.kbeanie.imagechooser.api.ChosenImage;
import com.kbeanie.imagechooser.api.ChosenImages;
import com.kbeanie.imagechooser.api.ImageChooserListener;
import com.kbeanie.imagechooser.api.ImageChooserManager;
import com.kbeanie.imagechooser.api.IntentUtils;

import component.popup.ConfirmPopup;
import component.popup.PhotoSavePopup;

import java.io.File;
import java.io.OutputStream;
import java.util.ArrayList;

import permissioncheck.PermissionListener;

import util.DebugLogger;
import util.ImageHelper;
import util.PermissionHelper;
import util.ProgressDialogHelper;

/**
 * Subclasses implement onImageSelected and must call setCropLayout before a chosen image reaches
 * cropImage, because cropView and both buttons are used without null checks.
 */
public abstract class ImageSelectActivity extends Activity implements ImageChooserListener{

    public static final String TAG = "ImageSelectActivity";

    /**
     * Request code of the chooser last started, set to 291 or 294 by startSelectImage and
     * startCamera; it is saved in instance state so reinitializeImageChooser can rebuild the
     * manager with it.
     */
    private int chooserType;
    private ImageChooserManager imageChooserManager;
    /**
     * Output path returned by choose(); it is given back to reinitialize so a manager rebuilt
     * after recreation can still locate the capture.
     */
    private String filePath;
    private String originalFilePath;
    private String thumbnailFilePath;
    private String thumbnailSmallFilePath;
    /**
     * Set once a chosen image arrives; it is saved and restored together with the three path
     * fields below.
     */
    private boolean isActivityResultOver = false;

    LinearLayout cropLayout;
    CropImageView cropView;
    TextView cropButton;
    TextView rotateButton;
    /**
     * True from the moment the crop layout is shown until the cropped image is delivered; a crop
     * error does not reset it.
     */
    boolean useCrop = false;

    /**
     * Called on the UI thread with the saved crop file's path and the cropped bitmap, just before
     * the crop layout is hidden.
     */
    public abstract void onImageSelected(String path, Bitmap bitmap);

    public void setCropLayout(LinearLayout layout){
        cropLayout = layout;
        // Consume clicks so they don't reach the views behind the crop layout
        cropLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        cropView = (CropImageView)cropLayout.findViewById(R.id.CropImageView);
        // getPixelToDp divides by the density ratio, so 300 at 480 dpi becomes 100.
        cropView.setMinFrameSizeInDp(getPixelToDp(300));
        // Caps the cropped output at 2048 per side and fixes the frame ratio at 1:1.
        cropView.setOutputMaxSize(2048, 2048);
        cropView.setCustomRatio(1, 1);
        cropButton = (TextView)cropLayout.findViewById(R.id.Button_crop);
        rotateButton = (TextView)cropLayout.findViewById(R.id.Button_rotate);
    }

    private int getPixelToDp(int value){
        float valueDp = 0;
        // The density ratio is densityDpi over 160; any failure leaves valueDp at 0, which gives a
        // zero minimum frame size.
        try{
            valueDp = (float)value / (getResources().getDisplayMetrics().densityDpi / (float)DisplayMetrics.DENSITY_DEFAULT);
        }catch (Exception e){}
        // The cast truncates: 300 at 420 dpi gives 114.28..., which is returned as 114.
        return (int)valueDp;
    }

    private void cropImage(String path) {
        Uri originUri = null;
        // A null path makes the File constructor throw; the catch leaves originUri null, and the
        // method returns without showing a dialog or the crop view.
        try {
            originUri = Uri.fromFile(new File(path));
        } catch (Exception e) {
        }

        if (originUri != null){
            ProgressDialogHelper.show(ImageSelectActivity.this);
            // Loading is asynchronous, so the crop layout becomes visible only after the image has
            // loaded; a load error only dismisses the dialog.
            cropView.load(originUri).execute(new LoadCallback() {
                @Override
                public void onSuccess() {
                    ProgressDialogHelper.dismiss();
                    showCropView();
                }

                @Override
                public void onError(Throwable e) {
                    ProgressDialogHelper.dismiss();
                }
            });
        }
    }

    private void showCropView(){
        // The listeners are set again on each call, replacing those set for an earlier image.
        cropLayout.setVisibility(View.VISIBLE);
        useCrop = true;
        cropButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProgressDialogHelper.show(ImageSelectActivity.this);
                // The view does the cropping, and the bitmap arrives in onSuccess to be written to
                // a file below.
                cropView.startCrop(null, new CropCallback() {
                    @Override
                    public void onSuccess(final Bitmap cropped) {
                        DebugLogger.e("test", "mCropCallback onSuccess");
                        // The file write runs off the UI thread; only the call to onImageSelected
                        // and the layout changes go back to it through runOnUiThread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                OutputStream outputStream = null;
                                try {
                                    // Each crop gets a new timestamped cache file, so earlier
                                    // results are not overwritten.
                                    final Uri fileUri = createSaveUri();
                                    outputStream = getContentResolver().openOutputStream(fileUri);
                                    // PNG is lossless, so the quality value of 100 has no effect
                                    // on the output.
                                    cropped.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ProgressDialogHelper.dismiss();
                                            String path = fileUri.getPath();
                                            onImageSelected(path, cropped);
                                            cropLayout.setVisibility(View.GONE);
                                            useCrop = false;
                                        }
                                    });
                                } catch (final Exception e) {
                                    e.printStackTrace();
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // This crop callback's onError: its message, dialog dismissed.
                                            onError(e);
                                        }
                                    });
                                } finally {
                                    // Closes the stream whether or not the write succeeded, after
                                    // the UI work has been posted.
                                    Utils.closeQuietly(outputStream);
                                }
                            }
                        }).start();
                    }
                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(ImageSelectActivity.this, "사진을 사용할 수 없습니다. 다른 사진을 선택해 주세요!", Toast.LENGTH_SHORT).show();
                        ProgressDialogHelper.dismiss();
                    }
                }, null);
            }
        });

        rotateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each press turns the image a further 90 degrees.
                cropView.rotateImage(CropImageView.RotateDegrees.ROTATE_90D);
            }
        });
    }

    private Uri createSaveUri() {
        // The name has no extension; a crop made at 123456 ms is saved as cropped123456 in the
        // cache directory.
        return Uri.fromFile(new File(this.getCacheDir(), "cropped" + System.currentTimeMillis()));
    }

    /**
     * Type 1 first shows an information confirm popup; confirming it and cancelling it both lead
     * to the source popup, and any other type goes there directly.
     */
    public void showPhotoSavePopup(int type){
        if (type == 1){
            ConfirmPopup confirmPopup = new ConfirmPopup(this);
            confirmPopup.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    showSelectPopup();
                }
            });
            confirmPopup.showPopup(getString(R.string.infomation),
                    getString(R.string.photo_regist_alert),
                    getString(R.string.photo_regist),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            showSelectPopup();
                        }
                    });
        }else{
            showSelectPopup();
        }
    }

    private void showSelectPopup(){
        // The first listener starts the camera and the second the gallery, each only after its
        // permission check passes; a denial does nothing, and the third argument is null.
        new PhotoSavePopup(this).showPopup(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PermissionHelper.checkTakePhotoPermission(ImageSelectActivity.this, new PermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        ImageSelectActivity.this.startCamera();
                    }
                    @Override
                    public void onPermissionDenied(ArrayList<String> deinedPermissions) {
                    }
                });
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PermissionHelper.checkReadAlbumPermission(ImageSelectActivity.this, new PermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        ImageSelectActivity.this.startSelectImage();
                    }
                    @Override
                    public void onPermissionDenied(ArrayList<String> deinedPermissions) {
                    }
                }, getString(R.string.photo_permission_denied_message));
            }
        }, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An incoming intent that carries an action, a type and extras is submitted straight to a
        // chooser manager.
        checkForSharedImage(getIntent());
        BChooserPreferences preferences = new BChooserPreferences(ImageSelectActivity.this);
        // Names the folder used by the chooser library; onDestroy deletes the same folder.
        preferences.setFolderName("doki_temp");
    }

    /**
     * Used when onActivityResult arrives with no manager, as after the activity was recreated; it
     * relies on chooserType and filePath having been restored.
     */
    private void reinitializeImageChooser() {
        imageChooserManager = new ImageChooserManager(this, chooserType, true);
        Bundle extras = new Bundle();
        extras.putBoolean(Intent.EXTRA_ALLOW_MULTIPLE, false);
        imageChooserManager.setExtras(extras);
        imageChooserManager.setImageChooserListener(this);
        // Passing the saved filePath lets the rebuilt manager find the output of the chooser that
        // was started before recreation.
        imageChooserManager.reinitialize(filePath);
    }

    private void startCamera(){
        // This value is also the request code that onActivityResult matches.
        this.chooserType = 294;
        imageChooserManager = new ImageChooserManager(this, chooserType, false);
        imageChooserManager.setImageChooserListener(this);
        try {
            ProgressDialogHelper.show(this, false, null);
            // The returned path is stored so that it survives recreation through
            // onSaveInstanceState.
            filePath = imageChooserManager.choose();
        } catch (Exception e) {
            e.printStackTrace();
            ProgressDialogHelper.dismiss();
        }
    }

    private void startSelectImage(){
        this.chooserType = 291;
        imageChooserManager = new ImageChooserManager(this, chooserType, false);
        imageChooserManager.clearOldFiles();
        Bundle extras = new Bundle();
        extras.putBoolean(Intent.EXTRA_ALLOW_MULTIPLE, false);
        imageChooserManager.setExtras(extras);
        imageChooserManager.setImageChooserListener(this);
        imageChooserManager.clearOldFiles();
        try {
            // Cancellation or an unrelated result dismisses this dialog in onActivityResult;
            // otherwise the chooser callbacks dismiss it, or the catch below if it cannot start.
            ProgressDialogHelper.show(this, false, null);
            filePath = imageChooserManager.choose();
        } catch (Exception e) {
            e.printStackTrace();
            ProgressDialogHelper.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only an OK result with one of the two chooser request codes is passed on; every other
        // result just dismisses the dialog shown by startCamera or startSelectImage.
        if (resultCode == RESULT_OK) {
            if (requestCode == 291 || requestCode == 294) {
                if (imageChooserManager == null) {
                    reinitializeImageChooser();
                }
                // submit processes the result and answers through onImageChosen, onImagesChosen or
                // onError.
                imageChooserManager.submit(requestCode, intent);
            } else {
                ProgressDialogHelper.dismiss();
            }
        }else {
            ProgressDialogHelper.dismiss();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // These keys must match the ones read in onRestoreInstanceState.
        outState.putBoolean("activity_result_over", isActivityResultOver);
        outState.putInt("chooser_type", chooserType);
        outState.putString("media_path", filePath);
        outState.putString("orig", originalFilePath);
        outState.putString("thumb", thumbnailFilePath);
        outState.putString("thumbs", thumbnailSmallFilePath);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("chooser_type")) {
                chooserType = savedInstanceState.getInt("chooser_type");
            }
            if (savedInstanceState.containsKey("media_path")) {
                filePath = savedInstanceState.getString("media_path");
            }
            // The three path keys are always written together with activity_result_over, so its
            // presence is used to restore them as a group.
            if (savedInstanceState.containsKey("activity_result_over")) {
                isActivityResultOver = savedInstanceState.getBoolean("activity_result_over");
                originalFilePath = savedInstanceState.getString("orig");
                thumbnailFilePath = savedInstanceState.getString("thumb");
                thumbnailSmallFilePath = savedInstanceState.getString("thumbs");
            }
        }
        DebugLogger.i(TAG, "Restoring Stuff");
        DebugLogger.i(TAG, "File Path: " + filePath);
        DebugLogger.i(TAG, "Chooser Type: " + chooserType);
        DebugLogger.i(TAG, "Activity Result Over: " + isActivityResultOver);
        super.onRestoreInstanceState(savedInstanceState);
    }

    private void checkForSharedImage(Intent intent) {
        // All four values must be present; a plain launch intent without extras is ignored.
        if (intent != null && intent.getAction() != null && intent.getType() != null &&  intent.getExtras() != null) {
            Intent sharingIntent = IntentUtils.getIntentForMultipleSelection(intent);
            // A separate local manager with type 291 is used, so the imageChooserManager field is
            // left untouched.
            ImageChooserManager manager = new ImageChooserManager(this, 291);
            manager.setImageChooserListener(this);
            manager.submit(291, sharingIntent);
        }
    }

    @Override
    public void onImageChosen(final ChosenImage image) {
        // Posted to the UI thread because cropImage touches views and the progress dialog.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ProgressDialogHelper.dismiss();
                if (image != null) {
                    isActivityResultOver = true;
                    originalFilePath = image.getFilePathOriginal();
                    thumbnailFilePath = image.getFileThumbnail();
                    thumbnailSmallFilePath = image.getFileThumbnailSmall();
                    DebugLogger.i(TAG, "Chosen Image: O - " + originalFilePath);
                    DebugLogger.i(TAG, "Chosen Image: T - " + thumbnailFilePath);
                    DebugLogger.i(TAG, "Chosen Image: Ts - " + thumbnailSmallFilePath);
                    // The crop view loads the original file, not a thumbnail.
                    cropImage(originalFilePath);
                } else {
                    DebugLogger.i(TAG, "Chosen Image: Is null");
                }
            }
        });
    }

    @Override
    public void onImagesChosen(final ChosenImages images) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ProgressDialogHelper.dismiss();
                DebugLogger.i(TAG, "On Images Chosen: " + images.size());
                // Only the first image is used; since this already runs on the UI thread, the
                // runOnUiThread call in onImageChosen runs its runnable at once.
                onImageChosen(images.getImage(0));
            }
        });
    }

    @Override
    public void onError(final String reason) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Dismisses the dialog and shows the library's reason as a long toast.
                ProgressDialogHelper.dismiss();
                DebugLogger.i(TAG, "onError : " + reason);
                Toast.makeText(ImageSelectActivity.this, reason, Toast.LENGTH_LONG).show();
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the temporary chooser folder named in onCreate when the activity finishes; a
        // recreated activity still needs the pending capture kept there.
        if (isFinishing()) {
            ImageHelper.deleteFolder("doki_temp");
        }
    }
}
