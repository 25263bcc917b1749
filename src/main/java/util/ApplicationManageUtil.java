/*
 * Static helpers for app-level tasks, with the application context taken from DokiDokiApplication.
 * They kill the process, read package, version and signature details, check storage, installed
 * packages and whether the app is in front, build device identifiers, and open a support mail.
 * Device identity has two paths: getDeviceUUID returns a stored ID, or derives one from ANDROID_ID
 * and persists it through SharedPreferenceHelper, while getDeviceId hashes several hardware and
 * system values with MD5 on each call. Most lookups swallow failures and return a default such as
 * 0, an empty string or false.
 */
package util;

import android.app.Activity;
import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.Signature;
import android.graphics.Paint;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.belrovan.android.dokidoki2.kr.DokiDokiApplication;
import com.belrovan.android.dokidoki2.kr.R;

import data.User;

import java.security.MessageDigest;
import java.util.List;
import java.util.UUID;

/*
 * apk와 관련된 유틸성 메서드를 모아둔 util 클래스 
 */

public class ApplicationManageUtil {
	private static final String CONTACT_EMAIL = "help@contact.example";
	private static Context getMyApplicationContext() {
		return DokiDokiApplication.getContext();
	}
	
	public static void killMyProcess() {
		// Ends this app's own process, found by its pid.
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	
	public static void getAppKeyHash() {
		 try {
		        PackageInfo info = getMyApplicationContext().getPackageManager().getPackageInfo(getMyApplicationContext().getPackageName(),  PackageManager.GET_SIGNATURES);
		        // For each signing signature, logs the Base64 of its SHA digest; the method
		        // returns nothing, so the hash is visible only in the log.
		        for (Signature signature : info.signatures) {
		            MessageDigest md = MessageDigest.getInstance("SHA");
		            md.update(signature.toByteArray());
		            Log.d("Hash key",  new String(Base64.encode(md.digest(), 0)));
		        }
		    } catch (Exception e) {
		        Log.e("name not found",  e.toString());
		    }
		}
	
	public static void setBold(TextView tv) {
		// ORs in the fake-bold flag so the existing paint flags are kept; a null view is ignored.
		if (tv != null) 
			tv.setPaintFlags(tv.getPaintFlags()|Paint.FAKE_BOLD_TEXT_FLAG);
	}
	
	public static int getGooglePlayServiceAppVersion() {
		int gmsVersionCode = 0;
		
		try {
			// When Google Play services is not installed, the lookup throws and 0 is returned.
			PackageInfo packageInfo = DokiDokiApplication.getContext().getPackageManager().getPackageInfo("com.google.android.gms", 0);
			gmsVersionCode = packageInfo.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return gmsVersionCode;
	}
	
	public static String getDeviceUUID() {
		final Context context = getMyApplicationContext();
		String deviceId = null; 
		SharedPreferenceHelper helper = SharedPreferenceHelper.getInstance();
		deviceId = helper.getDeviceId();
		// A stored ID skips the derivation, so the value stays stable across calls;
		// UUID.fromString normalises it and throws, uncaught here, on a malformed stored value.
		if (!TextUtils.isEmpty(deviceId)) {
			return UUID.fromString(deviceId).toString();
		}
	    UUID uuid = null;
	    try {
	        final String androidId = Settings.Secure.getString(context.getContentResolver(),  Settings.Secure.ANDROID_ID);
	        // One specific ANDROID_ID value sends the code to the telephony fallback. A null
	        // ANDROID_ID makes getBytes throw; the outer catch swallows it and a random UUID is
	        // used.
	        if (!"9774d56d682e549c".equals(androidId)) {
	        	// nameUUIDFromBytes is deterministic, so the same ANDROID_ID always yields the
	        	// same UUID.
	        	uuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
	        } else {
	        	try { 
	        		final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE); 
	        		deviceId = tm.getDeviceId();
	        	} catch (Exception e) {
	        		// If the telephony lookup throws, the composite hash from getDeviceId is used
	        		// instead.
	        		deviceId = getDeviceId();
	        	}
	            uuid = !TextUtils.isEmpty(deviceId) ? UUID.nameUUIDFromBytes(deviceId.getBytes("utf8")) : null;
	        }
	    } catch (Exception ignore) { 
	    }
	    
	    // Last resort: a random UUID differs on each derivation, which is why the result is saved
	    // below.
	    uuid = uuid == null ? UUID.randomUUID() : uuid;
	    
	    deviceId = uuid.toString();
	    // Persisting lets later calls return this ID through the early return above.
	    helper.setDeviceId(deviceId);
		
		return deviceId;
	}
	
	/**
	 * 기기 정보로 생성한 ID를 반환한다.
	 * @return String
	 */
	public static String getDeviceId() {
		String imei = "";
		try {
			TelephonyManager manager = (TelephonyManager) getMyApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
			if(manager != null) imei = manager.getDeviceId();
		} catch (Exception e) {
		}
		
		// The pseudo ID is 35 followed by 13 digits, each the length mod 10 of one Build string;
		// for example, a BOARD of length 7 gives 7 and a BRAND of length 12 gives 2.
		String pseudoId = "35" + (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10)
						+ (Build.CPU_ABI.length() % 10) + (Build.DEVICE.length() % 10) + (Build.DISPLAY.length() % 10)
						+ (Build.HOST.length() % 10	) + (Build.ID.length() % 10) + (Build.MANUFACTURER.length() % 10)
						+ (Build.MODEL.length() % 10) + (Build.PRODUCT.length() % 10) + (Build.TAGS.length() % 10)
						+ (Build.TYPE.length() % 10) + (Build.USER.length() % 10);
		
		// Android Id
		String androidId = Settings.Secure.getString(getMyApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
		
		
		String wifiMacAddress = "";
		try {
			WifiManager wifiManager = (WifiManager) getMyApplicationContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			 
			if(wifiManager != null) wifiMacAddress = wifiManager.getConnectionInfo().getMacAddress();
		} catch (Exception e) {
		}
		
		String bluetoothMacAddress = "";
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if(bluetoothAdapter != null) bluetoothMacAddress = bluetoothAdapter.getAddress();
		
        // Concatenation turns any null part, such as an absent IMEI or MAC address, into the text
        // null, so the combined string is never null.
        String deviceId = imei + pseudoId + androidId + wifiMacAddress + bluetoothMacAddress;
        
        try {
	        MessageDigest md5Digest = MessageDigest.getInstance("MD5"); //※MD5
	        
	        byte[] byteDeviceId = deviceId.getBytes();
	        
	        md5Digest.update(byteDeviceId, 0, deviceId.length());
	        
	        byte[] md5Hash = md5Digest.digest();
	        
	        if(md5Hash.length <= 0) 
	        	return deviceId.toUpperCase();
	
	        String hexString = new String();
	        
	        // Each byte is masked to 0–255 and padded to two hex digits, so 0x0a becomes 0a rather
	        // than a, and the 16 MD5 bytes give 32 characters.
	        for (int i = 0; i < md5Hash.length; ++i) {
	        	int byteT = (0xff & md5Hash[i]);
	        	if( byteT <= 0x0f ) {
	        		hexString += "0";
	        	}
	        	hexString += Integer.toHexString(byteT);
	        }
	        
	        if(!TextUtils.isEmpty(hexString))
	        	return hexString.toUpperCase();
        
        } catch (Exception e) {
        	e.printStackTrace();
        }
        
		// Reached when hashing throws; the raw concatenation is then returned in upper case.
		return deviceId.toUpperCase();
	}
	
	/**
	 * 외부 저장소 상태를 가져와서 SD카드 유무를 확인한다.
	 * @return boolean SD카드가 있다면 true, 없다면 false
	 */
	public static boolean isSDCardMounted() {
		final String sdcardState = Environment.getExternalStorageState();
		// Only MEDIA_MOUNTED counts, so a read-only mount returns false.
		if (sdcardState.equals(Environment.MEDIA_MOUNTED)) 
			return true;
		return false;
	}
	
	public static boolean isPackageInstalled(String packageName) {
		 final PackageManager pm = getMyApplicationContext().getPackageManager();
		 
		 try {
			 // Presence is judged by whether the package manager throws NameNotFoundException for
			 // the name.
			 pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			 return true;
		 } catch (NameNotFoundException exception) {
			 return false;
		 }
	}
	
	public static boolean isAppForeGround() {
		try {
			ActivityManager activityManager = (ActivityManager) getMyApplicationContext().getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
			if (activityManager == null){
				return false;
			}
			// Only the top task is checked: the app counts as foreground when that task's top
			// activity belongs to this package, and any exception yields false.
			List<ActivityManager.RunningTaskInfo> runningTaskInfo = activityManager.getRunningTasks(1);

			if (!runningTaskInfo.isEmpty()) {
				ComponentName componentInfo = runningTaskInfo.get(0).topActivity;
				String packageName= componentInfo.getPackageName();
				if (getMyApplicationContext().getPackageName().equals(packageName)) {
					return true;
				}
			}
		} catch (Exception ex) {
		}
		return false;
	}
	
	public static String getUpdateUrl() {
		// Builds a market details URI for this app's own package name.
		return new StringBuilder().append("market://details?id=").append(getMyApplicationContext().getPackageName()).toString();
	}

	public static String getAppVersionName() {
		String versionName = "";
		try {
			// Stays an empty string if the package lookup fails.
			versionName = getMyApplicationContext().getPackageManager().getPackageInfo(getMyApplicationContext().getPackageName(), 0).versionName;
		} catch (NameNotFoundException e) {
		}
		return versionName;
	}
	
	public static int getAppVersionCode() {
		int versionCode = 0;
		try {
			// Stays 0 if the package lookup fails.
			versionCode = getMyApplicationContext().getPackageManager().getPackageInfo(getMyApplicationContext().getPackageName(), 0).versionCode;
		} catch (NameNotFoundException e) {
		}
		return versionCode;
	}
	
	public static void sendEmail(Activity activity) {
		if (activity == null) return;
		
		StringBuilder contents = new StringBuilder();
		contents.append("내용 : \n\n\n\n\n\n\n\n");
		contents.append("---------------------------------\n");
		contents.append("빠른 해결을 위해 고객 정보를 함께 표시합니다 :)\n");
		contents.append("---------------------------------\n");
		User user = LogInHelper.getSingleInstance().getLoggedInUser();
		if (user != null) {
			String loginId = SharedPreferenceHelper.getInstance().getLoginId();
			LogInHelper.MEMBER_TYPE memberType = LogInHelper.MEMBER_TYPE.getType(SharedPreferenceHelper.getInstance().getLoginType());
			// Any member type other than DOKI puts the type name in brackets before the login ID.
			if (memberType != LogInHelper.MEMBER_TYPE.DOKI) {
				loginId = "[" + memberType.toString() + "] " + loginId;
			}
			
			contents.append("아이디 : " + loginId+"\n");
			contents.append("닉네임 : " + user.getNickName()+"\n");
		} else {
			contents.append("아이디 : 비회원\n");
			contents.append("닉네임 : 비회원\n");
		}
		contents.append("앱버전 : " + getAppVersionName() + "\n");
		contents.append("휴대폰 모델명 : " + Build.MODEL + "\n");
		contents.append("OS 버전 : " + Build.VERSION.RELEASE + "\n");
		
		// Subject and body are URI-encoded so Korean text and line breaks survive in the mailto
		// URI, and ACTION_SENDTO with a mailto URI offers only apps that handle mail.
		String uriText = "mailto:" + CONTACT_EMAIL +  
				"?subject=" + Uri.encode("[당연시] 고객문의") + 
				"&body=" + Uri.encode(contents.toString());
		Intent intent = new Intent(Intent.ACTION_SENDTO);
		intent.setData(Uri.parse(uriText));
		try {
			activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.contact_mail_choose)));
		} catch (Exception e) {
			// When no app can handle the intent, startActivity throws and a short toast reports
			// that no mail sender is available.
			Toast.makeText(activity, activity.getString(R.string.contact_mail_no_sender), Toast.LENGTH_SHORT).show();
		}
	}
	
}
