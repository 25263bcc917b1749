/*
 * Handles the Play Store install referrer broadcast at most once: the referrer is URL-decoded,
 * stored with a saved flag in SharedPreferenceHelper, and sent with the device UUID to the server.
 * The same intent is then passed to four SDK receivers. Any exception inside onReceive is printed
 * and swallowed.
 */
package util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.adjust.sdk.AdjustReferrerReceiver;
import com.google.android.gms.analytics.CampaignTrackingReceiver;
import com.igaworks.IgawReceiver;

import io.jalvato.DeferredLinkReceiver;

import java.net.URLDecoder;
import java.util.HashMap;

import server.ServerAPIConstants;
import server.worker.SimpleRequestWorker;

/**
 * referrer 값을 서버로 전송한다.
 */
public class ReferrerBroadCastReceiver extends BroadcastReceiver{
	@Override
	public void onReceive(Context context, Intent intent){
		try{
			// A null action makes equals throw, which ends in the catch below instead of crashing
			// the receiver.
			if(intent != null && intent.getAction().equals("com.android.vending.INSTALL_REFERRER")){
				// Once the flag is saved, every later referrer broadcast returns here without
				// storing or forwarding anything.
				if(SharedPreferenceHelper.getInstance().isReferrerSaved()){
					DebugLogger.e("test", "ReferrerTest isReferrerSaved");
					return;
				}

				Bundle extras = intent.getExtras();
				if(extras != null){

					String referrer = URLDecoder.decode(extras.getString("referrer"), "UTF-8");
					// isEmpty treats both null and a zero-length decoded string as nothing to
					// save.
					if(TextUtils.isEmpty(referrer)){
						return;
					}

					SharedPreferenceHelper.getInstance().setRefferrer(referrer);
					// The flag is set before the request is made, so later broadcasts are skipped
					// whatever the request's outcome.
					SharedPreferenceHelper.getInstance().setReferrerSaved(true);
					SimpleRequestWorker worker = new SimpleRequestWorker();
					HashMap<String, String> params = new HashMap<>();
					params.put("referrer", referrer);
					params.put("unique_device_id", ApplicationManageUtil.getDeviceUUID());
					
					worker.request(ServerAPIConstants.URL.SEND_REFERRER, params, null);
					
					// Forwarding only happens on this first-save path, so the SDK receivers never
					// see a broadcast that was skipped above.
					sendToOtherReceiver(context, intent);
				}
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * 입력 받은 값을 다른 receiver 들에게 넘겨준다.
	 */
	private void sendToOtherReceiver(Context context, Intent intent){
		// Each SDK gets its own try, so one failure does not stop the next.
		try{
			DebugLogger.i("test", "ReferrerTest IGAW onReceive");
			new IgawReceiver().onReceive(context, intent);//Igaw Receiver
		}catch(Exception ex){}
		
		try{
			DebugLogger.i("test", "ReferrerTest jalvaTo onReceive");
			new DeferredLinkReceiver().onReceive(context, intent);//Jalvato
		}catch(Exception ex){}
		
		try{
			DebugLogger.i("test", "ReferrerTest adjust onReceive");
			new AdjustReferrerReceiver().onReceive(context, intent);//Adjust
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
		try{
			new CampaignTrackingReceiver().onReceive(context, intent);//Google Analytics
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
}
