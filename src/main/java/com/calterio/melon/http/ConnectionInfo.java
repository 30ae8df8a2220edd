/*
 * Public mutable holder for the protocol, status, size, resolved address and per-stage durations
 * of one connection.
 */
package com.calterio.melon.http;

import java.net.InetAddress;

public class ConnectionInfo {
	public String protocol;
	public int statusCode;
	public long duration;
	public long contentLength;
	//dns时间
	public int dnsDuration;
	//网络连接时间
	public int httpDuration;
	public int stream2ByteDuration;
	public int dealDuration;
	
	public InetAddress inetAddress;

}
