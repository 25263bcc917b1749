package amazon;

/**
 * Upload result callbacks. The calling thread depends on who invokes them.
 */
public  interface IImageUploadListener {
	void onImageUploaded(AmazonImageProcessRequest request);
	void onImageUploadFailed(AmazonImageProcessRequest request);
}
