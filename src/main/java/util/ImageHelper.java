/*
 * Handles the app's images: it turns stored folder and file names into full URLs under
 * ServerAPIConstants.IMAGE_PATH and loads them into ImageViews through Glide, with placeholder
 * drawables chosen by style and user level. It also downloads and decodes bitmaps, saves bitmaps
 * as JPEG into an external-storage temp folder, deletes such folders in the background, and lazily
 * builds an S3 client from keys kept in SharedPreferenceHelper. Instance methods are reached
 * through getInstance(). Before loading, the Glide paths pass every URL through getFullImageUrl,
 * so relative names get the root prefix while file, http and https URLs pass through unchanged.
 */
package util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.ImageView;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.services.s3.AmazonS3Client;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.belrovan.android.dokidoki2.kr.DokiDokiApplication;
import com.belrovan.android.dokidoki2.kr.R;

import data.User;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import server.ServerAPIConstants;

public class ImageHelper {

    private volatile static ImageHelper instance;
    public Context mContext;

    public static final String IMAGE_EXTENSION = ".jpg";

    public static final String TEMP_FOLDER = "doki_temp";

    private AmazonS3Client s3Client;

    public ImageHelper() {
        // Reads the application context, so the application must be created before the first
        // getInstance call.
        mContext = DokiDokiApplication.getContext();
    }

    public static ImageHelper getInstance() {
        // Creates the single instance lazily on first call and returns the same one afterwards.
        if (instance == null) {
            instance = new ImageHelper();
        }
        return instance;
    }

    public AmazonS3Client getS3Client() {

        // Built once on first use; the key pair is read from SharedPreferenceHelper only at that
        // moment, so keys stored later do not reach the cached client.
        if(s3Client == null) {
            String secretKey = SharedPreferenceHelper.getInstance().getAwsKey();
            String key = SharedPreferenceHelper.getInstance().getAwsKeyId();
            // Set before the client is constructed so the client built next signs with Signature
            // Version 4.
            System.setProperty("com.amazonaws.services.s3.enableV4", "true");
            ClientConfiguration clientConfiguration = new ClientConfiguration();
            // Failed S3 calls are retried up to 3 times by the SDK before the error surfaces.
            clientConfiguration.setMaxErrorRetry(3);
            s3Client = new AmazonS3Client(new BasicAWSCredentials(key, secretKey), clientConfiguration);
            s3Client.setEndpoint(ServerAPIConstants.AMAZON_END_POINT);
        }
        return s3Client;
    }

    public String getImageUrl(String folder, String file) {
        // An empty folder or file gives "", not null; with folder "profile" and file "a.jpg" the
        // result is IMAGE_PATH + "/profile/a.jpg".
        if (TextUtils.isEmpty(folder) || TextUtils.isEmpty(file)) {
            return "";
        }
        // contains, not startsWith: any string with one of these schemes anywhere in it is taken
        // as already complete.
        if (file.contains("file://") || file.contains("http://") || file.contains("https://")) {
            return file;
        }
        return getImageRootPath() + folder + "/" + file;
    }

    public Bitmap getImageBitmapFromUrl(String imageUrl) {
        Bitmap bitmap = null;
        InputStream input = null;
        try {
            // Blocking network I/O on the calling thread, so this must not run on Android's main
            // thread; the result is null when the URL is bad, the connection fails, or the data is
            // not a decodable image.
            URL url = new URL(imageUrl);
            input = url.openConnection().getInputStream();
            bitmap = BitmapFactory.decodeStream(input);

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    private static String getFullImageUrl(String url) {
        // Unlike getImageUrl, empty input gives null rather than "", and a relative url gets only
        // the root prefix with no folder inserted: "a/b.jpg" becomes IMAGE_PATH + "/a/b.jpg".
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        if (!url.contains("file://") && !url.contains("http://") && !url.contains("https://")) {
            return getImageRootPath() + url;
        }

        return url;
    }

    private static String getImageRootPath() {
        return ServerAPIConstants.IMAGE_PATH + "/";
    }

    public static void deleteFolder(final String path) {
        DebugLogger.i("test", "deleteFolder : " + path);
        // Returns at once while deletion runs on a new thread, so the folder may still exist when
        // the caller continues; any exception inside is swallowed.
        Thread deleteFolderThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String folderPath = Environment.getExternalStorageDirectory() + "/" + path;
                    File folder = new File(folderPath);
                    if (!folder.isDirectory()) {
                        return;
                    }
                    File[] files = folder.listFiles();
                    if (files == null) {
                        return;
                    }
                    // Only plain files are removed; a nested directory is skipped, and then
                    // folder.delete() returns false because the folder is not empty.
                    for (File file : files) {
                        if (file != null && !file.isDirectory()) {
                            file.delete();
                        }
                    }
                    folder.delete();
                } catch (Exception ex) {
                }
            }
        });
        deleteFolderThread.start();
    }

    public static String SaveBitmapToFileCache(Bitmap bitmap, String fileName) {
        OutputStream fOut = null;

        // The target is <external storage>/doki_temp/fileName; fileName must carry its own
        // extension, IMAGE_EXTENSION is not appended.
        String tempPath = Environment.getExternalStorageDirectory() + "/" + TEMP_FOLDER + "/";

        String filePath = tempPath + fileName;

        try {
            File temp = new File(tempPath);
            if(!temp.exists()){
                // mkdir creates only the last directory level, which suffices because the external
                // storage root already exists.
                temp.mkdir();
            }
            File file = new File(filePath);
            // createNewFile leaves an existing file alone and the stream then truncates it, so
            // reusing a name overwrites the earlier image.
            file.createNewFile();
            fOut = new FileOutputStream(file);

            // 100 to keep full quality of the image
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                fOut.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // The path is returned even when writing failed, so it does not prove the file exists.
        return filePath;
    }

    private RequestManager mRequestManager;
    private RequestManager getRequestManager() {
        // Glide.with on the application context ties requests to the application lifecycle, so
        // they are not paused or cleared with an Activity.
        mRequestManager = Glide.with(DokiDokiApplication.getContext());
        return mRequestManager;
    }

    public void setSquareImage(String folder, String file, User.LEVEL level, ImageView imageView, IMAGE_TYPE type) {
        setSquareImage(getImageUrl(folder, file), level, imageView, type);
    }

    public void setSquareImage(String image, User.LEVEL level, ImageView imageView, IMAGE_TYPE type) {
        // The default drawable is set first so leaving or blocked users, who return before any
        // load, show it instead of whatever the view held before.
        imageView.setImageResource(R.drawable.img_photo_default);
        if (level == User.LEVEL.LEAVE || level == User.LEVEL.BLOCK) {
            return;
        }
        setSquareImage(image, imageView, type);
    }

    public void setSquareImage(String folder, String file, ImageView imageView, IMAGE_TYPE type){
        setSquareImage(getImageUrl(folder, file), imageView, type);
    }

    public void setSquareImage(String image, ImageView imageView, IMAGE_TYPE type){
        RequestOptions options;
        // BIG and ROUND differ only in their drawables; BASIC takes the default branch.
        switch (type) {
            case BIG:
                options = new RequestOptions()
                        .placeholder(R.drawable.img_photo_default)
                        .error(R.drawable.img_photo_default)
                        .fitCenter();
                break;
            case ROUND:
                options = new RequestOptions()
                        .placeholder(R.drawable.image_photo_default)
                        .error(R.drawable.image_photo_default)
                        .fitCenter();
                break;
            default:
                options = new RequestOptions()
                        .placeholder(R.drawable.ic_loading_photo)
                        .error(R.drawable.ic_defualt_photo)
                        .fitCenter();
        }

        // An empty image becomes null in getFullImageUrl, and Glide then shows the error drawable
        // for it.
        getRequestManager().load(getFullImageUrl(image))
                .apply(options)
                .into(imageView);
    }

    public void setCircleImage(String folder, String file, User.LEVEL level, ImageView imageView) {
        setCircleImage(getImageUrl(folder, file), level, imageView);
    }

    public void setCircleImage(String folder, String file, ImageView imageView) {
        // Overloads without a level pass ACTIVE, so they never hit the LEAVE/BLOCK early return.
        setCircleImage(getImageUrl(folder, file), User.LEVEL.ACTIVE, imageView);
    }

    public void setCircleImage(String image, ImageView imageView) {
        setCircleImage(image, User.LEVEL.ACTIVE, imageView);
    }
    public void setCircleImage(String image, User.LEVEL level, ImageView imageView) {
        // Here the initial drawable differs from the Glide placeholder, and centerCrop fills the
        // view by cropping rather than fitting inside it.
        imageView.setImageResource(R.drawable.img_unuser);
        if(level == User.LEVEL.LEAVE || level == User.LEVEL.BLOCK){
            return;
        }

        getRequestManager().load(getFullImageUrl(image))
                .apply(new RequestOptions()
                        .placeholder(R.drawable.img_photo_default)
                        .error(R.drawable.img_photo_default)
                        .centerCrop()
                )
                .into(imageView);
    }

    /**
     * Selects the placeholder and error drawables in setSquareImage; every type scales with
     * fitCenter.
     */
    public enum IMAGE_TYPE {
        BASIC,
        ROUND,
        BIG
    }
}
