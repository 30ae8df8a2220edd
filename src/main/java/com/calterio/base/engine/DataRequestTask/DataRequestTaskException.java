/*
 * Checked exception for a failed data request, carrying a numeric error code plus, depending on
 * the constructor, a response code and the request and response text. The engine reads
 * getErrorCode to tell -1003, which it reports as a timeout, from other failures.
 */
package com.calterio.base.engine.DataRequestTask;

public class DataRequestTaskException extends Exception {

	private static final long serialVersionUID = -7614264285563089016L;

	private int mErrorCode;
	/** 服务器端返回错误信息 */
	private String mResponse;
	/** 请求信息 */
	private String mRequest;
	/** 服务器端返回CODE */
	private int mResponseCode;

	/**
	 * Leaves the error code and response code at 0 and the request and response at null.
	 */
	public DataRequestTaskException(String msg) {
		super(msg);
	}
	
	public int getErrorCode() {
		return mErrorCode;
	}

	public String getRequest() {
		return mRequest;
	}

	public String getResponse() {
		return mResponse;
	}
	public int getResponseCode() {
		return mResponseCode;
	}
	public void setResponseCode(int mResponseCode) {
		this.mResponseCode = mResponseCode;
	}

	/**
	 * The response code is not included in this text.
	 */
	@Override
	public String toString() {
		return "errorCode:"+mErrorCode+"\n"+"errorMessage:"+getMessage()+"\nrequest:"+mRequest+"\nresponse:"+mResponse;
	}

    public DataRequestTaskException(int errorCode, String msg) {
        super(msg);
        mErrorCode = errorCode;
    }

	public DataRequestTaskException(int errorCode, String msg, String request, String response) {
		super(msg);
		mErrorCode = errorCode;
		mResponse = response;
		mRequest = request;
	}
    
    /**
     * The only constructor that sets the response code; otherwise it stays 0 unless
     * setResponseCode is called.
     */
    public DataRequestTaskException(int errorCode, int responseCode, String msg, String request, String response) {
		super(msg);
		mErrorCode = errorCode;
		mResponseCode = responseCode;
		mResponse = response;
		mRequest = request;
	}
}
