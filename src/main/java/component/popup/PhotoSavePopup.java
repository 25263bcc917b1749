/*
 * Shows a title-less dialog with a transparent window background that offers three choices: take a
 * photo, pick from the gallery, or close. The constructor inflates the layout and looks up the
 * three views once. showPopup then attaches new click handlers and shows the dialog, so it runs
 * after construction and can be called again to replace the handlers. Each handler dismisses the
 * dialog before passing the click to the caller's listener, and a null listener only closes the
 * dialog.
 */
package component.popup;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.belrovan.android.dokidoki2.kr.R;

public class PhotoSavePopup extends Dialog{
	private LinearLayout mPhotoShot;
	private LinearLayout mPhotoSelect;
	private Button mCloseBtn;
	
	public PhotoSavePopup(Context context) {	
		super(context);
		// The no-title feature has to be requested before setContentView adds content, otherwise
		// the window throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background leaves only the layout's own drawing visible around its
        // content.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.popup_photo_save);
        connectViewComponent();
	}
	
	private void connectViewComponent(){
		mPhotoShot = (LinearLayout)findViewById(R.id.photo_shot);
		mPhotoSelect = (LinearLayout)findViewById(R.id.photo_select);
		mCloseBtn = (Button)findViewById(R.id.photo_close);
	}
	/**
	 * 팝업 출력 메소드
	 * @param photoshotlistener 사진 촬영 버튼을 눌렀을때 이벤트를 넘겨받음
	 * @param photoselectlistener 핸드폰 갤러리 버튼을 눌렀을때 이벤트를 넘겨받음
	 * @param closelistener 닫기 버튼을 눌렀을때 이벤트를 넘겨받음
	 */
	public void showPopup(final View.OnClickListener photoshotlistener,final View.OnClickListener photoselectlistener,final View.OnClickListener closelistener){
		mPhotoShot.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				// The dialog is dismissed first, so it closes even if the caller's listener opens
				// another screen or throws.
				dismiss();
				if(photoshotlistener!=null)
					photoshotlistener.onClick(v);
			}
		});
		mPhotoSelect.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				dismiss();
				if(photoselectlistener!=null)
					photoselectlistener.onClick(v);
			}
		});
		
		mCloseBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if(closelistener!=null)
					closelistener.onClick(v);
			}
		});
		// The dialog is shown only after all three handlers are in place, so no click can reach a
		// button that has no handler.
		show();
		
	}
}
