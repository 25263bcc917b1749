package amazon;

import com.belrovan.android.dokidoki2.kr.DokiDokiApplication;

import util.DebugLogger;

/**
 * Single process-wide worker. It owns the queue and sits between the upload thread and the
 * caller's listener.
 */
public class ImageUploadRequestWorker implements IImageUploadListener {

	private static final String TAG = "ImageUploadRequestWorker";

	private static ImageUploadRequestWorker instance = null;
	private ImageUploadRequestQueue requestQueue = new ImageUploadRequestQueue();

	public static ImageUploadRequestWorker getSingleton() {
		if (instance == null)
			instance = new ImageUploadRequestWorker();
		return instance;
	}

	private ImageUploadRequestWorker() {
	}
	public AmazonImageProcessRequest request(String savedFilePath, String memeberId, String picNum, IImageUploadListener listener) {
		DebugLogger.e(TAG, "request memberId : " + memeberId + " , picNum : " + picNum + ", savedFilePath : " + savedFilePath);
		// Passes itself as the first listener, so every result passes through here before the
		// caller sees it.
		AmazonImageProcessRequest request = new AmazonImageProcessRequest(savedFilePath, memeberId, picNum, this,listener);

		if(requestQueue == null){
			requestQueue = new ImageUploadRequestQueue();
		}
		requestQueue.enqueue(request);
		return request;
	}

	@Override
	public void onImageUploaded(final AmazonImageProcessRequest request) {
		DebugLogger.i(TAG, "onImageUploaded");
		// A request canceled before its result arrives gives the caller no callback at all.
		if (request == null || request.getRequestState() == AmazonImageProcessRequest.STATE.CANCELED) {
			return;
		}

		// The caller's listener runs on the UI handler, not on the upload thread.
		DokiDokiApplication.getUiHandler().post(new Runnable() {
			@Override
			public void run() {
				request.setRequestState(AmazonImageProcessRequest.STATE.SUCCESS);
				if (request.imageUploadListener != null) {
					request.imageUploadListener.onImageUploaded(request);
					// Cleared after success, so a repeated success callback for this request does
					// not reach the caller again.
					request.imageUploadListener = null;
				}
			}
		});

	}

	@Override
	public void onImageUploadFailed(final AmazonImageProcessRequest request) {
		DebugLogger.i(TAG, "requestFailed");
		if (request == null || request.getRequestState() == AmazonImageProcessRequest.STATE.CANCELED) {
			return;
		}

		DokiDokiApplication.getUiHandler().post(new Runnable() {
			@Override
			public void run() {
				request.setRequestState(AmazonImageProcessRequest.STATE.FAILURE);
				if (request.imageUploadListener != null) {
					request.imageUploadListener.onImageUploadFailed(request);
				}
			}
		});
	}
}
