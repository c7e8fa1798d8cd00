/*
 * Keeps one HttpClientInfo per thread: a value set with setClientInfo is returned by getClientInfo
 * on that same thread until clear removes it.
 */
package com.pelmemex.client;

/**
 * 用于获取客户端信息
 * 
 */
public class HttpClientInfoHolder {
	protected HttpClientInfoHolder(){
	}
	private static final ThreadLocal<HttpClientInfo> clientInfoHolder = new ThreadLocal<HttpClientInfo>();
	/**
	 * 设置用户信息
	 */
	public static void setClientInfo(HttpClientInfo clientInfo){
		clientInfoHolder.set(clientInfo);
	}
	/**
	 * 获取用户信息
	 */
	public static HttpClientInfo getClientInfo(){
		return clientInfoHolder.get();
	}
	/**
	 * 清空
	 */
	public static void clear() {
		clientInfoHolder.remove();		
	}
}
