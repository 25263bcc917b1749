package amazon;

import java.util.ArrayList;

public class ImageUploadRequestQueue {
	private static final String TAG = "ServerRequestQueue";

	public ArrayList<AmazonImageProcessRequest> requests = new ArrayList<>();

	private ImageUploadThread requestThread;

	public ImageUploadRequestQueue() {
	}

	/**
	 * Adds the request, then makes sure a thread is running. A new one is created if the last one
	 * ended.
	 */
	public void enqueue(AmazonImageProcessRequest what) {
		if (requests == null)
			requests = new ArrayList<>();
		synchronized (requests) {
			requests.add(what);
			startRequestThread();
		}
	}

	public AmazonImageProcessRequest dequeue() {
		synchronized (requests) {
			if (requests == null || requests.size() <= 0) {
				requestThread = null;
				return null;
			}
			// Takes the head, so requests go out in the order they were enqueued.
			return requests.remove(0);
		}
	}

	public void startRequestThread() {
		if (requestThread == null || !requestThread.isAlive()) {
			requestThread = new ImageUploadThread(this);
			requestThread.start();
		}
	}


	/**
	 * Only marks requests as canceled. They stay queued and the thread skips them when it reaches
	 * them.
	 */
	public void cancelAllRequest() {
		if (requests == null)
			return;
		synchronized (requests) {
			for (AmazonImageProcessRequest request : requests) {
				request.cancel();
			}
		}
	}


	public void clearThread(Thread currentThread) {
		synchronized (requests) {
			if (this.requestThread == currentThread)
				this.requestThread = null;
		}
	}
}
