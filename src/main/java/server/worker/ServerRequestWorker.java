/*
 * Base for workers that send JSON requests and parse the replies. request builds a ServerRequest
 * with this worker as its response listener. enqueueRequest then either fails it at once when
 * offline or adds it to one static ServerRequestQueue shared by every worker. handleStream reads
 * the whole reply, applies the common fields (success, message, errorCode, totalHeartCount), and
 * passes the parsed object to the subclass's parseStream only when success is true.
 * requestProcessed and requestFailed set the final state on the UI thread and call the caller's
 * result listener, unless the request was canceled; the get* helpers turn nested JSON objects into
 * data types for subclasses.
 */
package server.worker;

import android.text.TextUtils;

import com.belrovan.android.dokidoki2.kr.DokiDokiApplication;
import com.belrovan.android.dokidoki2.kr.R;

import data.AppNotice;
import data.ImageFileNameData;
import data.Profile;
import data.User;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import server.IServerRequestResponseListener;
import server.IServerRequestResultListener;
import server.ServerRequest;
import server.ServerRequestQueue;

import util.DebugLogger;
import util.JSONParseHelper;
import util.LogInHelper;
import util.NetworkStater;

/**
 * API 호출시 
 * parsing 해야할 공통 필드를 처리할 수 있음.
 * 
 */
public abstract class ServerRequestWorker implements IServerRequestResponseListener {

	/**
	 * Created lazily by the first enqueue that passes the network check; because it is static, one
	 * queue serves every worker subclass and instance.
	 */
	private static ServerRequestQueue requestQueue;
	private static final String TAG = "ServerRequestWorker";

	/**
	 * Always queues with isFirst set to true, so the request goes to the head of the queue.
	 */
	public ServerRequest request(String requestUrl, HashMap<String, String> bodyProperty, IServerRequestResultListener listener) {
		// Passing this worker as the response listener routes the reply to this instance's
		// handleStream, requestProcessed and requestFailed, while the separate result listener
		// gets the final outcome.
		final ServerRequest serverRequest = new ServerRequest(requestUrl, this);
		serverRequest.setServerRequestResultListener(listener);
		serverRequest.setBodyProperty(bodyProperty);
		return enqueueRequest(serverRequest, listener, true);
	}
	
	/**
	 * isFirst is passed unchanged to ServerRequestQueue.enqueue; true puts the request at the head.
	 */
	public ServerRequest request(String requestUrl, HashMap<String, String> bodyProperty, boolean isFirst, IServerRequestResultListener listener) {
		final ServerRequest serverRequest = new ServerRequest(requestUrl, this);
		serverRequest.setServerRequestResultListener(listener);
		serverRequest.setBodyProperty(bodyProperty);
		return enqueueRequest(serverRequest, listener, isFirst);
	}

	private ServerRequest enqueueRequest(ServerRequest request,IServerRequestResultListener listener, boolean isFirst) {
		/*
		 *  네트워크에 연결되어 있지 않으면 요청 큐에 넣지 않고
		 *  바로 실패를 반환한다.
		 */
		if(!NetworkStater.getInstance().isNetworkConnected()) {
			// This failure callback runs synchronously on the calling thread and bypasses
			// requestFailed, so neither the request state nor the fallback error message is set,
			// and the caller gets null instead of the request.
			if(listener != null) {
				listener.onRequestFailed(request);
			}
			return null;
		}
		// With a null request nothing is logged or queued and null is returned.
		if (request != null) {
			DebugLogger.i(TAG,"enqueueRequest url : " + request.requestUrl);
			if (requestQueue == null) {
				requestQueue = new ServerRequestQueue();
			}
			requestQueue.enqueue(request, isFirst);
		}
		return request;
	}

	@Override
	public void requestStarted(ServerRequest request) {
		// Marks the request as in progress; requestProcessed and requestFailed later replace this
		// with SUCCESS or FAILURE unless the request has become CANCELED.
		request.setRequestState(ServerRequest.STATE.PROCESS);
	}

	@Override
	public boolean handleStream(int contentLength, InputStream stream, ServerRequest request) {
		DebugLogger.i(TAG,"handleStream");
		final InputStreamReader inputStreamReader = new InputStreamReader(stream);
		// A 1 MiB char buffer; contentLength is not used, so a reply of any length is read in
		// chunks until end of stream.
		final char readBuffer[] = new char[1024 * 1024];
		int readBytes;
		final BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
		final StringBuilder stringBuilder = new StringBuilder();
		JSONObject jsonObject = null;
		boolean isSucceed = false;

		try {
			while ((readBytes = bufferedReader.read(readBuffer)) != -1) {
				// A full read appends the whole array, and a partial read appends only the first
				// readBytes chars, so stale chars from an earlier, longer read are left out.
				// Example: a 300-char reply gives one read of 300, then -1.
				if (readBytes == readBuffer.length) {
					stringBuilder.append(readBuffer);
				} else {
					for (int i = 0; i < readBytes; i++) {
						stringBuilder.append(readBuffer[i]);
					}
				}
			}
			
			String responseStream = stringBuilder.toString();
			DebugLogger.i(TAG,"ServerRequestWorker handleStream stream : " + responseStream);
			// A reply that is not a JSON object throws JSONException, which is caught below, and
			// the method returns false.
			jsonObject = new JSONObject(responseStream);
			try {
				// A missing or non-boolean success leaves isSucceed false, so the reply counts as
				// a failure even if the subclass could have parsed it.
				isSucceed = jsonObject.getBoolean("success");
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			try {
				// message and errorCode are optional; when either is absent the request keeps its
				// previous RT value, and requestFailed later substitutes the generic error text
				// for an empty message.
				String message = jsonObject.getString("message");
				request.setRTMessage(message);
			} catch (Exception ex) {
				
			}
			try {
				String code = jsonObject.getString("errorCode");
				request.setRTCode(code.trim());
			} catch (Exception ex) {
				
			}
			try {
				// Any reply carrying totalHeartCount refreshes the logged-in user's heart total,
				// whether the call succeeded or not; when nobody is logged in, the field is
				// ignored.
				if (LogInHelper.getSingleInstance().isLoggedIn()) {
					if (jsonObject.has("totalHeartCount")) {
						int totalHeartCount = jsonObject.getInt("totalHeartCount");
						LogInHelper.getSingleInstance().getLoggedInUser().setTotalHeartcount(totalHeartCount);
						DebugLogger.i("test","myHeart : "+ totalHeartCount);
					}
				}
			} catch (Exception ex) {
				
			}
			// Only successful replies reach the subclass, and its return value becomes this
			// method's result.
			if (isSucceed) {
				return parseStream(request, jsonObject);
			} else {
				return false;
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public void requestProcessed(final ServerRequest request) {
		if (request == null) return;
		// A canceled request gets no state change and no callback.
		if (request.getRequestState() != ServerRequest.STATE.CANCELED) {
			// Listeners are called on the UI thread; any exception a listener throws is swallowed
			// inside the Runnable.
			DokiDokiApplication.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					 try {
						request.setRequestState(ServerRequest.STATE.SUCCESS);
						if (request.getServerRequestResultListener() != null) {
							request.getServerRequestResultListener().onRequestCompleted(request);
						}
					 } catch(Exception e) {
						 
					 }
				}
			});
		}
	}

	@Override
	public void requestFailed(final ServerRequest request) {
		if (request == null) return;
		if (request.getRequestState() != ServerRequest.STATE.CANCELED) {
			DokiDokiApplication.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						// Ensures the listener always has a message: a null or empty server
						// message is replaced by the app's generic server error string.
						if (TextUtils.isEmpty(request.getRTMessage())) {
							request.setRTMessage(DokiDokiApplication.getContext().getString(R.string.server_error_message));
						}
						request.setRequestState(ServerRequest.STATE.FAILURE);
						if (request.getServerRequestResultListener() != null) {
							request.getServerRequestResultListener().onRequestFailed(request);
						}
					} catch(Exception e) {
						
					}
				}
			});
		}
	}

	/**
	 * Called only after success is true; it returns whether the subclass could read its fields,
	 * and the shown subclasses store their parsed object with request.setResult.
	 */
	public abstract boolean parseStream(ServerRequest request, JSONObject jsonObject);
	
	public Profile getProfile(JSONObject jsonUserObject) {
		Profile profile = new Profile();
		// getString and getInt throw when a key is absent, and the catch then returns a partly
		// filled Profile. Example: if job is missing, uid through gender are set, while stature,
		// hello, question, level and image names keep their defaults.
		try {
			profile.setUid(jsonUserObject.getInt("uid"));
			profile.setAge(jsonUserObject.getString("age"));
			profile.setPrefer_age_lower(jsonUserObject.getString("prefer_age_lower"));
			profile.setPrefer_age_upper(jsonUserObject.getString("prefer_age_upper"));
			profile.setNickname(jsonUserObject.getString("nickname"));
			profile.setArea(jsonUserObject.getString("area"));
			profile.setAreaDetail(jsonUserObject.getString("area_detail"));
			profile.setGender(jsonUserObject.getString("gender"));
			profile.setJob(jsonUserObject.getString("job"));
			profile.setStature(jsonUserObject.getString("stature"));
			profile.setHello(jsonUserObject.getString("hello"));
			profile.setQuestion(jsonUserObject.getString("question"));
			
			String userLevel = jsonUserObject.getString("level");
			
			// Level names match case-insensitively, so "active" maps to ACTIVE; any unrecognised
			// value falls back to READY.
			if(User.LEVEL.ACTIVE.toString().equalsIgnoreCase(userLevel)) { profile.setUserLevel(User.LEVEL.ACTIVE);	}
			else if(User.LEVEL.PAUSE.toString().equalsIgnoreCase(userLevel)) {	profile.setUserLevel(User.LEVEL.PAUSE); }
			else if(User.LEVEL.READY.toString().equalsIgnoreCase(userLevel)) {	profile.setUserLevel(User.LEVEL.READY); }
			else if(User.LEVEL.BLOCK.toString().equalsIgnoreCase(userLevel)) {	profile.setUserLevel(User.LEVEL.BLOCK);	}
			else if(User.LEVEL.LEAVE.toString().equalsIgnoreCase(userLevel)) {	profile.setUserLevel(User.LEVEL.LEAVE);	}
			else {	profile.setUserLevel(User.LEVEL.READY);	}
			
			// Photo file names are read from the same user object, not from a nested one.
			profile.setImageFileNameData(getImageFileNameData(jsonUserObject));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return profile;
	}
	
	public AppNotice getNotice(JSONObject jsonNoticeObject) {
		try {
			// Returns null for a missing or empty type, for a type other than NOTICE or POPUP, and
			// for any exception, so callers must check for null.
			String type = JSONParseHelper.getJSONStringValue(jsonNoticeObject, "type");
			if (TextUtils.isEmpty(type)) return null;
			AppNotice appNotice = new AppNotice();
			// link and time are set for both notice kinds before the type is checked.
			appNotice.setLink(JSONParseHelper.getJSONStringValue(jsonNoticeObject, "link"));
			appNotice.setTime(JSONParseHelper.getJSONStringValue(jsonNoticeObject, "time"));
			//공지사항 타입 : 기본형
			if (type.equalsIgnoreCase(AppNotice.NOTICE_TYPE.NOTICE.toString())) {
				appNotice.setType(AppNotice.NOTICE_TYPE.NOTICE);
				appNotice.setTitle(JSONParseHelper.getJSONStringValue(jsonNoticeObject, "title"));
				appNotice.setMessage(JSONParseHelper.getJSONStringValue(jsonNoticeObject, "message"));
			//공지사항 타입 : 팝업형
			} else if (type.equalsIgnoreCase(AppNotice.NOTICE_TYPE.POPUP.toString())) {
				appNotice.setType(AppNotice.NOTICE_TYPE.POPUP);
				// A popup notice carries only an image URL besides link and time; title and
				// message stay unset.
				appNotice.setImageUrl(JSONParseHelper.getJSONStringValue(jsonNoticeObject, "image_url"));
			} else {
				return null;
			}
			return appNotice;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	public ImageFileNameData getImageFileNameData(JSONObject jsonUserObject) {
		ImageFileNameData imageFileNameData = new ImageFileNameData();
		// An exception stops filling at that key and is swallowed, so the caller always gets a
		// non-null object.
		try {
			imageFileNameData.setPhoto1OriginFileName(JSONParseHelper.getJSONStringValue(jsonUserObject,  "pic_origin_1"));
			imageFileNameData.setPhoto2OriginFileName(JSONParseHelper.getJSONStringValue(jsonUserObject,  "pic_origin_2"));
			imageFileNameData.setPhoto3OriginFileName(JSONParseHelper.getJSONStringValue(jsonUserObject,  "pic_origin_3"));
			imageFileNameData.setPhoto4OriginFileName(JSONParseHelper.getJSONStringValue(jsonUserObject,  "pic_origin_4"));
			imageFileNameData.setPhoto1thumbFileName(JSONParseHelper.getJSONStringValue(jsonUserObject,  "pic_thumb_1"));
			imageFileNameData.setPhoto2thumbFileName(JSONParseHelper.getJSONStringValue(jsonUserObject,  "pic_thumb_2"));
			imageFileNameData.setPhoto3thumbFileName(JSONParseHelper.getJSONStringValue(jsonUserObject,  "pic_thumb_3"));
			imageFileNameData.setPhoto4thumbFileName(JSONParseHelper.getJSONStringValue(jsonUserObject,  "pic_thumb_4"));
		} catch(Exception e) {
			
		}
		
		return imageFileNameData;
	}
}
