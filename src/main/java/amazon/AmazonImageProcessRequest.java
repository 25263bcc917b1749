package amazon;

/**
 * One image upload: the local file, who and which picture, two listeners, and the result and saved
 * names that the upload thread fills in.
 */
public class AmazonImageProcessRequest{
	/**
	 * Starts as WAIT. A CANCELED request is skipped when dequeued, and the worker drops its
	 * callbacks.
	 */
	public STATE requestState = STATE.WAIT;
	private final String savedFilePath, memberId, picNum;

	/**
	 * Called first, on the upload thread. The worker then forwards to imageUploadListener on the
	 * UI handler.
	 */
	public IImageUploadListener uploadRequestWorkerlistener;
	public IImageUploadListener imageUploadListener;

	private String resultString;
	private String savedOriginalImageName;
	private String savedThumbImageName;

	public enum STATE {
		WAIT, PROCESS, SUCCESS, FAILURE, CANCELED
	}


	public AmazonImageProcessRequest(String savedFilePath, String userId, String picNum, IImageUploadListener uploadRequestWorkerlistener,
									 IImageUploadListener imageUploadListener) {
		this.savedFilePath = savedFilePath;
		this.memberId = userId;
		this.picNum = picNum;
		this.uploadRequestWorkerlistener = uploadRequestWorkerlistener;
		this.imageUploadListener = imageUploadListener;
	}

	public STATE getRequestState() {
		return requestState;
	}

	public void setRequestState(STATE requestState) {
		this.requestState = requestState;
	}

	public void cancel() {
		this.requestState = STATE.CANCELED;
	}

	public String getMemberId() {
		return memberId;
	}

	public String getPicNum() {
		return picNum;
	}

	public String getLocalSavedFilePath() {
		return savedFilePath;
	}

	public String getResult() {
		return resultString;
	}

	public void setResult(String result) {
		this.resultString = result;
	}

	public String getSavedOriginalImageName() {
		return savedOriginalImageName;
	}

	public void setSavedOriginalImageName(String savedOriginalImageName) {
		this.savedOriginalImageName = savedOriginalImageName;
	}

	public String getSavedThumbImageName() {
		return savedThumbImageName;
	}

	public void setSavedThumbImageName(String savedThumbImageName) {
		this.savedThumbImageName = savedThumbImageName;
	}

}
