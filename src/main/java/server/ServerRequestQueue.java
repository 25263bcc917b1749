/*
 * Keeps pending requests in FIFO order and has one worker thread drain them. enqueue starts a
 * ServerRequestThread when none is alive, and that thread pulls requests with dequeue until the
 * list is empty. The empty dequeue then drops the thread reference, so the next enqueue starts a
 * fresh thread. enqueue, dequeue and clearThread change the thread reference under the list's
 * lock.
 */
package server;

import java.util.ArrayList;

public class ServerRequestQueue {
    public volatile ArrayList<ServerRequest> requests = new ArrayList<ServerRequest>();
    private ServerRequestThread requestThread;

    public void enqueue(ServerRequest request) {
        if (requests == null)
            requests = new ArrayList<ServerRequest>();
        synchronized (requests) {
            requests.add(request);
            startRequestThread();
        }
    }

    /**
     * isFirst puts the request at index 0, ahead of everything already waiting.
     */
    public void enqueue(ServerRequest request, boolean isFirst) {
        if (requests == null)
            requests = new ArrayList<ServerRequest>();
        synchronized (requests) {
            if (isFirst)
                requests.add(0, request);
            else
                requests.add(request);

            startRequestThread();
        }
    }

    public ServerRequest dequeue() {
        if (requests != null) {
            synchronized (requests) {
                if (requests.size() > 0)
                    return requests.remove(0);
                // Reached only when the list is empty; clearing the reference under the same lock
                // as enqueue lets the next enqueue start a new thread instead of relying on one
                // about to exit.
                requestThread = null;
            }
        }
        return null;
    }

    public void startRequestThread() {
        if (requestThread == null || !requestThread.isAlive()) {
            requestThread = new ServerRequestThread(this);
            requestThread.start();
        }
    }

    /**
     * Marks queued requests CANCELED without removing them; the thread still dequeues each one and
     * then skips it.
     */
    public void stopRequest() {
        if (requests != null && requests.size() > 0) {
            synchronized (requests) {
                for (ServerRequest req : requests) {
                    if (req != null)
                        req.setRequestState(ServerRequest.STATE.CANCELED);
                }
            }
        }
    }

    public void cancelAllRequest() {
        if (requests == null)
            return;
        synchronized (requests) {
            for (ServerRequest request : requests)
                request.cancel();
        }
    }

    public void clearThread(Thread thread) {
        synchronized (requests) {
            // Clears the reference only when the caller is the current thread, so a newer thread
            // started in the meantime keeps its reference.
            if (requestThread == thread)
                requestThread = null;
        }
    }
}
