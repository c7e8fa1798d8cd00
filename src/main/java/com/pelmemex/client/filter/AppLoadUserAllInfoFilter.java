/*
 * Reads the CAS assertion for the current request, copies four principal attributes into a map and
 * hands it to the subclass's loadUserInfo before continuing the filter chain. Attribute names
 * default to userid, username, name and orgname, and init may replace the first three from filter
 * parameters. doFilter, init and the setters are final, so a subclass supplies only loadUserInfo.
 */
package com.pelmemex.client.filter;

import java.io.IOException;
import java.util.HashMap;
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
 * 用来在本应用中加载用户信息(含组织信息,若cas服务端无组织相关信息则为null)
 * 
 */
public abstract class AppLoadUserAllInfoFilter implements Filter {
	/**
	 * 用来在本应用中加载用户信息
	 * @param httpRequest 当前请求
	 * @param userInfo 用户信息
	 */
	public abstract void loadUserInfo(HttpServletRequest httpRequest, Map<String, Object> userInfo);

	/**
	 * These names are used both to look up principal attributes and as keys in the map given to
	 * loadUserInfo. No init parameter sets the orgname one, so only a subclass can change it.
	 */
	protected String useridAttributeName = "userid";
	protected String usernameAttributeName = "username";
	protected String nameAttributeName = "name";
	protected String orgnameAttributeName = "orgname";
	
	public final void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException,
			ServletException {
		HttpServletRequest httpRequest = (HttpServletRequest) request;
		HttpSession session = httpRequest.getSession(false);
		// getSession(false) creates no session, and without one the assertion is read from the
		// request attributes instead.
		Assertion assertion = session == null ? (Assertion) request.getAttribute(AbstractCasFilter.CONST_CAS_ASSERTION)
				: (Assertion) session.getAttribute(AbstractCasFilter.CONST_CAS_ASSERTION);
		if (assertion != null) {
			AttributePrincipal attributePrincipal = assertion.getPrincipal();
			if (attributePrincipal != null) {
				Map<String, Object> attributes = attributePrincipal.getAttributes();
				String userid = null;
				String username = null;
				String name = null;
				String orgname = null;
				// A missing or empty attribute map leaves all four values null, yet loadUserInfo
				// is still called. A non-String attribute value throws ClassCastException.
				if (attributes != null && !attributes.isEmpty()) {
					userid = (String) attributes.get(useridAttributeName);
					username = (String) attributes.get(usernameAttributeName);
					name = (String) attributes.get(nameAttributeName);
					orgname = (String) attributes.get(orgnameAttributeName);
				}
				// Keys follow the configured names: with useridAttributeName set to uid, the id is
				// stored under "uid", not "userid".
				Map<String, Object> userInfo = new HashMap<String, Object>();
				userInfo.put(useridAttributeName, userid);
				userInfo.put(usernameAttributeName, username);
				userInfo.put(nameAttributeName, name);
				userInfo.put(orgnameAttributeName, orgname);
				loadUserInfo(httpRequest, userInfo);
			}
		}
		// Runs for every request, whether or not user info was loaded.
		chain.doFilter(request, response);
	}

	public final void init(FilterConfig filterConfig) throws ServletException {
		String param = filterConfig.getInitParameter("useridAttributeName");
		// A missing or blank parameter keeps the default name.
		if (CommonUtils.isNotBlank(param)) {
			setUseridAttributeName(param);
		}
		param = filterConfig.getInitParameter("usernameAttributeName");
		if (CommonUtils.isNotBlank(param)) {
			setUsernameAttributeName(param);
		}
		param = filterConfig.getInitParameter("nameAttributeName");
		if (CommonUtils.isNotBlank(param)) {
			setNameAttributeName(param);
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
