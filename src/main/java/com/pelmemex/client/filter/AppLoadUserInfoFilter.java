/*
 * Reads the CAS assertion for the current request, extracts three principal attributes and passes
 * them as separate arguments to the subclass's loadUserInfo before continuing the filter chain.
 * The attribute names default to userid, username and name and may be replaced by filter init
 * parameters. doFilter, init and the setters are final, so a subclass supplies only loadUserInfo.
 */
package com.pelmemex.client.filter;

import java.io.IOException;
import java.util.Map;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.jasig.cas.client.authentication.AttributePrincipal;
import org.jasig.cas.client.util.AbstractCasFilter;
import org.jasig.cas.client.util.CommonUtils;
import org.jasig.cas.client.validation.Assertion;

/**
 * 用来在本应用中加载用户信息
 * 
 */
public abstract class AppLoadUserInfoFilter implements Filter {
	/**
	 * 用来在本应用中加载用户信息
	 * @param httpRequest 当前请求
	 * @param userid  用户id
	 * @param username 用户账号
	 * @param name 用户昵称
	 */
	public abstract void loadUserInfo(HttpServletRequest httpRequest, String userid, String username, String name);

	/**
	 * These are the keys looked up in the principal's attribute map; init or the setters can
	 * change them.
	 */
	private String useridAttributeName = "userid";
	private String usernameAttributeName = "username";
	private String nameAttributeName = "name";

	public final void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException,
			ServletException {
		HttpServletRequest httpRequest = (HttpServletRequest) request;
		HttpSession session = httpRequest.getSession(false);
		// getSession(false) creates no session, and without one the assertion is read from the
		// request attributes.
		Assertion assertion = session == null ? (Assertion) request.getAttribute(AbstractCasFilter.CONST_CAS_ASSERTION)
				: (Assertion) session.getAttribute(AbstractCasFilter.CONST_CAS_ASSERTION);
		if (assertion != null) {
			AttributePrincipal attributePrincipal = assertion.getPrincipal();
			if (attributePrincipal != null) {
				Map<String, Object> attributes = attributePrincipal.getAttributes();
				String userid = null;
				String username = null;
				String name = null;
				// With no attributes all three arguments stay null, but loadUserInfo is still
				// called as long as a principal exists. A non-String value throws
				// ClassCastException.
				if (attributes != null && !attributes.isEmpty()) {
					userid = (String) attributes.get(useridAttributeName);
					username = (String) attributes.get(usernameAttributeName);
					name = (String) attributes.get(nameAttributeName);
				}
				loadUserInfo(httpRequest, userid, username, name);
			}
		}
		// The chain continues whether or not an assertion was found.
		chain.doFilter(request, response);
	}

	public final void init(FilterConfig filterConfig) throws ServletException {
		String useridAttr = filterConfig.getInitParameter("useridAttributeName");
		// A missing or blank parameter leaves the default in place, so with no useridAttributeName
		// parameter the key stays "userid".
		if (CommonUtils.isNotBlank(useridAttr)) {
			this.setUseridAttributeName(useridAttr);
		}
		String usernameAttr = filterConfig.getInitParameter("usernameAttributeName");
		if (CommonUtils.isNotBlank(usernameAttr)) {
			this.setUsernameAttributeName(usernameAttr);
		}
		String nameAttr = filterConfig.getInitParameter("nameAttributeName");
		if (CommonUtils.isNotBlank(nameAttr)) {
			this.setNameAttributeName(nameAttr);
		}
	}

	public final void setNameAttributeName(String nameAttributeName) {
		this.nameAttributeName = nameAttributeName;
	}

	public final void setUseridAttributeName(String useridAttributeName) {
		this.useridAttributeName = useridAttributeName;
	}

	public final void setUsernameAttributeName(String usernameAttributeName) {
		this.usernameAttributeName = usernameAttributeName;
	}

	public final void destroy() {
	}

}
