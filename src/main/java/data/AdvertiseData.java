/*
 * Holds one advertisement entry, either an app-install (CPI) or an image (CPC) ad, with its
 * display fields, heart count and reward state. isNeedToShow chooses its rule by adType. Any ad
 * whose rewardCompleted is "Y" is hidden. A CPI ad with no reward state is also hidden once its
 * package is installed on the device, and every other case is shown.
 */
package data;

import android.text.TextUtils;

import util.ApplicationManageUtil;

/**
 * CPI(App Install)/CPC(Image Advertisement)
 */
public class AdvertiseData {
	public enum AD_TYPE{
		CPI, CPC;
	}
	
	private int index;
	private String imagePath;
	private String title;
	private String description;
	private int count;
	private String url;
	private AD_TYPE adType;
	
	private String rewardCompleted;
	
	//CPI(App Install) Properties
	private String packageName;
	
	
	public String getRewardCompleted() {
		return rewardCompleted;
	}

	public void setRewardCompleted(String rewardCompleted) {
		this.rewardCompleted = rewardCompleted;
	}

	/**
	 * Only CPC takes the first branch, so a null adType is treated as CPI.
	 */
	public boolean isNeedToShow() {
		if(adType == AD_TYPE.CPC){
			return isCPCNeedToShow();
		}else{
			return isCPINeedToShow();
		}
	}
	
	/**
	 * A non-empty rewardCompleted decides on its own: "Y" hides the ad and any other value, such
	 * as "N", shows it. Only when the value is empty or null does the installed-package check
	 * apply.
	 */
	private boolean isCPINeedToShow(){
		//미작업건
		if(!TextUtils.isEmpty(this.rewardCompleted)){
			if(this.rewardCompleted.equals("Y")){
				return false;
			}
		}else{
			//작업건
			if(ApplicationManageUtil.isPackageInstalled(packageName))
				return false;
		}
		return true;
	}
	
	/**
	 * Only "Y" hides a CPC ad; empty, null or any other value shows it.
	 */
	private boolean isCPCNeedToShow(){
		//미작업건
		if(!TextUtils.isEmpty(this.rewardCompleted)){
			if(this.rewardCompleted.equals("Y")){
				return false;
			}else
				return true;
		}else{
			//작업건
			return true;
		}
	}
	
	
	public AD_TYPE getAdType() {
		return adType;
	}

	public void setAdType(AD_TYPE adType) {
		this.adType = adType;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	/**
	 * The app name and description are stored in the title and description fields.
	 */
	public String getAppName() {
		return title;
	}

	public void setAppName(String title) {
		this.title = title;
	}

	public String getAppDescription() {
		return description;
	}

	public void setAppDescription(String description) {
		this.description = description;
	}

	public int getHeartCount() {
		return count;
	}

	public void setHeartCount(int count) {
		this.count = count;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
}
