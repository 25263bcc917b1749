package amazon;

import android.text.TextUtils;

import chatting.FireBaseHelper;

import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.model.CannedAccessControlList;
import com.amazonaws.services.s3.model.PutObjectRequest;

import java.io.File;

import server.ServerAPIConstants;

import util.DebugLogger;
import util.ImageHelper;

/**
 * Drains the queue one request at a time and ends when dequeue returns null.
 */
public class ImageUploadThread  extends Thread {

	private static final String TAG = "ImageUploadThread";
	public ImageUploadRequestQueue requestQueue;
	private AmazonImageProcessRequest imageUploadRequest;


	ImageUploadThread(ImageUploadRequestQueue requestQueue) {
		this.requestQueue = requestQueue;

		//사전에 get한다.
		ImageHelper.getInstance().getS3Client();
	}

	//Listener Notification
	private void sendRequestProcessed(AmazonImageProcessRequest request) {
		if(request.uploadRequestWorkerlistener != null){
			request.uploadRequestWorkerlistener.onImageUploaded(request);
		}
	}

	private void sendRequestFailed(AmazonImageProcessRequest request) {
		if(request.uploadRequestWorkerlistener != null){
			request.uploadRequestWorkerlistener.onImageUploadFailed(request);
		}
	}

	public void run() {
		while (true) {
			imageUploadRequest = requestQueue.dequeue();

			if (imageUploadRequest == null) {
				// Drops the queue's reference, so the next enqueue starts a new thread.
				requestQueue.clearThread(this);
				break;
			}

			// Do not process if request cancelled
			if (imageUploadRequest.getRequestState() == AmazonImageProcessRequest.STATE.CANCELED) {
				continue;
			}

			String savedFilePath = imageUploadRequest.getLocalSavedFilePath();

			File originalFile = new File(savedFilePath);

			if(!originalFile.exists()){
				imageUploadRequest.setResult("uploadImageToServer doImageUploadRequest File not Exist");
				sendRequestFailed(imageUploadRequest);
				// A missing file reports failure for this request. The loop then moves on to the
				// next one.
				continue;
			}

			//이미지 업로드 요청.
			doImageUploadRequest(savedFilePath);
		}
	}

	/**
	 * 서버로 이미지 업로드 요청
	 * @param savedFilePath
	 */
	private void doImageUploadRequest(String savedFilePath) {
		DebugLogger.i(TAG, "uploadImageToServer doImageUploadRequest savedFilePath : " + savedFilePath);

		try {
			AmazonS3 s3 = ImageHelper.getInstance().getS3Client();
			String memberId = imageUploadRequest.getMemberId();
			String picNum = imageUploadRequest.getPicNum();
			// The time suffix keeps names distinct per upload. With picNum 3 and millis 1000 the
			// name is "31000.jpg" and the key is "upload/<memberId>_31000.jpg".
			String fileName = picNum + System.currentTimeMillis() + ".jpg";
			String keyName = "upload/" + memberId + "_" + fileName;

			final String bucketName = ServerAPIConstants.S3_BUCKET;

			PutObjectRequest por = new PutObjectRequest(bucketName, keyName, new File(savedFilePath));
			por.setCannedAcl(CannedAccessControlList.PublicRead);
			s3.putObject(por);

			// These O and T names are not uploaded here. They are derived from the same file name
			// and only recorded on the request.
			String originalSaveFileName = "O"+fileName;
			String thumbSaveFileName = "T" + fileName;

			imageUploadRequest.setSavedOriginalImageName(originalSaveFileName);
			imageUploadRequest.setSavedThumbImageName(thumbSaveFileName);

			//임시 파일 삭제
			if(!TextUtils.isEmpty(savedFilePath)) {
				File file = new File(savedFilePath);
				if (file.exists())
					file.delete();
			}

			sendRequestProcessed(imageUploadRequest);

		} catch (Exception e) {
			// Any exception, including one from putObject, becomes the result and fails this
			// request. The loop then moves on to the next one.
			imageUploadRequest.setResult(e.getMessage());
			FireBaseHelper.getSingleInstance().sendFirebaseErrorReport("ImageUpload exception : " + e.getMessage());
			sendRequestFailed(imageUploadRequest);
		}
	}

}
