// Stand-in for the GalleryFinal photo picker (its picking screen is not here): instead of letting
// the user choose, it hands the caller the image files in the device's Pictures and DCIM folders,
// newest first, up to the number asked for; with none, it reports failure.
package cn.finalteam.galleryfinal;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import cn.finalteam.galleryfinal.model.PhotoInfo;

public class GalleryFinal {
    private static final String[] IMAGE_EXTENSIONS = {".jpg", ".jpeg", ".png", ".gif", ".bmp", ".webp"};

    /**
     * The config is ignored, unlike GalleryFinal, whose single pick opens its picker and applies
     * the config's edit and camera options; here the caller gets the newest image file found,
     * without any user choice.
     */
    public static void openGallerySingle(int requestCode, FunctionConfig config, OnHanlderResultCallback callback) {
        deliver(requestCode, 1, callback);
    }

    public static void openGalleryMuti(int requestCode, FunctionConfig config, OnHanlderResultCallback callback) {
        deliver(requestCode, config.getMutiSelectMaxSize(), callback);
    }

    private static void deliver(int requestCode, int maxSize, OnHanlderResultCallback callback) {
        List<File> images = new ArrayList<File>();
        collectImages(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), images);
        collectImages(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), images);
        Collections.sort(images, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });

        List<PhotoInfo> result = new ArrayList<PhotoInfo>();
        for (int i = 0; i < images.size() && i < maxSize; i++) {
            PhotoInfo info = new PhotoInfo();
            info.setPhotoPath(images.get(i).getAbsolutePath());
            result.add(info);
        }

        if (result.isEmpty())
            callback.onHanlderFailure(requestCode, "no photo found");
        else
            callback.onHanlderSuccess(requestCode, result);
    }

    /**
     * Adds the image files under dir, its sub-folders included.
     */
    private static void collectImages(File dir, List<File> images) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null)
            return;
        for (File file : files) {
            if (file.isDirectory()) {
                collectImages(file, images);
            } else if (isImage(file)) {
                images.add(file);
            }
        }
    }

    private static boolean isImage(File file) {
        String name = file.getName().toLowerCase(Locale.US);
        for (String extension : IMAGE_EXTENSIONS) {
            if (name.endsWith(extension))
                return true;
        }
        return false;
    }

    public interface OnHanlderResultCallback {

        void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList);

        void onHanlderFailure(int requestCode, String errorMsg);
    }
}
