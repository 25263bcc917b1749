// Stand-in for SimpleCropView's LoadCallback (com.isseiaoki:simplecropview, not served): result of
// CropImageView.load(..).execute(..), called on the main thread.
package com.isseiaoki.simplecropview.callback;

public interface LoadCallback {
    void onSuccess();

    void onError(Throwable e);
}
