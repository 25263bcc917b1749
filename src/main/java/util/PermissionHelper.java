/*
 * Decides whether the app already holds the runtime permissions needed for contacts, incoming SMS,
 * the photo album or taking photos, and if so calls the listener's onPermissionGranted straight
 * away. Otherwise each public check method hands off to its private request method, which builds a
 * PermissionRequest with the listener, a denied message and the permissions, then calls check().
 * When the platform reports that a rationale should be shown, a two-button DialogHelper dialog
 * comes first, and only its confirm button starts the request. The listener may be null on the
 * granted path, where the null check skips the callback.
 */
package util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.View.OnClickListener;

import com.belrovan.android.dokidoki2.kr.R;

import permissioncheck.PermissionListener;
import permissioncheck.PermissionRequest;

public class PermissionHelper {
	/**
	 * 연락처 읽기에 대한 권한을 요청한다.
	 */
	public static void checkContactPermission(final Activity activity, final PermissionListener listener){
		// The result is compared with PERMISSION_GRANTED, so any other value, including a denial,
		// leads to a request.
		int hasPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_CONTACTS);
		if(hasPermission != PackageManager.PERMISSION_GRANTED){
			final String denineMessage = activity.getString(R.string.contact_permission_denied_message);
			// Android returns true here after an earlier denial where the user did not choose
			// never to ask again, so this branch explains before asking.
			if(ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_CONTACTS)){

				// The cancel button gets null, so cancelling this dialog sends no callback to the
				// listener.
				DialogHelper.showTwoButtonDialog(activity, activity.getString(R.string.infomation), denineMessage,
						activity.getString(R.string.ok), activity.getString(R.string.cancel), new OnClickListener() {
							@Override
							public void onClick(View v) {
								requestContactPermission(activity, listener, denineMessage);
							}
						}, null);
			}else{
				// Reached on a first request, or when the user chose never to ask again; either
				// way no explanation dialog is shown.
				requestContactPermission(activity, listener, denineMessage);
			}
		}else{
			if(listener != null){
				listener.onPermissionGranted();
			}
		}
	}



	/**
	 * The same text serves as the rationale dialog body and as PermissionRequest's denied message,
	 * so one string resource covers both.
	 */
	private static void requestContactPermission(Activity activity, PermissionListener listener, String message){
		new PermissionRequest(activity)
				.setPermissionListener(listener)
				.setDeniedMessage(message)
				.setDeniedCloseButtonText(activity.getString(R.string.ok))
				.setPermissions(Manifest.permission.READ_CONTACTS)
				.check();
	}

	/**
	 * SMS 처리에 대한 권한을 요청한다.
	 */
	public static void checkSMSPermission(final Activity activity, final PermissionListener listener){
		// Unlike the other checks, the SMS rationale dialog's second button reports a denial
		// instead of doing nothing.
		int hasPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.RECEIVE_SMS);
		if(hasPermission != PackageManager.PERMISSION_GRANTED){
			if(ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.RECEIVE_SMS)){

				DialogHelper.showTwoButtonDialog(activity, activity.getString(R.string.infomation), activity.getString(R.string.sms_permission_denied_message),
						activity.getString(R.string.permission_setting), activity.getString(R.string.direct_input), new OnClickListener() {
							@Override
							public void onClick(View v) {
								requestSMSPermission(activity, listener);
							}
						}, new View.OnClickListener(){
							@Override
							public void onClick(View v){
								if(listener != null){
									// A null argument is passed, so any listener must accept null
									// in onPermissionDenied.
									listener.onPermissionDenied(null);
								}
							}
						});
			}else{
				requestSMSPermission(activity, listener);
			}
		}else{
			if(listener != null){
				listener.onPermissionGranted();
			}
		}
	}

	/**
	 * Uses a second SMS denied message, separate from the rationale dialog text, and turns the
	 * go-to-settings button off, which no other request here does.
	 */
	private static void requestSMSPermission(final Activity activity, final PermissionListener listener){
		new PermissionRequest(activity)
				.setPermissionListener(listener)
				.setDeniedMessage(activity.getString(R.string.sms_permission_denied_message2))
				.setGotoSettingButton(false)
				.setDeniedCloseButtonText(activity.getString(R.string.ok))
				.setPermissions(Manifest.permission.RECEIVE_SMS)
				.check();
	}

	/**
	 * 사진앨범에 대한 권한을 요청한다.
	 */
	public static void checkReadAlbumPermission(final Activity activity, final PermissionListener listener, final String denineMessage){
		// Both storage permissions are checked, and missing either one is enough to start a
		// request.
		int hasReadPerm = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
		int hasWritePerm = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		if(hasReadPerm != PackageManager.PERMISSION_GRANTED || hasWritePerm != PackageManager.PERMISSION_GRANTED){
			// Only READ_EXTERNAL_STORAGE is asked about for a rationale, even though WRITE is
			// requested as well.
			if(ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_EXTERNAL_STORAGE)){

				DialogHelper.showTwoButtonDialog(activity, activity.getString(R.string.infomation), denineMessage,
						activity.getString(R.string.ok), activity.getString(R.string.cancel), new OnClickListener() {
							@Override
							public void onClick(View v) {
								requestReadAlbumPermission(activity, listener, denineMessage);
							}
						}, null);
			}else{
				requestReadAlbumPermission(activity, listener, denineMessage);
			}
		}else{
			if(listener != null){
				listener.onPermissionGranted();
			}
		}
	}

	/**
	 * Requests read and write storage together, with a denied message supplied by the caller of
	 * checkReadAlbumPermission.
	 */
	private static void requestReadAlbumPermission(Activity activity, PermissionListener listener, String message){
		new PermissionRequest(activity)
				.setPermissionListener(listener)
				.setDeniedMessage(message)
				.setDeniedCloseButtonText(activity.getString(R.string.ok))
				.setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
				.check();
	}
	
	
	/**
	 * 사진찍기에 대한 권한을 요청한다.
	 */
	public static void checkTakePhotoPermission(final Activity activity, final PermissionListener listener){
		int hasReadPerm = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
		int hasWritePerm = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		int hasCameraPerm = ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);
		// Any one of camera, read or write being missing starts a request for all three.
		if(hasReadPerm != PackageManager.PERMISSION_GRANTED || hasWritePerm != PackageManager.PERMISSION_GRANTED ||
				hasCameraPerm != PackageManager.PERMISSION_GRANTED){
			final String denineMessage = activity.getString(R.string.photo_permission_denied_message_camera);
			// The rationale dialog appears if either the camera or read storage wants a rationale;
			// write storage is not asked about.
			if(ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA) ||
					ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_EXTERNAL_STORAGE)){
				DialogHelper.showTwoButtonDialog(activity, activity.getString(R.string.infomation), denineMessage,
						activity.getString(R.string.ok), activity.getString(R.string.cancel), new OnClickListener() {
							@Override
							public void onClick(View v) {
								requestTakePhotoPermission(activity, listener, denineMessage);
							}
						}, null);
			}else{
				requestTakePhotoPermission(activity, listener, denineMessage);
			}
		}else{
			if(listener != null){
				listener.onPermissionGranted();
			}
		}
	}

	/**
	 * Takes a Context instead of an Activity, and both PermissionRequest and the button text
	 * resource use it.
	 */
	private static void requestTakePhotoPermission(Context context, PermissionListener listener, String message){
		new PermissionRequest(context)
				.setPermissionListener(listener)
				.setDeniedMessage(message)
				.setDeniedCloseButtonText(context.getString(R.string.ok))
				.setPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
				.check();
	}
}
