/*
 * Loads the client resource bundle once at class initialisation and reads configuration values
 * from it by key.
 */
package com.pelmemex.client;

import java.util.ResourceBundle;

/**
 * 配置常量
 * 
 */
public final class ConfigConstants {
	protected ConfigConstants(){
		
	}
	public static final String SERVER_URL_PREFIX_KEY = "server.url.prefix";
	
	public static final String APP_URL_PREFIX_KEY = "app.url";
	/**
	 * 请求编码
	 */
	public static final String ENCODING_KEY = "encoding";
	protected static final ResourceBundle resource = ResourceBundle.getBundle("client");
	/**
	 * Throws MissingResourceException when the key is absent from the bundle.
	 */
	public static String getString(String name){
		return resource.getString(name);
	}
	public static String getString(String name, String defaultValue ){
		// An absent key and an empty value both give the default, so an empty encoding entry
		// yields the caller's "UTF-8".
		String v = resource.containsKey(name) ? resource.getString(name) : null;
		if(v == null || v.length() == 0){
			return defaultValue;
		}
		return v;
	}
}
