/*
 * Example subclass that stores the user id, user name and display name it receives as the request
 * attributes "userid", "username" and "name" for later request handling.
 */
package com.pelmemex.example;

import javax.servlet.http.HttpServletRequest;

import com.pelmemex.client.filter.AppLoadUserInfoFilter;

/**
 * 示例:把用户信息放到请求上
 * 
 */
public class UserInfoFilter extends AppLoadUserInfoFilter {
	@Override
	public void loadUserInfo(HttpServletRequest httpRequest, String userid, String username, String name) {
		httpRequest.setAttribute("userid", userid);
		httpRequest.setAttribute("username", username);
		httpRequest.setAttribute("name", name);
	}
}
