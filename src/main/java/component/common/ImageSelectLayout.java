/*
 * Presents four photo slots with sample pictures, lets the user pick, replace or delete photos,
 * and uploads the changed ones. Tapping a slot frame stores its id in clickedPhotoLayoutResId and
 * asks the registered listener to show a picker; the host then hands the chosen image back through
 * setPhotoImageDrawable, which fills that stored slot. setImageInfo loads existing server photos.
 * The per-slot file paths, changed flags and registeredPhotoCount are state shared by the
 * registration checks, deletion and upload. uploadSelectedImage sends only slots that are both
 * filled and changed, writes the returned file names into fileNameData, and reports one success to
 * the caller's listener.
 */
package component.common;

import amazon.AmazonImageProcessRequest;
import amazon.IImageUploadListener;
import amazon.ImageUploadRequestWorker;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrovan.android.dokidoki2.kr.R;

import data.ImageFileNameData;

import java.util.ArrayList;

import util.ImageHelper;
import util.LogInHelper;

/**
 * 사진등록 화면
 */
public class ImageSelectLayout extends LinearLayout {
    /**
     * Matches the four photo frames that the constructor looks up and wires.
     */
    public static final int IMAGE_COUNT = 4;

    /**
     * Both callbacks receive the slot number 1 to 4, not a zero-based index.
     */
    public interface IShowImageSelectPopupListener{
        void showImageSelectPopup(int identifier);
        void onImageSelected(ArrayList<String> imageUlrList, int currentPos);
    }

    /**
     * May stay null; every call through it is guarded, so taps then do nothing beyond updating the
     * target slot.
     */
    private IShowImageSelectPopupListener showImageSelectPopupListener;

    private ImageView sample1ImageView;
    private ImageView sample2ImageView;
    private final FrameLayout photo1Layout;
    private final FrameLayout photo2Layout;
    private final FrameLayout photo3Layout;
    private final FrameLayout photo4Layout;
    /**
     * Only slots 1 and 2 have an under-flag layout, so the flag handling in the fill, delete and
     * load paths covers just those two.
     */
    private FrameLayout underFlag1Layout;
    private FrameLayout underFlag2Layout;
    private Button photo1DeleteButton;
    private Button photo2DeleteButton;
    private Button photo3DeleteButton;
    private Button photo4DeleteButton;
    /**
     * Badge text shown while a slot is empty; it is hidden when a photo is placed and shown again
     * after deletion.
     */
    private TextView flag1TextView;
    private TextView flag2TextView;
    private TextView flag3TextView;
    private TextView flag4TextView;

    /**
     * 등록사진 수
     */
    private int registeredPhotoCount = 0;

    /**
     * 사진 경로들
     */
    private String photo1FilePath = "";
    /**
     * An empty string marks an empty slot, and each isPhotoNRegistered reads exactly that. Paths
     * are server URLs after setImageInfo, or whatever selectedImageUrl the host passed after a
     * pick.
     */
    private String photo2FilePath = "";
    private String photo3FilePath = "";
    private String photo4FilePath = "";

    /**
     * 서버에 등록할때 필요한 파일 이름정보들
     */
    private ImageFileNameData fileNameData = new ImageFileNameData();

    /**
     * 사진이 바뀌였는가를 료지하기 위한 변수들
     */
    private boolean pic1Changed = false;
    /**
     * Set true whenever a slot is filled and false on delete or resetImageState;
     * uploadSelectedImage sends only slots whose flag is true.
     */
    private boolean pic2Changed = false;
    private boolean pic3Changed = false;
    private boolean pic4Changed = false;

    /**
     * 어느 대상에 사진을 추가하는가를 나타내는 변수
     */
    int clickedPhotoLayoutResId = R.id.layout_photo1;

    /**
     * 클릭되였을때 처리
     */
    private final OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // Remembered so the later setPhotoImageDrawable(String, Bitmap) call, made after the
            // picker returns, knows which frame to fill.
            clickedPhotoLayoutResId = view.getId();
            // Stays 0 if the view is none of the four frames; the listener is attached only to
            // those frames, so callers normally get 1 to 4.
            int identifier = 0;
            switch (clickedPhotoLayoutResId) {
                case R.id.layout_photo1:
                    identifier = 1;
                    break;
                case R.id.layout_photo2:
                    identifier = 2;
                    break;
                case R.id.layout_photo3:
                    identifier = 3;
                    break;
                case R.id.layout_photo4:
                    identifier = 4;
                    break;
            }
            showImageSelectPopup(identifier);
        }
    };

    /**
     * 사진삭제단추 클릭되였을때 처리
     */
    private final OnClickListener onDeleteClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            TextView textView = null;
            FrameLayout photoLayout = null;
            // Deleting slot 1 or 2 also retargets that slot and immediately reopens the picker,
            // because these two slots carry the main and mandatory badges; slots 3 and 4 are only
            // cleared.
            if (view == photo1DeleteButton){
                pic1Changed = false;
                clickedPhotoLayoutResId = R.id.layout_photo1;
                fileNameData.setPhoto1OriginFileName("");
                fileNameData.setPhoto1thumbFileName("");
                underFlag1Layout.setVisibility(INVISIBLE);
                showImageSelectPopup(1);
                photoLayout = photo1Layout;
                textView = flag1TextView;
            }
            else if (view == photo2DeleteButton){
                pic2Changed = false;
                clickedPhotoLayoutResId = R.id.layout_photo2;
                fileNameData.setPhoto2OriginFileName("");
                fileNameData.setPhoto2thumbFileName("");
                underFlag2Layout.setVisibility(INVISIBLE);
                showImageSelectPopup(2);
                photoLayout = photo2Layout;
                textView = flag2TextView;
            }
            else if (view == photo3DeleteButton){
                // Slots 3 and 4 leave clickedPhotoLayoutResId unchanged and open no picker.
                pic3Changed = false;
                fileNameData.setPhoto3OriginFileName("");
                fileNameData.setPhoto3thumbFileName("");
                photoLayout = photo3Layout;
                textView = flag3TextView;
            }
            else if (view == photo4DeleteButton){
                pic4Changed = false;
                fileNameData.setPhoto4OriginFileName("");
                fileNameData.setPhoto4thumbFileName("");
                photoLayout = photo4Layout;
                textView = flag4TextView;
            }
            // The count drops on every delete tap, for example from 3 to 2, without checking that
            // the slot held a path.
            registeredPhotoCount -= 1;
            if (textView != null){
                textView.setVisibility(VISIBLE);
            }
            // Empties the stored path and hides the image and delete button, so isPhotoNRegistered
            // for that slot turns false. A null photoLayout makes this call a no-op.
            setPhotoImageDrawable(photoLayout, "", null);
        }
    };

    public ImageSelectLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflated with attachToRoot true, so the layout's views become children of this view and
        // findViewById below can reach them.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_photo, this, true);

        sample1ImageView = (ImageView) findViewById(R.id.sample_image_1);
        sample2ImageView = (ImageView) findViewById(R.id.sample_image_2);
        photo1Layout = (FrameLayout) findViewById(R.id.layout_photo1);
        photo2Layout = (FrameLayout) findViewById(R.id.layout_photo2);
        photo3Layout = (FrameLayout) findViewById(R.id.layout_photo3);
        photo4Layout = (FrameLayout) findViewById(R.id.layout_photo4);
        underFlag1Layout = (FrameLayout) findViewById(R.id.layout_flag_1);
        underFlag2Layout = (FrameLayout) findViewById(R.id.layout_flag_2);
        // Each frame holds its own views with the same ids, so badge and delete button lookups
        // must go through the frame rather than this view.
        flag1TextView = (TextView) photo1Layout.findViewById(R.id.textview_flag);
        flag2TextView = (TextView) photo2Layout.findViewById(R.id.textview_flag);
        flag3TextView = (TextView) photo3Layout.findViewById(R.id.textview_flag);
        flag4TextView = (TextView) photo4Layout.findViewById(R.id.textview_flag);

        // Only slots 1 and 2 get a badge background and text; slots 3 and 4 keep what the layout
        // defines.
        flag1TextView.setBackgroundResource(R.drawable.badge_photo_1_2);
        flag1TextView.setText(context.getString(R.string.main));
        flag2TextView.setBackgroundResource(R.drawable.badge_photo_1_2);
        flag2TextView.setText(context.getString(R.string.str_21a_mandatory));
        photo1DeleteButton = (Button) photo1Layout.findViewById(R.id.button_delete_photo);
        photo2DeleteButton = (Button) photo2Layout.findViewById(R.id.button_delete_photo);
        photo3DeleteButton = (Button) photo3Layout.findViewById(R.id.button_delete_photo);
        photo4DeleteButton = (Button) photo4Layout.findViewById(R.id.button_delete_photo);

        // Frame taps open the picker, and delete buttons clear their own frame; one shared
        // listener tells the four apart.
        photo1Layout.setOnClickListener(onClickListener);
        photo2Layout.setOnClickListener(onClickListener);
        photo3Layout.setOnClickListener(onClickListener);
        photo4Layout.setOnClickListener(onClickListener);

        photo1DeleteButton.setOnClickListener(onDeleteClickListener);
        photo2DeleteButton.setOnClickListener(onDeleteClickListener);
        photo3DeleteButton.setOnClickListener(onDeleteClickListener);
        photo4DeleteButton.setOnClickListener(onDeleteClickListener);
    }

    /**
     * Code-created instances have no attributes and share the inflating constructor.
     */
    public ImageSelectLayout(Context context) {
        this(context, null);
    }

    /**
     * 성별에 따라 견본들(남자견본1, 남자견본2) 표시
     * @param gender
     */
    public void setGender(String gender) {
        int identifier1, identifier2;

        // A null or empty gender is treated like "male"; any other string selects the female
        // samples.
        if (TextUtils.isEmpty(gender) || gender.equals("male")) {
            identifier1 = R.drawable.sample_male1;
            identifier2 = R.drawable.sample_male2;
        }else {
            // The female samples are used in reverse order, sample 2 first.
            identifier1 = R.drawable.sample_female2;
            identifier2 = R.drawable.sample_female1;
        }

        sample1ImageView.setImageResource(identifier1);
        sample2ImageView.setImageResource(identifier2);
    }

    /**
     * Should be set before the user taps a frame, or popups and image taps are dropped.
     */
    public void setListener(IShowImageSelectPopupListener listener){
        this.showImageSelectPopupListener = listener;
    }

    /**
     * Null-guarded forwarder shared by frame taps and slot 1 and 2 deletion.
     */
    private void showImageSelectPopup(int identifier){
        if (showImageSelectPopupListener != null){
            showImageSelectPopupListener.showImageSelectPopup(identifier);
        }
    }

    /**
     * Fills the slot named by clickedPhotoLayoutResId. The slot is marked changed even when bitmap
     * is null, and the count rises only when the slot held no path before. The under-flag is shown
     * only when there is a bitmap.
     */
    public void setPhotoImageDrawable(String selectedImageUrl, Bitmap bitmap) {
        FrameLayout targetLayout;
        boolean wasEmpty;
        // The target comes from shared state, so this must follow a frame tap, a slot 1 or 2
        // delete, or the int overload.
        switch (clickedPhotoLayoutResId) {
            case R.id.layout_photo1:
                pic1Changed = true;
                targetLayout = photo1Layout;
                wasEmpty = !isPhoto1Registered();
                if (bitmap != null){
                    underFlag1Layout.setVisibility(VISIBLE);
                }
                break;
            case R.id.layout_photo2:
                pic2Changed = true;
                targetLayout = photo2Layout;
                wasEmpty = !isPhoto2Registered();
                if (bitmap != null){
                    underFlag2Layout.setVisibility(VISIBLE);
                }
                break;
            case R.id.layout_photo3:
                pic3Changed = true;
                targetLayout = photo3Layout;
                wasEmpty = !isPhoto3Registered();
                break;
            case R.id.layout_photo4:
                pic4Changed = true;
                targetLayout = photo4Layout;
                wasEmpty = !isPhoto4Registered();
                break;
            // An unknown target id returns before any state changes.
            default:
                return;
        }
        // Replacing a filled slot keeps the count: slot 2 empty with count 1 gives 2, and
        // replacing slot 2 again still leaves 2.
        if (wasEmpty) registeredPhotoCount += 1;
        // The empty-slot badge is hidden even when bitmap is null.
        TextView textView = (TextView) targetLayout.findViewById(R.id.textview_flag);
        textView.setVisibility(GONE);
        setPhotoImageDrawable(targetLayout, selectedImageUrl, bitmap);
    }

    /**
     * 어느 대상에 어떤 rul사진을 넣을것인가?
     * @param identifier 0부터 시작하는 사진 위치
     * @param selectedImageUrl
     * @param bitmap
     */
    public void setPhotoImageDrawable(int identifier, String selectedImageUrl, Bitmap bitmap) {
        // Takes a zero-based position, unlike the 1 to 4 numbers from taps: 2 selects
        // layout_photo3.
        switch (identifier) {
            case 0:
                clickedPhotoLayoutResId = R.id.layout_photo1;
                break;
            case 1:
                clickedPhotoLayoutResId = R.id.layout_photo2;
                break;
            case 2:
                clickedPhotoLayoutResId = R.id.layout_photo3;
                break;
            case 3:
                clickedPhotoLayoutResId = R.id.layout_photo4;
                break;
            // Out-of-range values leave the current target and all slots untouched.
            default:
                return;
        }
        setPhotoImageDrawable(selectedImageUrl, bitmap);
    }

    /**
     * 파일 url들과 함께 유저정보를 설정, 플러그 화면상에 표시
     * @param userId
     * @param fileNameData
     */
    public void setImageInfo(String userId, ImageFileNameData fileNameData) {
        // The count is reset before the userId check, so an empty id leaves it at 0 while paths,
        // flags and views keep their old state.
        registeredPhotoCount = 0;
        if (TextUtils.isEmpty(userId)) return;
        // Keeps the caller's object itself, so upload results and deletions write into it.
        this.fileNameData = fileNameData;
        ImageHelper imageHelper = ImageHelper.getInstance();
        // Delete buttons are shown only when the user id matches the logged-in user.
        final boolean isSelfInfo = LogInHelper.getSingleInstance().isLoggedInUser(userId);

        // Paths become URLs built from the user id and the origin file names; an empty result
        // leaves that slot empty.
        photo1FilePath = imageHelper.getImageUrl(userId, fileNameData.getPhoto1OriginFileName());
        photo2FilePath = imageHelper.getImageUrl(userId, fileNameData.getPhoto2OriginFileName());
        photo3FilePath = imageHelper.getImageUrl(userId, fileNameData.getPhoto3OriginFileName());
        photo4FilePath = imageHelper.getImageUrl(userId, fileNameData.getPhoto4OriginFileName());

        // Holds only non-empty paths in slot order and is captured by the image tap listener, so
        // it reflects this call, not later edits.
        final ArrayList<String> urlList = new ArrayList<>();

        if (!TextUtils.isEmpty(photo1FilePath)) {
            registeredPhotoCount += 1;
            urlList.add(photo1FilePath);
        }
        if (!TextUtils.isEmpty(photo2FilePath)) {
            registeredPhotoCount += 1;
            urlList.add(photo2FilePath);
        }
        if (!TextUtils.isEmpty(photo3FilePath)) {
            registeredPhotoCount += 1;
            urlList.add(photo3FilePath);
        }
        if (!TextUtils.isEmpty(photo4FilePath)) {
            registeredPhotoCount += 1;
            urlList.add(photo4FilePath);
        }

        View.OnClickListener onImageClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Receives the tapped frame's slot number, found by comparing against each frame's
                // image view.
                int identifier = 0;
                // The position comes from the frame that holds the tapped view.
                if (view == photo1Layout.findViewById(R.id.imageview_selectedimage))
                    identifier = 1;
                else if (view == photo2Layout.findViewById(R.id.imageview_selectedimage))
                    identifier = 2;
                else if (view == photo3Layout.findViewById(R.id.imageview_selectedimage))
                    identifier = 3;
                else if (view == photo4Layout.findViewById(R.id.imageview_selectedimage))
                    identifier = 4;
                if (showImageSelectPopupListener != null)
                    showImageSelectPopupListener.onImageSelected(urlList, identifier);
            }
        };

        // Each filled slot gets a visible image, the tap listener and a loaded square image; the
        // empty-slot badge is hidden.
        if (!TextUtils.isEmpty(photo1FilePath)) {
            ImageView photo1ImageView = (ImageView) photo1Layout.findViewById(R.id.imageview_selectedimage);
            photo1ImageView.setVisibility(VISIBLE);
            photo1ImageView.setOnClickListener(onImageClickListener);
            if (isSelfInfo){
                ((Button) photo1Layout.findViewById(R.id.button_delete_photo)).setVisibility(VISIBLE);
            }
            imageHelper.setSquareImage(photo1FilePath, photo1ImageView, ImageHelper.IMAGE_TYPE.BASIC);
            // The under-flag exists only for slots 1 and 2, so slots 3 and 4 skip this step.
            underFlag1Layout.setVisibility(VISIBLE);
            flag1TextView.setVisibility(GONE);
        }
        if (!TextUtils.isEmpty(photo2FilePath)) {
            ImageView photo2ImageView = (ImageView) photo2Layout.findViewById(R.id.imageview_selectedimage);
            photo2ImageView.setVisibility(VISIBLE);
            photo2ImageView.setOnClickListener(onImageClickListener);
            if (isSelfInfo) {
                ((Button) photo2Layout.findViewById(R.id.button_delete_photo)).setVisibility(VISIBLE);
            }
            imageHelper.setSquareImage(photo2FilePath, photo2ImageView, ImageHelper.IMAGE_TYPE.BASIC);
            underFlag2Layout.setVisibility(VISIBLE);
            flag2TextView.setVisibility(GONE);
        }
        if (!TextUtils.isEmpty(photo3FilePath)) {
            ImageView photo3ImageView = (ImageView) photo3Layout.findViewById(R.id.imageview_selectedimage);
            photo3ImageView.setVisibility(VISIBLE);
            photo3ImageView.setOnClickListener(onImageClickListener);
            if (isSelfInfo) {
                ((Button) photo3Layout.findViewById(R.id.button_delete_photo)).setVisibility(VISIBLE);
            }
            imageHelper.setSquareImage(photo3FilePath, photo3ImageView, ImageHelper.IMAGE_TYPE.BASIC);
            flag3TextView.setVisibility(GONE);
        }
        if (!TextUtils.isEmpty(photo4FilePath)) {
            ImageView photo4ImageView = (ImageView) photo4Layout.findViewById(R.id.imageview_selectedimage);
            photo4ImageView.setVisibility(VISIBLE);
            photo4ImageView.setOnClickListener(onImageClickListener);
            if (isSelfInfo) {
                ((Button) photo4Layout.findViewById(R.id.button_delete_photo)).setVisibility(VISIBLE);
            }
            imageHelper.setSquareImage(photo4FilePath, photo4ImageView, ImageHelper.IMAGE_TYPE.BASIC);
            flag4TextView.setVisibility(GONE);
        }
    }

    /**
     * 어느 대상에 어떤 사진들과 url을 설정한다
     * @param targetLayout
     * @param filePath
     * @param bitmap
     */
    private void setPhotoImageDrawable(FrameLayout targetLayout, String filePath, Bitmap bitmap) {
        // Guards the delete path, where no frame matched the button.
        if (targetLayout == null) return;

        ImageView imageView = (ImageView) targetLayout.findViewById(R.id.imageview_selectedimage);
        Button deleteButton = (Button) targetLayout.findViewById(R.id.button_delete_photo);
        // A null bitmap clears the image and hides both the image and its delete button; a bitmap
        // shows both.
        imageView.setImageBitmap(bitmap);
        if (bitmap == null){
            imageView.setVisibility(GONE);
            deleteButton.setVisibility(GONE);
        }
        else{
            imageView.setVisibility(VISIBLE);
            deleteButton.setVisibility(VISIBLE);
        }

        // The path is stored by the frame's id; an id outside the four frames stores nothing.
        switch (targetLayout.getId()) {
            case R.id.layout_photo1:
                photo1FilePath = filePath;
                break;
            case R.id.layout_photo2:
                photo2FilePath = filePath;
                break;
            case R.id.layout_photo3:
                photo3FilePath = filePath;
                break;
            case R.id.layout_photo4:
                photo4FilePath = filePath;
                break;
        }
    }

    /**
     * 등록사진 수를 얻는다
     * @return
     */
    public int getRegisteredPhotoCount(){
        // Raised by loading and by filling empty slots, lowered on each delete; it is not
        // recomputed from the paths.
        return registeredPhotoCount;
    }

    /**
     * 1번 사진을 등록했는가를 대답한다.
     * @return
     */
    public boolean isPhoto1Registered(){
        // A slot counts as registered when its path is non-empty, whether it came from the server
        // or from a pick.
        return !TextUtils.isEmpty(photo1FilePath);
    }

    /**
     * 2번 사진을 등록했는가를 대답한다.
     * @return
     */
    public boolean isPhoto2Registered(){
        return !TextUtils.isEmpty(photo2FilePath);
    }

    /**
     * 3번 사진을 등록했는가를 대답한다.
     * @return
     */
    public boolean isPhoto3Registered(){
        return !TextUtils.isEmpty(photo3FilePath);
    }

    /**
     * 4번 사진을 등록했는가를 대답한다.
     * @return
     */
    public boolean isPhoto4Registered(){
        return !TextUtils.isEmpty(photo4FilePath);
    }

    /**
     * 사진들이 변화되였는가를 대답한다.
     * @return
     */
    public boolean isImageChanged(){
        // True if any slot was filled since the last reset; a delete clears only that slot's flag.
        return pic1Changed || pic2Changed || pic3Changed || pic4Changed;
    }

    /**
     * 사진변화 상태를 초기화한다.
     */
    public void resetImageState(){
        // After this, uploadSelectedImage sends nothing until a slot is filled again.
        pic1Changed = false;
        pic2Changed = false;
        pic3Changed = false;
        pic4Changed = false;
    }

    /**
     * 등록하려는 사진들을 업로드
     * @param serverPath
     */
    public void uploadSelectedImage(String serverPath, IImageUploadListener uploadListener){
        // Replaced on each call; the per-slot listeners forward to whatever is stored here when
        // results arrive.
        imageUploadResultListener = uploadListener;
        ImageUploadRequestWorker worker = ImageUploadRequestWorker.getSingleton();

        // Each request carries the slot number as text and its own listener, so results map back
        // to the right fileNameData fields.
        if (isPhoto1Registered() && pic1Changed)
            worker.request(photo1FilePath, serverPath, "1", imageOneUploadListener);
        if (isPhoto2Registered() && pic2Changed)
            worker.request(photo2FilePath, serverPath, "2", imageTwoUploadListener);
        if (isPhoto3Registered() && pic3Changed)
            worker.request(photo3FilePath, serverPath, "3", imageThreeUploadListener);
        if (isPhoto4Registered() && pic4Changed)
            worker.request(photo4FilePath, serverPath, "4", imageFourUploadListener);
    }

    /**
     * 1번 사진을 업로드하는 리스너 처리
     */
    private final IImageUploadListener imageOneUploadListener = new IImageUploadListener(){
        @Override
        public void onImageUploaded(AmazonImageProcessRequest request) {
            // Saved names replace slot 1's entries in the shared fileNameData.
            fileNameData.setPhoto1OriginFileName(request.getSavedOriginalImageName());
            fileNameData.setPhoto1thumbFileName(request.getSavedThumbImageName());
            // Success is forwarded only if no higher slot is part of this batch: with slots 1 and
            // 3 changed, slot 1's success is held back and slot 3's is reported.
            if (isPhoto2Registered() && pic2Changed) return;
            if (isPhoto3Registered() && pic3Changed) return;
            if (isPhoto4Registered() && pic4Changed) return;
            if (imageUploadResultListener != null)
                imageUploadResultListener.onImageUploaded(request);
        }

        @Override
        public void onImageUploadFailed(AmazonImageProcessRequest request) {
            // Every slot's failure is forwarded, so the caller can get a failure and also a
            // success in one batch.
            if (imageUploadResultListener != null)
                imageUploadResultListener.onImageUploadFailed(request);
        }
    };

    /**
     * 2번 사진을 업로드하는 리스너 처리
     */
    private final IImageUploadListener imageTwoUploadListener = new IImageUploadListener(){
        @Override
        public void onImageUploaded(AmazonImageProcessRequest request) {
            // Same pattern as slot 1, checking only slots 3 and 4.
            fileNameData.setPhoto2OriginFileName(request.getSavedOriginalImageName());
            fileNameData.setPhoto2thumbFileName(request.getSavedThumbImageName());
            if (isPhoto3Registered() && pic3Changed) return;
            if (isPhoto4Registered() && pic4Changed) return;
            if (imageUploadResultListener != null)
                imageUploadResultListener.onImageUploaded(request);
        }

        @Override
        public void onImageUploadFailed(AmazonImageProcessRequest request) {
            if (imageUploadResultListener != null)
                imageUploadResultListener.onImageUploadFailed(request);
        }
    };

    /**
     * 3번 사진을 업로드하는 리스너 처리
     */
    private final IImageUploadListener imageThreeUploadListener = new IImageUploadListener(){
        @Override
        public void onImageUploaded(AmazonImageProcessRequest request) {
            fileNameData.setPhoto3OriginFileName(request.getSavedOriginalImageName());
            fileNameData.setPhoto3thumbFileName(request.getSavedThumbImageName());
            // Held back only when slot 4 is also being uploaded.
            if (isPhoto4Registered() && pic4Changed) return;
            if (imageUploadResultListener != null)
                imageUploadResultListener.onImageUploaded(request);
        }

        @Override
        public void onImageUploadFailed(AmazonImageProcessRequest request) {
            if (imageUploadResultListener != null)
                imageUploadResultListener.onImageUploadFailed(request);
        }
    };

    /**
     * 4번 사진을 업로드하는 리스너 처리
     */
    private final IImageUploadListener imageFourUploadListener = new IImageUploadListener(){
        @Override
        public void onImageUploaded(AmazonImageProcessRequest request) {
            fileNameData.setPhoto4OriginFileName(request.getSavedOriginalImageName());
            fileNameData.setPhoto4thumbFileName(request.getSavedThumbImageName());
            // Slot 4 is the highest slot, so its success is always forwarded.
            if (imageUploadResultListener != null)
                imageUploadResultListener.onImageUploaded(request);
        }

        @Override
        public void onImageUploadFailed(AmazonImageProcessRequest request) {
            if (imageUploadResultListener != null)
                imageUploadResultListener.onImageUploadFailed(request);
        }
    };

    /**
     * Null until uploadSelectedImage runs; all four slot listeners guard against that.
     */
    private IImageUploadListener imageUploadResultListener;

    /**
     * Returns the shared object, including names filled by uploads and names cleared by deletes.
     */
    public ImageFileNameData getFileNameData(){
        return fileNameData;
    }
}
