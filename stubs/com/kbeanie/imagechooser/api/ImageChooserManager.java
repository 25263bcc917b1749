// Stand-in for image-chooser-library's ImageChooserManager (com.kbeanie, not served). choose() starts
// the platform picker (type 291: ACTION_GET_CONTENT image/*) or the camera (type 294:
// ACTION_IMAGE_CAPTURE into a new file of the BChooserPreferences folder, whose path it returns).
// submit() copies the picked image into that folder, writes a thumbnail (1/4 size) and a small
// thumbnail (1/8 size) beside it and reports to the listener from a worker thread.
package com.kbeanie.imagechooser.api;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class ImageChooserManager {
    // The library's ChooserType.REQUEST_CAPTURE_PICTURE (any other type picks, as 291 does); the type
    // is also the request code.
    private static final int REQUEST_CAPTURE_PICTURE = 294;

    private final Activity activity;
    private final int type;
    private final boolean shouldCreateThumbnails;
    private Bundle extras;
    private ImageChooserListener listener;
    private String filePath;

    public ImageChooserManager(Activity activity, int type) {
        this(activity, type, true);
    }

    public ImageChooserManager(Activity activity, int type, boolean shouldCreateThumbnails) {
        this.activity = activity;
        this.type = type;
        this.shouldCreateThumbnails = shouldCreateThumbnails;
    }

    public void setExtras(Bundle extras) {
        this.extras = extras;
    }

    public void setImageChooserListener(ImageChooserListener listener) {
        this.listener = listener;
    }

    // Restores the capture file path after the activity was recreated.
    public void reinitialize(String path) {
        filePath = path;
    }

    public String choose() {
        Intent intent;
        if (type == REQUEST_CAPTURE_PICTURE) {
            File file = new File(getFolder(), "IMG_" + System.currentTimeMillis() + ".jpg");
            filePath = file.getAbsolutePath();
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, getOutputUri(file));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            filePath = null;
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
        }
        if (extras != null) {
            intent.putExtras(extras);
        }
        activity.startActivityForResult(intent, type);
        return filePath;
    }

    // A FileProvider Uri when the app declares one for this authority, else a file Uri.
    private Uri getOutputUri(File file) {
        try {
            return FileProvider.getUriForFile(activity, activity.getPackageName() + ".imagechooser.fileprovider", file);
        } catch (RuntimeException e) {
            return Uri.fromFile(file);
        }
    }

    public void clearOldFiles() {
        File[] files = getFolder().listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isFile()) {
                file.delete();
            }
        }
    }

    public void submit(final int requestCode, final Intent data) {
        final String capturePath = filePath;
        new Thread(new Runnable() {
            @Override
            public void run() {
                ImageChooserListener resultListener = listener;
                try {
                    List<ChosenImage> images = new ArrayList<>();
                    if (requestCode == REQUEST_CAPTURE_PICTURE) {
                        File file = capturePath == null ? null : new File(capturePath);
                        if (file == null || file.length() == 0) {
                            throw new IOException("Captured image not found");
                        }
                        images.add(process(file));
                    } else {
                        for (Uri uri : getUris(data)) {
                            images.add(process(copyToFolder(uri, images.size())));
                        }
                        if (images.isEmpty()) {
                            throw new IOException("No image chosen");
                        }
                    }
                    if (resultListener == null) {
                        return;
                    }
                    if (images.size() == 1) {
                        resultListener.onImageChosen(images.get(0));
                    } else {
                        resultListener.onImagesChosen(new ChosenImages(images));
                    }
                } catch (Exception e) {
                    if (resultListener != null) {
                        resultListener.onError(e.getMessage());
                    }
                }
            }
        }).start();
    }

    private List<Uri> getUris(Intent data) {
        List<Uri> uris = new ArrayList<>();
        if (data == null) {
            return uris;
        }
        ClipData clipData = data.getClipData();
        if (clipData != null) {
            for (int i = 0; i < clipData.getItemCount(); i++) {
                if (clipData.getItemAt(i).getUri() != null) {
                    uris.add(clipData.getItemAt(i).getUri());
                }
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        return uris;
    }

    private File copyToFolder(Uri uri, int index) throws IOException {
        ContentResolver resolver = activity.getContentResolver();
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(resolver.getType(uri));
        File file = new File(getFolder(), "IMG_" + System.currentTimeMillis() + "_" + index + "."
                + (extension != null ? extension : "jpg"));
        InputStream in = resolver.openInputStream(uri);
        OutputStream out = null;
        try {
            if (in == null) {
                throw new IOException("Cannot open " + uri);
            }
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            if (in != null) {
                in.close();
            }
            if (out != null) {
                out.close();
            }
        }
        return file;
    }

    private ChosenImage process(File original) throws IOException {
        if (!shouldCreateThumbnails) {
            return new ChosenImage(original.getAbsolutePath(), null, null);
        }
        return new ChosenImage(original.getAbsolutePath(), writeThumbnail(original, 4, "_thumbnail"),
                writeThumbnail(original, 8, "_thumbnail_small"));
    }

    private String writeThumbnail(File original, int sampleSize, String suffix) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(original.getAbsolutePath(), options);
        if (bitmap == null) {
            throw new IOException("Not an image: " + original.getName());
        }
        String name = original.getName();
        int dot = name.lastIndexOf('.');
        File file = new File(original.getParentFile(), (dot > 0 ? name.substring(0, dot) : name) + suffix + ".jpg");
        OutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            out.close();
            bitmap.recycle();
        }
        return file.getAbsolutePath();
    }

    private File getFolder() {
        File base = activity.getExternalFilesDir(null);
        if (base == null) {
            base = activity.getCacheDir();
        }
        File folder = new File(base, new BChooserPreferences(activity).getFolderName());
        folder.mkdirs();
        return folder;
    }
}
