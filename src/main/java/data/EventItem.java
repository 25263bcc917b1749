/*
 * Holds one event shop entry. It links a Product and holds the daily heart amount, period,
 * platform, index, type, use flag, three image URLs, remaining period and visibility. Most strings
 * start as "" and numbers at 0. The product and the three image URLs stay null until set, and
 * isVisible starts false. Every method only reads or writes one field.
 */
package data;

/**
 * Event Shop Data
 */
public class EventItem {
	private Product product;
	private int dailyHeart = 0;				//1일 지급 heart
	private int period = 0;					//제공 기간
	private String devicePlatform = "";		//디바이스 플랫폼
	private String index = "";				//이벤트 인덱스
	private String type = "";				//이벤트 타입
	/**
	 * The use flag is kept as a string, not a boolean, so callers compare its text.
	 */
	private String isUse = "";				//이벤트 사용, 미사용 여부
	private String popupImageUrl;			//이벤트 팝업 이미지
	private String notUseImageUrl;			//미사용시 보여줄 이미지
	private String useImageUrl;				//사용시 보여줄 이미지
	
	/**
	 * Unlike the neighbouring counters it has no initializer, but as an int field it still starts
	 * at 0.
	 */
	private int remainder;					//남은 기간
	private boolean isVisible = false;		//화면에 보임 여부
	
	public void setProduct(Product product){
		this.product = product;
	}
	
	public Product getProduct(){
		return this.product;
	}
	
	
	public int getDailyHeart() {
		return dailyHeart;
	}

	public void setDailyHeart(int dailyHeart) {
		this.dailyHeart = dailyHeart;
	}

	public int getPeriod() {
		return period;
	}
	
	public void setPeriod(int period) {
		this.period = period;
	}
	
	public String getDevicePlatform() {
		return devicePlatform;
	}
	
	public void setDevicePlatform(String devicePlatform) {
		this.devicePlatform = devicePlatform;
	}
	
	public String getIndex() {
		return index;
	}
	
	public void setIndex(String index) {
		this.index = index;
	}
	
	public String getType() {
		return type;
	}
	
	public void setType(String type) {
		this.type = type;
	}
	
	public String getIsUse() {
		return isUse;
	}
	
	public void setIsUse(String isUse) {
		this.isUse = isUse;
	}

	public String getPopupImageUrl() {
		return popupImageUrl;
	}

	public void setPopupImageUrl(String popupImageUrl) {
		this.popupImageUrl = popupImageUrl;
	}

	public boolean isVisible() {
		return isVisible;
	}

	public void setVisible(boolean isVisible) {
		this.isVisible = isVisible;
	}

	public int getRemainder() {
		return remainder;
	}

	public void setRemainder(int remainder) {
		this.remainder = remainder;
	}

	public String getNotUseImageUrl() {
		return notUseImageUrl;
	}

	/**
	 * The parameter names drop the Url suffix, but the values are stored in the ...Url fields.
	 */
	public void setNotUseImageUrl(String notUseImage) {
		this.notUseImageUrl = notUseImage;
	}

	public String getUseImageUrl() {
		return useImageUrl;
	}

	public void setUseImageUrl(String useImage) {
		this.useImageUrl = useImage;
	}
	

	
}
