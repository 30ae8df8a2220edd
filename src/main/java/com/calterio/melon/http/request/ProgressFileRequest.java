/*
 * File download that forwards progress to a MyProgressListener together with the path the file is
 * saved to. MFileRequest.parseNetworkResponse calls onProgress once after writing, with both
 * counts equal to the body length.
 */
package com.calterio.melon.http.request;

import com.calterio.melon.http.MBaseRequestModel;
import com.calterio.melon.http.MHttpCallBack;
import com.calterio.melon.misc.ProgressListener;

/**
 * 有进度的文件下载
 *
 */
public class ProgressFileRequest extends MFileRequest implements ProgressListener{

    private String filePath;
    private MyProgressListener myProgressListener;

    public interface MyProgressListener{
        void onProgress(String savePath,long transferredBytes, long totalSize);
    }

    public ProgressFileRequest(String dir, MBaseRequestModel model, MHttpCallBack<String> mCallBack) {
        this(dir, "", model, mCallBack);
    }

    public ProgressFileRequest(String dir, String fileName, MBaseRequestModel model, MHttpCallBack<String> callBack) {
        super(dir, fileName, model, callBack);
        if (getStoreFile() != null){
            // The path is captured once here, so each progress update carries it without
            // rebuilding it.
            filePath = getStoreFile().getPath();
        }
    }

    @Override
    public void onProgress(long transferredBytes, long totalSize) {
        // Progress is dropped when no listener has been set.
        if (myProgressListener != null){
            myProgressListener.onProgress(filePath,transferredBytes,totalSize);
        }
    }

    public void setMyProgressListener(MyProgressListener myProgressListener) {
        this.myProgressListener = myProgressListener;
    }
}
