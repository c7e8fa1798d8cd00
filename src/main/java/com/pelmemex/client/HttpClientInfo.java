package com.pelmemex.client;

/**
 * 客户端信息
 * 
 */
public class HttpClientInfo {
}
