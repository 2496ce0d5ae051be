/*
 * Implements TempFilesFacade with plain java.io files. Saving overwrites a file inside a directory
 * it creates, reading returns the whole file as UTF-8 text, and deleting removes a file or a whole
 * directory tree. Saving writes only while external storage is mounted and returns false
 * otherwise. writFile instead appends text to a file and only logs its errors.
 */
package com.gartenix.homebar.utils;

import android.os.Environment;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

public class TempFilesFacadeImpl implements TempFilesFacade {

    @Override
    public void deleteTempFile(String path) throws Exception {
        File fileFolder = new File(path);
        // This works for a single file as well as for a directory, because deleteDir removes
        // children first.
        deleteDir(fileFolder);
    }

    @Override
    public boolean isFileExist(String pathstr) throws Exception {
        File file = new File(pathstr);
        return file.exists();
    }

    @Override
    public boolean saveTempFile(String path, String filename, String filecontent) throws Exception {

        boolean isExternalStorageWrite = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);

        if (isExternalStorageWrite) {

            File dir = new File(path);
            dir.mkdirs();// 生成文件夹
            File file = new File(path + "/" + filename);
            // Opening without append mode truncates any existing file of that name.
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            fileOutputStream.write(filecontent.getBytes("utf-8"));
            fileOutputStream.close();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public String readTempFile(String path) throws Exception {

        // Reads the file in 1024-byte chunks and decodes the whole content as UTF-8 at once.
        FileInputStream inputStream = new FileInputStream(path);
        byte[] buff = new byte[1024];
        ByteArrayOutputStream sb = new ByteArrayOutputStream();
        while (true) {
            int hasRead = inputStream.read(buff);
            if (hasRead == -1) {
                break;
            }
            sb.write(buff, 0, hasRead);
        }
        // Decoding once avoids splitting a multi-byte UTF-8 character that crosses a 1024-byte
        // chunk boundary.
        String data = sb.toString("utf-8");

        inputStream.close();
        return data;
    }

    /**
     * 删除文件夹的方法
     *
     * @param dir
     */
    public void deleteDir(File dir) {
        // Children are removed before their parent because File.delete fails on a non-empty
        // directory. Failed deletes are not reported.
        if (dir.isDirectory()) {
            File[] files = dir.listFiles();
            for (int i = 0; i < files.length; i++) {
                deleteDir(files[i]);
            }
        }
        dir.delete();
    }

    private void careateMd(String md) {
        File fileFolder = new File(md);
        if (!fileFolder.exists()) {//生成文件夹
            // mkdir creates only the last path element, so the parent must already exist.
            fileFolder.mkdir();
        }
    }

    public void writFile(String path, String filename, String conent) {
        BufferedWriter out = null;
        try {
            if (!isFileExist(path + "/" + filename)) {
                //生成文件夹
                File dir = new File(path);
                dir.mkdirs();
                new File(path + "/" + filename);
            }
            // Passing true opens the file in append mode, so repeated calls add to its end.
            FileOutputStream f = new FileOutputStream(path + "/" + filename, true);

            out = new BufferedWriter(new OutputStreamWriter(f));
            f.write(conent.getBytes("utf-8"));

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
