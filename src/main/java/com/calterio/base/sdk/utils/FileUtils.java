/*
 * Groups static file helpers for copying, counting, deleting, sizing, and reading or writing text,
 * raw bytes and serialized objects, plus lookup of app-specific external directories. The
 * path-based copyFile opens a stream and hands it to the stream-based copyFile, and both valid
 * overloads funnel into isNotExistsOrSizeZero. The copy, count and object methods are synchronized
 * on the class, so those calls run one at a time across threads; the other helpers are not. The
 * copy and text helpers report failure by returning false or printing the stack trace, while the
 * raw-data and object helpers pass exceptions to the caller.
 */
package com.calterio.base.sdk.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public final class FileUtils {



    /**
     * Returns false when the source is missing or opening it throws; otherwise the result is that
     * of the stream overload, which closes the stream it is given.
     */
    public static synchronized boolean copyFile(String srcFile, String destFile) {
        try {
            File src = new File(srcFile);
            if (!src.exists()) {
                return false;
            }
            FileInputStream inputStream = new FileInputStream(srcFile);
            return copyFile(inputStream, destFile);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Counts regular files beneath a directory by recursing into each subdirectory; directories
     * themselves are not counted. A missing path, or one whose listFiles returns null such as a
     * plain file, yields 0. Example: a folder holding a.txt and sub/ with b.txt and c.txt gives 3.
     */
    public static synchronized int getFileCount(String srcFile){
        File src = new File(srcFile);
        if (!src.exists()){
            return 0;
        }
        int count = 0;
        File[] files =  src.listFiles();
        if (files == null){
            return 0;
        }
        for (File file : files){
            if (file.isDirectory()){
                count += getFileCount(file.getPath());
            }else {
                count++;
            }
        }
        return count;
    }

    /**
     * A null file counts as not existing, so callers can pass null without checking.
     */
    public static boolean isNotExistsOrSizeZero(File file){
        if(file == null || !file.exists() || file.length() == 0){
            return true;
        }
        return false;
    }

    /**
     * Returns null for a null or empty path, and otherwise the File only when it exists and has
     * non-zero length.
     */
    public static File valid(String filePath){
        if(TextUtils.isEmpty(filePath)){
            return null;
        }
        File file = new File(filePath);
        return valid(file);
    }

    public static File valid(File file){
        if (isNotExistsOrSizeZero(file)) {
            return null;
        }
        return file;
    }


    /**
     * Copies in 1024-byte chunks until read returns -1, then flushes and closes both streams; any
     * exception yields false. An existing destination is overwritten from the start.
     */
    public static synchronized boolean copyFile(InputStream inputStream, String destFile) {
        try {
            FileOutputStream fos = new FileOutputStream(destFile);

            byte buf[] = new byte[1024];
            int len;
            while ((len = inputStream.read(buf)) != -1) {
                fos.write(buf, 0, len);
            }
            fos.flush();
            fos.close();
            inputStream.close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Deletes a file, or a directory together with everything under it, including the directory
     * itself.
     */
    public static void deleteFileOrFolderContent(File file) {
        deleteFolderRecursive(file);
    }

    /**
     * Children are deleted depth-first so each directory is already empty when its own delete
     * runs.
     */
    private static void deleteFolderRecursive(File file) {
        if (file.isDirectory()) {
            for (File child : file.listFiles())
                deleteFolderRecursive(child);
            file.delete();
        }
        file.delete();
    }

    /**
     * 删除文件
     */
    public static boolean deleteFile(File file) {
        // A missing file counts as success. Children of a directory are removed first and their
        // results ignored, so the return value is only that of deleting this entry, which is false
        // if anything inside could not be removed.
        if (!file.exists()) {
            return true;
        }
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File f : files) {
                    deleteFile(f);
                }
            }
        }
        return file.delete();
    }

    /**
     * 删除文件
     */
    public static boolean deleteFile(String filePath) {
        // Unlike the File overload, a missing file returns false, and a directory is deleted only
        // when already empty, since File.delete does not remove contents.
        File file = null;
        try {
            file = new File(filePath);
        } catch (NullPointerException e) {
            return false;
        }

        if (file == null || !file.exists()) {
            return false;
        }
        return file.delete();
    }

    public static float getFileSize(String filePath) {
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            if (file.exists()) {
                // Converts bytes to megabytes rounded to one decimal: 1,572,864 bytes / 1024 /
                // 1024 = 1.5, times 10 = 15, rounded 15, divided by 10 = 1.5; 1,200,000 bytes
                // gives 1.144, then 11.44, 11, 1.1. A null, empty or missing path returns 0.
                return ((float) Math.round(file.length() / 1024f / 1024 * 10) / (float) 10);
            }
        }
        return 0;
    }

    /* Checks if external storage is available for read and write */
    public static boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        // Only the mounted read-write state counts; mounted read-only reports false.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    public static void writeTextToFile(File file, String data) {
        BufferedWriter bufferedWriter = null;
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            // FileWriter truncates existing contents, so the file ends up holding exactly data.
            // Errors are printed and swallowed, so the caller gets no failure signal.
            bufferedWriter = new BufferedWriter(new FileWriter(file));
            bufferedWriter.write(data);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (bufferedWriter != null) {
                    bufferedWriter.close();
                    bufferedWriter = null;
                }
            } catch (IOException e) {

            }
        }
    }

    public static void writeRawDataToFile(File file, byte[] data) throws Exception {
        FileOutputStream fos = null;
        try {
            // Throws when the path has no parent component, such as a bare name. If a regular file
            // sits where the parent directory should be, it is deleted and replaced by a directory
            // before writing.
            File parent = file.getParentFile();
            if (parent == null) {
                throw new Exception("parent is null");
            }
            if (parent.exists()) {
                if (parent.isFile()) {
                    parent.delete();
                    parent.mkdirs();
                }
            } else {
                parent.mkdirs();
            }
            fos = new FileOutputStream(file);
            fos.write(data);
        } finally {
            if (fos != null) {
                fos.close();
            }
        }
    }

    public static String readTextFromFile(File file) throws Exception {
        BufferedReader bufferedReader = null;
        StringBuffer stringBuffer = new StringBuffer();
        try {
            bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
            // Reads one char at a time while the reader reports ready, using the platform default
            // charset; errors are printed and whatever was read so far is returned, possibly
            // empty.
            while (bufferedReader.ready()) {
                stringBuffer.append((char) bufferedReader.read());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bufferedReader != null) {
                bufferedReader.close();
            }
        }
        return stringBuffer.toString();
    }

    public static synchronized void writeObjectToFile(File file, Object obj) throws Exception {
        ObjectOutputStream oos = null;
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            // Java serialization overwrites the file; obj and everything it references must be
            // Serializable or writeObject throws.
            oos = new ObjectOutputStream(new FileOutputStream(file));
            oos.writeObject(obj);
        } finally {
            if (oos != null) {
                oos.close();
            }
        }
    }

    public static synchronized Object readObjectFromFile(File file) throws Exception {
        ObjectInputStream input = null;
        try {
            // Reads the first serialized object; the caller casts it to the type that
            // writeObjectToFile stored.
            input = new ObjectInputStream(new FileInputStream(file));
            Object obj = input.readObject();
            return obj;
        } finally {
            if (input != null) {
                input.close();
            }
        }
    }

    public static byte[] readRawDataFromFile(File file) throws Exception {
        BufferedInputStream is = null;
        ByteArrayOutputStream baos = null;
        try {
            is = new BufferedInputStream(new FileInputStream(file));
            baos = new ByteArrayOutputStream();
            int ch;
            // Reads the whole file into memory in 2048-byte chunks; is and baos are nulled after
            // closing so the finally block does not close them again.
            byte[] buf = new byte[2048];
            while ((ch = is.read(buf)) != -1) {
                baos.write(buf, 0, ch);
            }
            byte[] data = baos.toByteArray();
            is.close();
            is = null;
            baos.close();
            baos = null;
            return data;
        } finally {
            if (is != null) {
                is.close();
            }
            if (baos != null) {
                baos.close();
            }
        }
    }

    /**
     * Returns null unless storage is mounted read-write; otherwise the named subdirectory of the
     * app's external files directory, created if absent.
     */
    public static File getExternalFileDir(Context context, String dirName) {
        if (isExternalStorageWritable()) {
            File file = new File(context.getExternalFilesDir(null), dirName);
            if (!file.exists()) {
                file.mkdirs();
            }
            return file;
        }
        return null;
    }

    public static File getExternalStorageDir(Context context, String dirName) {
        // Unlike getExternalFileDir, skips the storage-state check and always returns a File,
        // calling mkdirs whether or not it already exists.
        File file = new File(context.getExternalFilesDir(null), dirName);
        file.mkdirs();
        return file;
    }

}
