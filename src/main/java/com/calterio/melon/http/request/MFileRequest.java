/*
 * Downloads a response body into a local file and delivers that file's absolute path as the
 * result. The constructor resolves the target file once through initFile, falling back to the
 * external storage root when the directory is empty or cannot be made, and turns caching off.
 * parseNetworkResponse then writes the whole body in one go, reports progress once when the
 * request is also a ProgressListener, and returns the path.
 */
package com.calterio.melon.http.request;

import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.calterio.melon.http.MBaseRequest;
import com.calterio.melon.http.MBaseRequestModel;
import com.calterio.melon.http.MHttpCallBack;
import com.calterio.melon.misc.ProgressListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件下载的request
 */
public class MFileRequest extends MBaseRequest<String> {
	private File storeFile;

	/**
	 * 缓存key，这里不进行缓存，所以返回空
	 */
	@Override
	public String getCacheKey() {
		return "";
	}

	public MFileRequest(String dir, MBaseRequestModel model, MHttpCallBack<String> mCallBack) {
		// Passes an empty file name, so initFile takes the name from the URL's last path segment.
		this(dir, "", model, mCallBack);
	}

	/**
	 * 
	 * @param dir
	 *            要存储的目录
	 * @param fileName
	 *            要存储的文件名
	 */
	public MFileRequest(String dir, String fileName, MBaseRequestModel model, MHttpCallBack<String> callBack) {
		super(model, callBack);
		initFile(dir, fileName, model.getRealUrl());
		/** 设置请求不缓存 */
		setShouldCache(false);
	}

	private void initFile(String dir, String fileName, String url) {
		if (TextUtils.isEmpty(dir)) {
			dir = Environment.getExternalStorageDirectory().getPath(); // 若存储路径为空，默认存储至sd根目录下
		}
		// 若文件名为空，默认从url中取
		if (TextUtils.isEmpty(fileName)) {
			// For example, a URL whose path ends in /pkg/app.apk gives the name app.apk.
			fileName = Uri.parse(url).getLastPathSegment();
		}
		File storeDir = new File(dir);
		// 若dir既存在又是个文件，则删除文件，删除失败时将默认路径设置到sd根目录下
		if (storeDir.exists() && storeDir.isFile()) {
			if (!storeDir.delete()) {
				storeDir = Environment.getExternalStorageDirectory();
			}
		}
		// 上面存储路径如果都没有创建成功，保存至sd根目录下
		if (!storeDir.exists() && !storeDir.mkdirs()) {
			storeDir = Environment.getExternalStorageDirectory();
		}
		storeFile = new File(Uri.withAppendedPath(Uri.fromFile(storeDir), fileName).getPath());
	}

	public File getStoreFile() {
		return storeFile;
	}

	/**
	 * @param response
	 *            Response from the network
	 * @return The parsed response.
	 */
	@Override
	public Response<String> parseNetworkResponse(NetworkResponse response) {
		// Volley hands over the whole body: it is written to the store file here.
		try (FileOutputStream out = new FileOutputStream(storeFile)) {
			out.write(response.data);
		} catch (IOException e) {
			return Response.error(new ParseError(e));
		}
		// Fires one update with both counts equal to the body length, after the write has
		// finished.
		if (this instanceof ProgressListener) {
			((ProgressListener) this).onProgress(response.data.length, response.data.length);
		}
		return Response.success(storeFile.getAbsolutePath(), HttpHeaderParser.parseCacheHeaders(response));
	}

	@Override
	public Priority getPriority() {
		return Priority.LOW;
	}
}
