package com.calterio.melon.http.request;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.calterio.melon.http.MBaseRequest;
import com.calterio.melon.http.MBaseRequestModel;
import com.calterio.melon.http.MHttpCallBack;
import com.calterio.melon.misc.ProgressListener;
import com.calterio.melon.multipart.FileWrapper;
import com.calterio.melon.multipart.MultipartEntity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * An HTTP request class for uploading multipart files.
 * 
 * File parameters are specified via {@link #addFileParams(String, java.io.File)} and can be used in conjunction with normal string parameters specified in
 * {@link #getParams()}.
 * 
 * 
 */
public abstract class MultiPartRequest<T> extends MBaseRequest<T> implements ProgressListener {

	/**
	 * Thirty seconds, in milliseconds.
	 */
	public static final int TIMEOUT_MS = 30000;

	private ProgressListener mProgressListener;

	public MultiPartRequest(MBaseRequestModel model, MHttpCallBack<T> callBack) {
		super(model, callBack);
	}

	public void setOnProgressListener(ProgressListener progressListener) {
		mProgressListener = progressListener;
	}

	/** charset used for the request */
	private static final String PROTOCOL_CHARSET = "utf-8";

	/** The real multipart request entity used to construct the request body */
	private final MultipartEntity mEntity = new MultipartEntity();

	/** Map of file parameters to upload */
	private final Map<String, FileWrapper> mFileParams = new HashMap<String, FileWrapper>();

	@Override
	public abstract Response<T> parseNetworkResponse(NetworkResponse response);

	@Override
	protected void deliverResponse(T response) {
		if (mListener != null) {
			mListener.onResponse(response, isFromCache);
		}
	}

	public MultiPartRequest<T> addFileParams(String paramKey, File file) {
		return addFileParams(paramKey, file, null, null);
	}

	public MultiPartRequest<T> addImageFile(String paramKey, File file) {
		return addImageFile(paramKey, file, null);
	}

	public MultiPartRequest<T> addFileParams(String paramKey, File file, String customFileName) {
		return addFileParams(paramKey, file, customFileName, null);
	}

	public MultiPartRequest<T> addImageFile(String paramKey, File file, String customFileName) {
		// The custom name is passed as the third argument and image/jpeg as the fourth, matching
		// the signature's order.
		return addFileParams(paramKey, file, customFileName, "image/jpeg");
	}

	/**
	 * Add a file param to include with this request
	 * 
	 * @param paramKey
	 *            The key used to reference this file param
	 * @param file
	 *            The actual file to upload
	 * @param customFileName
	 * @param contentType
	 * @return MultiPartRequest this object
	 */
	public MultiPartRequest<T> addFileParams(String paramKey, File file, String customFileName, String contentType) {
		if (!TextUtils.isEmpty(paramKey)) {
			// A file added again under the same key replaces the earlier one; an empty key is
			// silently ignored.
			mFileParams.put(paramKey, new FileWrapper(file, customFileName, contentType));
		}
		return this;
	}

	@Override
	public String getBodyContentType() {
		// The boundary lives in mEntity, so the content type has to come from the same entity that
		// getBody writes.
		return mEntity.getContentType().getValue();
	}

	@Override
	public byte[] getBody() throws AuthFailureError {
		// Parts are added to the shared entity on every call; the entity is not repeatable, so
		// each write leaves it empty and a later call does not repeat them.
		mEntity.setIsRepeatable(false);
		// Add string params
		Map<String, String> params = getParams();
		// String params go first, then files; iteration over the HashMap gives no fixed order
		// among the files.
		for (Map.Entry<String, String> entry : params.entrySet()) {
			mEntity.addPartWithCharset(entry.getKey(), entry.getValue(), PROTOCOL_CHARSET);
		}
		// Add file params
		for (Map.Entry<String, FileWrapper> entry : mFileParams.entrySet()) {
			FileWrapper value = entry.getValue();
			// The entity is given the customFileName, which may be null when none was passed.
			mEntity.addPart(entry.getKey(), value.file, value.contentType, value.customFileName);
		}

		ByteArrayOutputStream bos = null;
		try {
			bos = new ByteArrayOutputStream();
			mEntity.writeTo(bos);
			// The whole body, including file contents, is held in memory as one byte array.
			return bos.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		} finally {
			if (bos != null) {
				try {
					bos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Returns a map of the file params set by {@link #addFileParams(String, File)}.
	 */
	public Map<String, FileWrapper> getFileParams() {
		// The live map is returned, so changes made through it affect the upload.
		return mFileParams;
	}

	@Override
	public void onProgress(long transferredBytes, long totalSize) {
		if (mProgressListener != null) {
			mProgressListener.onProgress(transferredBytes, totalSize);
		}
	}
}
