package util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.SmsManager;

public class SMSHelper {
	public interface SMSSendResultListener{
		void onSMSSendEnd(SMSSendState sendState);
	}
	
	/**
	 * SEND_* values come from the sent broadcast, DELIVER_* values from the delivery broadcast.
	 */
	public static enum SMSSendState{
		SEND_OK,
		SEND_ERROR_GENERIC_FAILURE,
		SEND_ERROR_NO_SERVICE,
		SEND_ERROR_NULL_PDU,
		SEND_ERROR_RADIO_OFF,
		DELIVER_OK,
		DELIVER_CANCELED
	}
	
	/**
	 * 문자를 보낸다. 
	 * @param fromActivity 리시버를 등록할 액티비티
	 * @param phoneNumber 받는 번호
	 * @param message 보낼 메세지.
	 * @param listener 문자 보낸 결과
	 * @param registerWhenSent 이 값이 true일때에만 문자를 보낼때 sentIntent값을 입력해준다.
	 */
	public static void sendSMS(final Activity fromActivity, String phoneNumber, String message, final SMSSendResultListener listener, boolean registerWhenSent){
		String SENT = "SMS_SENT";
		String DELIVERED = "SMS_DELIVERED";
		
		// With request code 0 and flags 0, every call with the same action yields the same
		// PendingIntent.
		PendingIntent sentPI = PendingIntent.getBroadcast(fromActivity, 0, new Intent(SENT), 0);
		
		if(registerWhenSent){
		//---when the SMS has been sent---
		fromActivity.registerReceiver(new BroadcastReceiver(){
			@Override
			public void onReceive(Context context, Intent intent){
				// Result codes not listed here are ignored and the listener is not called.
				fromActivity.unregisterReceiver(this);
				switch(getResultCode()){
				case Activity.RESULT_OK:
					sendSMSSendResult(listener, SMSSendState.SEND_OK);
					break;
				case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
					sendSMSSendResult(listener, SMSSendState.SEND_ERROR_GENERIC_FAILURE);
					break;
				case SmsManager.RESULT_ERROR_NO_SERVICE:
					sendSMSSendResult(listener, SMSSendState.SEND_ERROR_NO_SERVICE);
					break;
				case SmsManager.RESULT_ERROR_NULL_PDU:
					sendSMSSendResult(listener, SMSSendState.SEND_ERROR_NULL_PDU);
					break;
				case SmsManager.RESULT_ERROR_RADIO_OFF:
					sendSMSSendResult(listener, SMSSendState.SEND_ERROR_RADIO_OFF);
					break;
				}
			}
		}, new IntentFilter(SENT));
		}

		PendingIntent deliveredPI = PendingIntent.getBroadcast(fromActivity, 0, new Intent(DELIVERED), 0);

		//---when the SMS has been delivered---
		fromActivity.registerReceiver(new BroadcastReceiver(){
			@Override
			public void onReceive(Context context, Intent intent){
				fromActivity.unregisterReceiver(this);
				switch(getResultCode()){
				case Activity.RESULT_OK:
					sendSMSSendResult(listener, SMSSendState.DELIVER_OK);
					break;
				case Activity.RESULT_CANCELED:
					sendSMSSendResult(listener, SMSSendState.DELIVER_CANCELED);
					break;
				}
			}
		}, new IntentFilter(DELIVERED));

		SmsManager sms = SmsManager.getDefault();
		// When this is false, no sent intent goes out, so no SEND_* result reaches the listener.
		// Both branches pass the delivery intent.
		if(registerWhenSent){
			sms.sendTextMessage(phoneNumber, null, message, sentPI, deliveredPI);	
		}else{
			sms.sendTextMessage(phoneNumber, null, message, null, deliveredPI);	
		}
		
	}
	
	/**
	 * The listener may be null, and then results are dropped.
	 */
	private static void sendSMSSendResult(SMSSendResultListener listener, SMSSendState state){
		if(listener != null){
			listener.onSMSSendEnd(state);
		}
	}
}
