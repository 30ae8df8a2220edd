/*
 * Checked exception carrying a numeric code for offline-package failures: decryption, manifest
 * JSON parsing and checksum checks. The static factories pair each code with its message, and
 * getCode lets callers branch on the kind of failure.
 */
package com.calterio.hybrid.core.security;

public class HybridException extends Exception{
	
    // 错误码：解密失败
    public static final int ERROR_DECRYPT = 1;
    
    // 错误码：解析zip包中的manifest File失败
    public static final int ERROR_JSON = 2;
    
    // 错误码：离线zip包在加密前的文件MD5值错误
    public static final int ERROR_CHECK = 3;

	/**
	 * One of the ERROR_ constants when built through a factory; the public constructors accept any
	 * int.
	 */
	private int code;
    
    public HybridException(int code, String message) {
    	super(message);
    	this.code = code;
    }

    public HybridException(int code, String message, Throwable cause) {
		super(message, cause);
		this.code = code;
	}

	public static HybridException decrypt(String message) {
    	return new HybridException(ERROR_DECRYPT, message);
    }
    
    public static HybridException json(String message) {
    	return new HybridException(ERROR_JSON, message);
    }
    
    public static HybridException check(String message) {
    	return new HybridException(ERROR_CHECK, message);
    }
    
	public int getCode() {
		return code;
	}
	
}
