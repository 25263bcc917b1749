/*
 * Keeps at most one transparent, title-less progress dialog in a static field and shows it over an
 * activity. The show overloads refuse a null, finishing or windowless activity. They also do
 * nothing while the current dialog is still showing on a live activity, so a stale dialog left on
 * a dead one is replaced. dismiss() and the dialog's own dismiss listener both clear the field.
 */
package util;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.belrovan.android.dokidoki2.kr.R;

public class ProgressDialogHelper{
	
	/**
	 * Shared across all activities; its owner activity is set in getProgressDialog so liveness can
	 * be checked later.
	 */
	private static Dialog progressDialog;
	
	public static void show(Activity context){
		if(context == null || context.isFinishing() || context.getWindow() == null){
			return;
		}
		
		// A second show() while one is visible on a live activity is ignored, so the first call's
		// cancel settings stay.
		if(isShowingOnLiveActivity()){
			return;
		}
		try{
			progressDialog = getProgressDialog(context);
			progressDialog.setCancelable(false);//touchOutside와는 다름
			progressDialog.show();
		}catch(Exception ex){
			// A failed build or show leaves no reference, so a later show() can try again.
			progressDialog = null;
		}
	}
	
	public static void show(Activity context, boolean cancelabe, DialogInterface.OnCancelListener listener){
		if(context == null || context.isFinishing() || context.getWindow() == null){
			return;
		}
		
		if(isShowingOnLiveActivity()){
			return;
		}
		
		try{
			progressDialog = getProgressDialog(context);
			progressDialog.setCancelable(cancelabe);//touchOutside와는 다름
			// The cancel listener is only attached when the dialog is cancelable, so a
			// non-cancelable dialog ignores the listener.
			if(cancelabe){
				progressDialog.setOnCancelListener(listener);
			}
			progressDialog.show();
		}catch(Exception ex){
			progressDialog = null;
		}
	}
	
	/**
	 * Any exception from dismissing is ignored, and the field is cleared even when nothing was
	 * showing.
	 */
	public static void dismiss(){
		try{
			if(progressDialog != null && progressDialog.isShowing()){
				progressDialog.dismiss();
			}
		}catch(Exception ex){
		}
		progressDialog = null;
	}
	
	private static boolean isShowingOnLiveActivity(){
		if(progressDialog == null || !progressDialog.isShowing()){
			return false;
		}
		Activity owner = progressDialog.getOwnerActivity();
		return owner != null && !owner.isFinishing()
				&& (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !owner.isDestroyed());
	}
	
	private static Dialog getProgressDialog(Activity context){
		View layout = context.getLayoutInflater().inflate(R.layout.progress_layout, null);

		Dialog dialog = new Dialog(context);
		dialog.setOwnerActivity(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	
		final Window window = dialog.getWindow();
		final WindowManager.LayoutParams wlp = window.getAttributes();
		// The dim flag is set but with zero strength, so nothing behind the dialog is darkened.
		wlp.dimAmount = 0.00f; // 어두운 정도
		wlp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
	
		window.setAttributes(wlp);
		window.setBackgroundDrawableResource(R.drawable.transparent_img); // 레이아웃의 xml에서 주어진 사각형모양 배경이 나타나지 않도록 한다. 
	
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener(){
			@Override
			public void onDismiss(DialogInterface d){
				// Compared by identity so that when an older dialog is dismissed late, it cannot
				// clear a newer one already stored.
				if(progressDialog == d){
					progressDialog = null;
				}
			}
		});
		dialog.setContentView(layout);

		return dialog;
	}
}
