/*
 * CAS authentication filter configured from the client bundle: initInternal hands the parent a
 * wrapped config whose casServerLoginUrl is the server.url.prefix value plus "/login", and init
 * sets the server name from app.url before the parent's init runs.
 */
package com.pelmemex.client.filter;

import com.pelmemex.client.ConfigConstants;

import javax.servlet.FilterConfig;
import javax.servlet.ServletException;

import org.jasig.cas.client.authentication.AuthenticationFilter;

public class AppAuthenticationFilter extends AuthenticationFilter {
	@Override
	protected void initInternal(FilterConfig filterConfig) throws ServletException {
		String serverUrlPrefix = ConfigConstants.getString(ConfigConstants.SERVER_URL_PREFIX_KEY);
		AppFilterConfig af = new AppFilterConfig(filterConfig);
		af.setInitParameter("casServerLoginUrl", serverUrlPrefix + "/login");	
		super.initInternal(af);
	}
	@Override
	public void init() {
		String appUrl = ConfigConstants.getString(ConfigConstants.APP_URL_PREFIX_KEY);
		super.setServerName(appUrl);
		super.init();
	}

}
