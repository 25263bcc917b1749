// Stand-in for SimpleCropView's CropCallback (com.isseiaoki:simplecropview, not served): the cropped
// bitmap from CropImageView.startCrop, called on the main thread.
package com.isseiaoki.simplecropview.callback;

import android.graphics.Bitmap;

public interface CropCallback {
    void onSuccess(Bitmap cropped);

    void onError(Throwable e);
}
