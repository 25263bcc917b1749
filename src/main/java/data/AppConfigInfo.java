/*
 * Carries the app configuration read from the server: store URL, version, update mode, server
 * message and whether the server is working. Two accessors normalize values so that callers
 * receive usable strings.
 */
package data;

import android.text.TextUtils;

public class AppConfigInfo {
	public static final String UPDATE_TYPE_FORCE = "force";		//강제 업데이트
	public static final String UPDATE_TYPE_SELECT = "select";	//선택 업데이트
	public static final String UPDATE_TYPE_PASS = "pass";		//사용자 액션 없이 다음에 업데이트 처리
	String marketUrl;
	String version;
	String updateType;
	String serverMessage;
	boolean serverWorking;

	public String getUpdateType() {
		return updateType;
	}
	public void setUpdateType(String updateType) {
		// An empty or null update type becomes UPDATE_TYPE_PASS, so getUpdateType returns null
		// only if this setter was never called.
		this.updateType = TextUtils.isEmpty(updateType) ? UPDATE_TYPE_PASS : updateType;
	}
	public boolean isServerWorking() {
		return serverWorking;
	}
	public void setServerWorking(boolean serverWorking) {
		this.serverWorking = serverWorking;
	}
	public String getServerMessage() {
		// The literal text "null" is turned into an empty string, but a real null is returned
		// unchanged.
		if("null".equals(serverMessage)) return "";
		return serverMessage;
	}
	
	public void setServerMessage(String serverMessage) {
		this.serverMessage = serverMessage;
	}
	public String getVersion(){
		return version;
	}
	
	public void setVersion(String version){
		this.version = version;
	}
	
	public String getMarketUrl() {
		return marketUrl;
	}
	
	public void setMarketUrl(String marketUrl) {
		this.marketUrl = marketUrl;
	}
	
	
}
