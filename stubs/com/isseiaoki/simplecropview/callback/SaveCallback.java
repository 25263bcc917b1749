// Stand-in for SimpleCropView's SaveCallback (com.isseiaoki:simplecropview, not served): told when
// CropImageView.startCrop has written the cropped image to the given Uri (main thread).
package com.isseiaoki.simplecropview.callback;

import android.net.Uri;

public interface SaveCallback {
    void onSuccess(Uri uri);

    void onError(Throwable e);
}
