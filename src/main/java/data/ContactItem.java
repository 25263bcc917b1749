/*
 * Holds one phone contact for a selectable list: name, number, photo URI and a checked flag.
 */
package data;

import android.net.Uri;

public class ContactItem {

	String name;
	String phoneNum;
	Uri photoUri;
	boolean isChecked;
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPhoneNum() {
		return phoneNum;
	}
	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}
	public Uri getPhotoUri() {
		return photoUri;
	}
	public void setPhotoUri(Uri photoUri) {
		this.photoUri = photoUri;
	}	
	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}
	
	/**
	 * Builds a short key from the number: remove hyphens, drop the first three digits, then join
	 * the next two digits with the last two. For example, "010-1234-5678" becomes "01012345678",
	 * then "12345678", and finally "12" + "78" = "1278". Fewer than five digits after removing
	 * hyphens, or a null number, makes this throw.
	 */
	public String getUniqueNum(){
		String num = phoneNum.replace("-", "").substring(3);
		StringBuilder sb = new StringBuilder();
		sb.append(num.substring(0, 2));
		sb.append(num.substring(num.length()-2));
		
		return sb.toString();
	}
}
