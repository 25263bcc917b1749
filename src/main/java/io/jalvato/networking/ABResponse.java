package io.jalvato.networking;

public class ABResponse {
    public int status;
    public String body;

    public ABResponse(int status) {
        this.status = status;
    }

    /**
     * Anything but 2xx, including the 1000 that ABRequest uses for exceptions.
     */
    public boolean isFailed() {
        return status < 200 || status >= 300;
    }
}
