/*
 * Example subclass that hands the whole user-info map, organisation fields included, to later
 * request handling as the request attribute "userInfo".
 */
package com.pelmemex.example;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import com.pelmemex.client.filter.AppLoadUserAllInfoFilter;

/**
 * 示例:把含组织信息的用户信息放到请求上
 * 
 */
public class UserAllInfoFilter extends AppLoadUserAllInfoFilter {
	@Override
	public void loadUserInfo(HttpServletRequest httpRequest, Map<String, Object> userInfo) {
		httpRequest.setAttribute("userInfo", userInfo);
	}
}
