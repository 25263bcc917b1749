/*
 * Carries the original and thumbnail file names for up to four photos, and implements Parcelable
 * so it can be passed between Android components. writeToParcel writes the eight strings in a
 * fixed order, and the private Parcel constructor, reached through CREATOR, reads them back in
 * that same order, so the two methods must always change together. Slots that are never set travel
 * as empty strings.
 */
package data;

import android.os.Parcel;
import android.os.Parcelable;

public class ImageFileNameData implements Parcelable {

	/**
	 * All eight names start as empty strings, so a photo slot that was never filled is written to
	 * the parcel as an empty string rather than null.
	 */
	private String photo1OriginFileName = "";
	private String photo2OriginFileName = "";
	private String photo3OriginFileName = "";
	private String photo4OriginFileName = ""; 
	
	private String photo1thumbFileName = "";
	private String photo2thumbFileName = "";
	private String photo3thumbFileName = "";
	private String photo4thumbFileName = "";
	
	public String getPhoto1OriginFileName() {
		return photo1OriginFileName;
	}

	public void setPhoto1OriginFileName(String photo1OriginFileName) {
		this.photo1OriginFileName = photo1OriginFileName;
	}

	public String getPhoto2OriginFileName() {
		return photo2OriginFileName;
	}

	public void setPhoto2OriginFileName(String photo2OriginFileName) {
		this.photo2OriginFileName = photo2OriginFileName;
	}

	public String getPhoto3OriginFileName() {
		return photo3OriginFileName;
	}

	public void setPhoto3OriginFileName(String photo3OriginFileName) {
		this.photo3OriginFileName = photo3OriginFileName;
	}

	public String getPhoto4OriginFileName() {
		return photo4OriginFileName;
	}

	public void setPhoto4OriginFileName(String photo4OriginFileName) {
		this.photo4OriginFileName = photo4OriginFileName;
	}

	public String getPhoto1thumbFileName() {
		return photo1thumbFileName;
	}

	public void setPhoto1thumbFileName(String photo1thumbFileName) {
		this.photo1thumbFileName = photo1thumbFileName;
	}

	public String getPhoto2thumbFileName() {
		return photo2thumbFileName;
	}

	public void setPhoto2thumbFileName(String photo2thumbFileName) {
		this.photo2thumbFileName = photo2thumbFileName;
	}

	public String getPhoto3thumbFileName() {
		return photo3thumbFileName;
	}

	public void setPhoto3thumbFileName(String photo3thumbFileName) {
		this.photo3thumbFileName = photo3thumbFileName;
	}

	public String getPhoto4thumbFileName() {
		return photo4thumbFileName;
	}

	public void setPhoto4thumbFileName(String photo4thumbFileName) {
		this.photo4thumbFileName = photo4thumbFileName;
	}

	//////////////// Parcelable member ///////////////////////////////
	@Override
	public int describeContents() {
        // Returns 0 because no field is a file descriptor or another object the parcel must flag.
        return 0;
    }
	
	/**
	 * Android looks up this public static field to rebuild instances; newArray only allocates an
	 * array of nulls of the requested size.
	 */
	public static final Parcelable.Creator<ImageFileNameData> CREATOR = new Parcelable.Creator<ImageFileNameData>() {
        @Override
        public ImageFileNameData createFromParcel(Parcel in) {
            return new ImageFileNameData(in);
        }

        @Override
        public ImageFileNameData[] newArray(int size) {
            return new ImageFileNameData[size];
        }
    };
    
    /**
     * Needed alongside the private Parcel constructor so callers can create an empty instance and
     * fill it through the setters.
     */
    public ImageFileNameData() {}

    /**
     * Reads purely by position: originals 1 to 4, then thumbnails 1 to 4, matching writeToParcel.
     * A field added to one method but not the other would shift every later value into the wrong
     * slot.
     */
    private ImageFileNameData(Parcel in) {
    	this.photo1OriginFileName = in.readString();
    	this.photo2OriginFileName = in.readString();
    	this.photo3OriginFileName = in.readString();
    	this.photo4OriginFileName = in.readString();
    	this.photo1thumbFileName = in.readString();
    	this.photo2thumbFileName = in.readString();
    	this.photo3thumbFileName = in.readString();
    	this.photo4thumbFileName = in.readString();
    }
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order is the wire format the Parcel constructor reads back; flags is not used.
		dest.writeString(this.photo1OriginFileName);
    	dest.writeString(this.photo2OriginFileName);
    	dest.writeString(this.photo3OriginFileName);
    	dest.writeString(this.photo4OriginFileName);
		dest.writeString(this.photo1thumbFileName);
    	dest.writeString(this.photo2thumbFileName);
    	dest.writeString(this.photo3thumbFileName);
    	dest.writeString(this.photo4thumbFileName);
	}
	
	//////////////// end Parcelable member ///////////////////////////////
	
}
