// Stand-in for SimpleCropView's CropImageView (com.isseiaoki:simplecropview, not served): an
// ImageView showing a loaded image under a fixed crop frame of the custom ratio (the largest one
// centred on the image). load() decodes a Uri through the ContentResolver, rotateImage() turns the
// bitmap's pixels, startCrop() cuts the frame's part out (scaled down to the output max size) on a worker
// thread and reports on the main thread.
package com.isseiaoki.simplecropview;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.isseiaoki.simplecropview.callback.CropCallback;
import com.isseiaoki.simplecropview.callback.LoadCallback;
import com.isseiaoki.simplecropview.callback.SaveCallback;
import com.isseiaoki.simplecropview.util.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The crop frame cannot be dragged or resized by touch here, unlike SimpleCropView, whose frame
 * the user moves by hand. The frame is always the largest one of the custom ratio centred on the
 * image; onDraw draws it and crop cuts the same centred area out of the bitmap.
 */
public class CropImageView extends ImageView {

    public enum RotateDegrees {
        ROTATE_90D(90);

        private final int degrees;

        RotateDegrees(int degrees) {
            this.degrees = degrees;
        }
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Paint overlayPaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF imageRect = new RectF();
    private final RectF frameRect = new RectF();
    private Bitmap bitmap;
    private int ratioX = 1;
    private int ratioY = 1;
    private int outputMaxWidth;
    private int outputMaxHeight;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        overlayPaint.setColor(0xAA000000);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setMinFrameSizeInDp(int minDp) {
        // The frame always spans the largest centred area, so no minimum can be undercut.
    }

    public void setOutputMaxSize(int maxWidth, int maxHeight) {
        outputMaxWidth = maxWidth;
        outputMaxHeight = maxHeight;
    }

    public void setCustomRatio(int ratioX, int ratioY) {
        this.ratioX = ratioX;
        this.ratioY = ratioY;
        invalidate();
    }

    public LoadRequest load(Uri uri) {
        return new LoadRequest(uri);
    }

    public class LoadRequest {
        private final Uri uri;

        LoadRequest(Uri uri) {
            this.uri = uri;
        }

        public void execute(final LoadCallback callback) {
            final ContentResolver resolver = getContext().getContentResolver();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        final Bitmap loaded = decode(resolver, uri);
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                setBitmap(loaded);
                                if (callback != null) {
                                    callback.onSuccess();
                                }
                            }
                        });
                    } catch (final Exception e) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onError(e);
                                }
                            }
                        });
                    }
                }
            }).start();
        }
    }

    private Bitmap decode(ContentResolver resolver, Uri uri) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        InputStream in = resolver.openInputStream(uri);
        try {
            BitmapFactory.decodeStream(in, null, options);
        } finally {
            Utils.closeQuietly(in);
        }
        // Subsample only while the short side stays at least the largest output side.
        int maxOut = Math.max(outputMaxWidth, outputMaxHeight);
        int sample = 1;
        while (maxOut > 0 && Math.min(options.outWidth, options.outHeight) / (sample * 2) >= maxOut) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        in = resolver.openInputStream(uri);
        try {
            Bitmap decoded = BitmapFactory.decodeStream(in, null, options);
            if (decoded == null) {
                throw new IOException("Cannot decode image: " + uri);
            }
            return decoded;
        } finally {
            Utils.closeQuietly(in);
        }
    }

    private void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        setImageBitmap(bitmap);
    }

    public void rotateImage(RotateDegrees degrees) {
        if (bitmap == null) {
            return;
        }
        // turned pixel by pixel (a quarter clockwise per step), so no drawing backend is needed
        Bitmap turned = bitmap;
        for (int step = 0; step < degrees.degrees / 90; step++) {
            int w = turned.getWidth();
            int h = turned.getHeight();
            int[] src = new int[w * h];
            int[] dst = new int[w * h];
            turned.getPixels(src, 0, w, 0, 0, w, h);
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    dst[x * h + (h - 1 - y)] = src[y * w + x];
                }
            }
            turned = Bitmap.createBitmap(dst, h, w, Bitmap.Config.ARGB_8888);
        }
        setBitmap(turned);
    }

    public void startCrop(final Uri saveUri, final CropCallback cropCallback, final SaveCallback saveCallback) {
        final Bitmap source = bitmap;
        final ContentResolver resolver = getContext().getContentResolver();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap cropped;
                try {
                    if (source == null) {
                        throw new IllegalStateException("No image loaded");
                    }
                    cropped = crop(source);
                } catch (final Exception e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (cropCallback != null) {
                                cropCallback.onError(e);
                            }
                        }
                    });
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (cropCallback != null) {
                            cropCallback.onSuccess(cropped);
                        }
                    }
                });
                if (saveUri == null) {
                    return;
                }
                Exception error = null;
                OutputStream out = null;
                try {
                    out = resolver.openOutputStream(saveUri);
                    cropped.compress(Bitmap.CompressFormat.PNG, 100, out);
                } catch (Exception e) {
                    error = e;
                } finally {
                    Utils.closeQuietly(out);
                }
                final Exception saveError = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (saveCallback == null) {
                            return;
                        }
                        if (saveError == null) {
                            saveCallback.onSuccess(saveUri);
                        } else {
                            saveCallback.onError(saveError);
                        }
                    }
                });
            }
        }).start();
    }

    // The centred part of the ratio, scaled down to fit the output max size.
    private Bitmap crop(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        int cropWidth = width;
        int cropHeight = height;
        if ((long) width * ratioY > (long) height * ratioX) {
            cropWidth = (int) ((long) height * ratioX / ratioY);
        } else {
            cropHeight = (int) ((long) width * ratioY / ratioX);
        }
        float scale = 1f;
        if (outputMaxWidth > 0 && outputMaxHeight > 0) {
            scale = Math.min(1f, Math.min((float) outputMaxWidth / cropWidth, (float) outputMaxHeight / cropHeight));
        }
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        return Bitmap.createBitmap(source, (width - cropWidth) / 2, (height - cropHeight) / 2,
                cropWidth, cropHeight, matrix, true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Drawable drawable = getDrawable();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        imageRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        getImageMatrix().mapRect(imageRect);
        imageRect.offset(getPaddingLeft(), getPaddingTop());
        frameRect.set(imageRect);
        if (imageRect.width() * ratioY > imageRect.height() * ratioX) {
            frameRect.inset((imageRect.width() - imageRect.height() * ratioX / ratioY) / 2, 0);
        } else {
            frameRect.inset(0, (imageRect.height() - imageRect.width() * ratioY / ratioX) / 2);
        }
        canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, frameRect.top, overlayPaint);
        canvas.drawRect(imageRect.left, frameRect.bottom, imageRect.right, imageRect.bottom, overlayPaint);
        canvas.drawRect(imageRect.left, frameRect.top, frameRect.left, frameRect.bottom, overlayPaint);
        canvas.drawRect(frameRect.right, frameRect.top, imageRect.right, frameRect.bottom, overlayPaint);
        canvas.drawRect(frameRect, framePaint);
    }
}
