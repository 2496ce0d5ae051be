/*
 * Loads a small bitmap for an image URL, caching the downloaded file in the given directory under
 * a name digested from the URL. doInBack reuses that file when present and otherwise downloads it
 * synchronously on the task's thread. It then decodes the file bounded to 64 by 64.
 */
package com.gartenix.homebar.task;

import android.graphics.Bitmap;

import core.mate.async.CoreTask;
import core.mate.util.BitmapUtil;
import core.mate.util.DigestUtil;

import java.io.File;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class FetchIconTask extends CoreTask<FetchIconTask.Params, Void, Bitmap> {

    public static class Params {
        public final String url;
        public final File dir;

        public Params(String url, File dir) {
            this.url = url;
            this.dir = dir;
        }
    }

    private static final int IMG_SIDE_LENGTH = 64;

    /**
     * 实际的耗时操作 只能在这里完成
     */
    @Override
    public Bitmap doInBack(Params params) throws Exception {
        try {
            String name = DigestUtil.digestMD5(params.url);
            File img = new File(params.dir, name);
            if (!img.isFile()) {
                img = download(params.url, params.dir.getAbsolutePath() + File.separator + name);
            }
            return BitmapUtil.decodeImg(img, IMG_SIDE_LENGTH, IMG_SIDE_LENGTH);
        } catch (Throwable ex) {
            throw new Exception(ex);
        }
    }

    private File download(String url, String outputPath) throws Throwable {
        RequestParams requestParams = new RequestParams(url);
        requestParams.setSaveFilePath(outputPath);
        requestParams.setCancelFast(true);
        requestParams.setAutoResume(true);
        requestParams.setAutoRename(true);
        // doInBack decodes this returned File, not a path rebuilt from outputPath.
        File file = x.http().getSync(requestParams, File.class);
        return file;
    }

}
